/*
 * Shows the signed-in user's profile. initViews runs from onCreate and again from onResume: it
 * reads the username from the "UserInfo" preferences, binds the views and listeners and starts
 * NewsAsyncTask. getJsonData runs in the background and maps each "data" element to a Person, and
 * onPostExecute fills the TextViews from the first one. The change link opens ChangeInfo, and
 * returning from it fetches the profile again through onResume.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.Person;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//个人信息
public class PatientPerson extends Activity {

	LinearLayout back;
	TextView tv_p_username,tv_p_idcard,tv_p_name,tv_p_sex,tv_p_age,tv_p_yb;
	TextView tv_p_phone,tv_p_email,tv_p_gm,tv_p_zy,tv_p_address,tv_p_share,tv_p_shphone,tv_p_change;
	SharedPreferences pref;
	String name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_person);
		
		SysApplication.getInstance().addActivity(this);
		//实例化
		initViews();
	}

	private void initViews() {
		pref = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		// The empty default leads to a request with an empty username when no user is stored.
		name = pref.getString("username", "");
		back = (LinearLayout)findViewById(R.id.person_back);
		tv_p_username = (TextView)findViewById(R.id.tv_p_username);
		tv_p_idcard = (TextView)findViewById(R.id.tv_p_idcard);
		tv_p_name = (TextView)findViewById(R.id.tv_p_name);
		tv_p_sex = (TextView)findViewById(R.id.tv_p_sex);
		tv_p_age = (TextView)findViewById(R.id.tv_p_age);
		tv_p_yb = (TextView)findViewById(R.id.tv_p_yb);
		tv_p_phone = (TextView)findViewById(R.id.tv_p_phone);
		tv_p_email = (TextView)findViewById(R.id.tv_p_email);
		tv_p_gm = (TextView)findViewById(R.id.tv_p_gm);
		tv_p_zy = (TextView)findViewById(R.id.tv_p_zy);
		tv_p_address = (TextView)findViewById(R.id.tv_p_address);
		tv_p_share = (TextView)findViewById(R.id.tv_p_share);
		tv_p_shphone = (TextView)findViewById(R.id.tv_p_shphone);
		tv_p_change = (TextView)findViewById(R.id.tv_p_change);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_p_change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PatientPerson.this,ChangeInfo.class);
				startActivity(intent);
			}
		});
		// The username is appended without URL encoding.
		String url = "http://www.clinic.example/index.php/phone/Json/personal" + "?username="
				+name;
		new NewsAsyncTask().execute(url);
	}
	
	/**或取后台数据异步处理*/
	class NewsAsyncTask extends AsyncTask<String, Void, List<Person>>{
		@Override
		protected List<Person> doInBackground(String... params) {
			return getJsonData(params[0]);
		}
		@Override
		protected void onPostExecute(List<Person> hos) {
			super.onPostExecute(hos);
			// When there is no data or the request failed, the views keep whatever text they
			// already had.
			if (hos == null || hos.isEmpty()) {
				return;
			}
			// Only the first Person is shown, even if the server returns more.
			Person mList = hos.get(0);
			tv_p_username.setText(mList.username);
			tv_p_idcard.setText(mList.idcard);
			tv_p_name.setText(mList.name);
			tv_p_sex.setText(mList.sex);
			tv_p_age.setText(mList.age);
			// org.json's getString turns a JSON null into the text "null". In that case tv_p_yb is
			// left unchanged, while the other fields would show the word "null".
			if(!mList.yb.equals("null")){
				tv_p_yb.setText(mList.yb);
			}	
			tv_p_phone.setText(mList.phone);
			tv_p_email.setText(mList.email);
			tv_p_gm.setText(mList.gm);
			tv_p_zy.setText(mList.zy);
			tv_p_address.setText(mList.address);
			tv_p_share.setText(mList.share);
			tv_p_shphone.setText(mList.shphone);
		}
		
	}
	/**
     * 从后台返回数据
     * 
     * @param url
     *            参数
     * @return List键值
     */
    public List<Person> getJsonData(String url) {
		// A new list is made per call; errors are printed, and whatever was parsed before them is
		// returned.
		List<Person> hosList = new ArrayList<Person>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new URL(url).openStream());
			JSONObject jsonObject;
			Person hos;
			try {
				jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					hos = new Person();
					// Server keys differ from the field names, e.g. ID_card goes to idcard and
					// spare_phone to shphone; a missing key throws and stops the loop there.
					hos.username = jsonObject.getString("username");
					hos.idcard = jsonObject.getString("ID_card");
					hos.name = jsonObject.getString("name");
					hos.sex = jsonObject.getString("sex");
					hos.age = jsonObject.getString("age");
					hos.yb = jsonObject.getString("insurance");
					hos.phone = jsonObject.getString("phone");
					hos.email = jsonObject.getString("email");
					hos.gm = jsonObject.getString("allergic");
					hos.zy = jsonObject.getString("accupation");
					hos.address = jsonObject.getString("address");
					hos.share = jsonObject.getString("spare");
					hos.shphone = jsonObject.getString("spare_phone");
					hosList.add(hos);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return hosList;
	}	
	@Override
	public void onResume() {
		// Runs initViews on each resume, so the profile is fetched again after ChangeInfo closes.
		// Because onCreate also calls it, a fresh start runs it twice and sends two requests.
		initViews();
		super.onResume();
	}
}
