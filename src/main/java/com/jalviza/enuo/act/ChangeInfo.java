/*
 * Screen for editing the logged-in user's profile. onCreate reads the username saved in the
 * "UserInfo" preferences and starts HAsyncTask, which loads the current profile through
 * getJsonHData. The fields are filled from the first record returned. The confirm button
 * URL-encodes every field and sends them in one changeinfo request via NewsAsyncTask. Its reply is
 * shown as a toast, and the screen closes when the reply reads "修改成功".
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.model.Person;
import com.jalviza.enuo.utils.JsonData;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeInfo extends Activity {
	EditText et_c_gm,et_c_zy,et_c_address,et_c_phone,et_c_email,et_c_share,et_c_shphone;
	Button bt_c_qr;
	String name;
	SharedPreferences pref ;
	LinearLayout ll_c_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_info);
		SysApplication.getInstance().addActivity(this);
		pref  = getSharedPreferences("UserInfo",MODE_PRIVATE);
		// Falls back to an empty name when no username is stored.
		name =pref.getString("username", "");
		ll_c_info=(LinearLayout)findViewById(R.id.ll_c_info);
		et_c_gm=(EditText)findViewById(R.id.et_c_gm);
		et_c_zy=(EditText)findViewById(R.id.et_c_zy);
		et_c_address=(EditText)findViewById(R.id.et_c_address);
		et_c_phone=(EditText)findViewById(R.id.et_c_phone);
		et_c_email=(EditText)findViewById(R.id.et_c_email);
		et_c_share=(EditText)findViewById(R.id.et_c_share);
		et_c_shphone=(EditText)findViewById(R.id.et_c_shphone);
		bt_c_qr=(Button)findViewById(R.id.bt_c_qr);
		ll_c_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String url=DbIndexKs.URL+"personal?username="+Uri.encode(name);
		new HAsyncTask().execute(url);
		bt_c_qr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String gm=  et_c_gm.getText().toString().trim();
				String zy= et_c_zy.getText().toString().trim();
				String address= et_c_address.getText().toString().trim();
				String phone=  et_c_phone.getText().toString().trim();
				String email=  et_c_email.getText().toString().trim();
				String share= et_c_share.getText().toString().trim();
				String shphone= et_c_shphone.getText().toString().trim();
				String xurl=DbIndexKs.URL+"changeinfo";
				try {
					// Free-text fields go through URLEncoder with UTF-8, so spaces become '+' and
					// Chinese characters become percent-escaped bytes.
					gm=URLEncoder.encode(gm, "utf-8");
					zy=URLEncoder.encode(zy, "utf-8");
					address=URLEncoder.encode(address, "utf-8");
					share=URLEncoder.encode(share, "utf-8");
					xurl += "?username="+URLEncoder.encode(name, "utf-8")+"&gm="+gm+"&zy="+zy+"&address="+address+"&phone="+URLEncoder.encode(phone, "utf-8")+"&email="+URLEncoder.encode(email, "utf-8")+"&share="+share+"&shphone="+URLEncoder.encode(shphone, "utf-8"); 
					new NewsAsyncTask().execute(xurl);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Fetches the URL on the calling thread; its only caller here is doInBackground. Each entry in
	 * the "data" array becomes a Person, with server keys allergic, accupation, spare and
	 * spare_phone mapped onto gm, zy, share and shphone. Exceptions are printed and the list built
	 * so far is returned, so a parse error midway keeps earlier entries and a failed fetch gives
	 * an empty list.
	 */
	public List<Person> getJsonHData(String url) {
		List<Person> hosList = new ArrayList<Person>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
			JSONObject jsonObjs;
			try {
				jsonObjs = new JSONObject(jsonString);
				JSONArray jsonObjs_items = jsonObjs.getJSONArray("data");
				for (int j = 0; j < jsonObjs_items.length(); j++) {
					JSONObject jsonObj = jsonObjs_items.getJSONObject(j);
					Person hos = new Person();
					hos.phone=jsonObj.getString("phone");
					hos.email=jsonObj.getString("email");
					hos.gm=jsonObj.getString("allergic");
					hos.zy=jsonObj.getString("accupation");
					hos.address=jsonObj.getString("address");
					hos.share=jsonObj.getString("spare");
					hos.shphone=jsonObj.getString("spare_phone");
					hosList.add(hos);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return hosList;
	}
	class HAsyncTask extends AsyncTask<String,Void,List<Person>> {
		@Override
		protected List<Person> doInBackground(String... params) {
			return getJsonHData(params[0]);
		}
		@Override
		protected void onPostExecute(List<Person> hos) {
			super.onPostExecute(hos);
			// 请求或解析失败时列表为空
			if (hos.isEmpty()) {
				return;
			}
			// Only the first record is used, even if the server sends several.
			Person mList = hos.get(0);
			et_c_phone.setText(mList.phone);
			et_c_email.setText(mList.email);
			et_c_gm.setText(mList.gm);
			et_c_zy.setText(mList.zy);
			et_c_address.setText(mList.address);
			et_c_share.setText(mList.share);
			et_c_shphone.setText(mList.shphone);
		}
	}
	class NewsAsyncTask extends AsyncTask<String,Void,String>{
		@Override
		protected String doInBackground(String... params) {
			return JsonData.getJsonData(params[0]);
		}
		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
			// Whatever text the server returns is shown; only the exact success string closes the
			// screen.
			Toast.makeText(ChangeInfo.this,pass,Toast.LENGTH_SHORT).show();
			if (pass.equals("修改成功")) {
				finish();
			}
		}
	}
}
