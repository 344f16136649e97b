/*
 * Confirms a placed order or booking. onCreate reads the username from "UserInfo" preferences and
 * the order number from the "pro" extra. It wires the search and home icons to leave for
 * Navigationbar or Banner, then starts NewsAsyncTask with the order URL. getJsonData parses the
 * reply on a worker thread. onPostExecute fills the method, order, username and amount views from
 * the first row, and only then wires the back text, whose target depends on that row's is_check
 * flag.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbPtEnuo;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*下单或者预约成功
 * */
public class PatientSucceed extends Activity
{
	ImageView iv_search_fh,home_ivida;
	Intent intent;
	SharedPreferences pref;
	String HURL = "http://www.clinic-portal.example/index.php/phone/Json/succed";
	TextView back_tvihk;
	String username,pro;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_succeed);
		SysApplication.getInstance().addActivity(this);
		pref = getSharedPreferences("UserInfo", MODE_PRIVATE);
		username = pref.getString("username", "");
		iv_search_fh = (ImageView)findViewById(R.id.search_ivsu);
		home_ivida = (ImageView)findViewById(R.id.home_ivsu);
		back_tvihk = (TextView)findViewById(R.id.back_tvihk);
		intent = getIntent();
		// getExtras is read directly, so this screen expects to be started with a "pro" extra
		// holding the order number.
		pro = intent.getExtras().getString("pro");
		iv_search_fh.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The intent field is reused for navigation; reassigning it replaces the launching
				// intent, which is no longer read after onCreate.
				intent = new Intent(PatientSucceed.this, Navigationbar.class);
				startActivity(intent);
				finish();
			}
		});
		home_ivida.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				intent = new Intent(PatientSucceed.this, Banner.class);
				startActivity(intent);
				finish();
			}
		});
		
		// For example, pro A1 and username u give "?orderNo=A1&username=u".
		String url = HURL+"?orderNo="+pro+"&username="+username;
		new NewsAsyncTask().execute(url);
	}
	
	   /**
	 * 从指定的Url中获取数据
	 **/
	public List<DbPtEnuo> getJsonData(String url) {
		List<DbPtEnuo> indexDocList = new ArrayList<DbPtEnuo>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data"); // 获取下属的JSONArray对象data
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					DbPtEnuo indexDoc = new DbPtEnuo();
					indexDoc.method = jsonObject2.getString("method");
					indexDoc.dnumber = jsonObject2.getString("orderNo");
					// The amount string is the currency sign, then sum, then remark; sum "50" with
					// an empty remark gives "￥50".
					indexDoc.money = "￥"+jsonObject2.getString("sum")
							+jsonObject2.getString("remark");
					indexDoc.is_check = jsonObject2.getString("is_check");
				indexDocList.add(indexDoc);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return indexDocList;
	}
	

	class NewsAsyncTask extends AsyncTask<String, Void, List<DbPtEnuo>> {
		
		@Override
		protected List<DbPtEnuo> doInBackground(String... params) 
		{
			return getJsonData(params[0]);
		}
		
		@Override
		protected void onPostExecute(List<DbPtEnuo> hos) 
		{
			super.onPostExecute(hos);
			// nothing to show when the request failed or returned no data
			if (hos.size() == 0) {
				return;
			}
			
				// Only the first row is shown; any further rows are ignored.
				DbPtEnuo mList = hos.get(0);
				TextView cg_method = (TextView) findViewById(R.id.cg_method);
				TextView cg_order = (TextView) findViewById(R.id.cg_order);
				TextView cg_username = (TextView) findViewById(R.id.cg_username);
				TextView cg_money = (TextView) findViewById(R.id.cg_money);
				
				cg_method.setText(mList.method);
				cg_order.setText(mList.dnumber);
				cg_username.setText(username);
				cg_money.setText(mList.money);
				final String check = mList.is_check;
				// The back text gets its listener only after data arrives, so tapping it does
				// nothing while loading or after an empty reply.
				back_tvihk.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// "1" opens CheckPromise with pro set to "true"; any other value opens
						// PatientRecord without extras, which shows the full record list.
						if (check.equals("1")) {
							intent = new Intent(PatientSucceed.this, CheckPromise.class);
							intent.putExtra("pro", "true");	
						}else{
							intent = new Intent(PatientSucceed.this, PatientRecord.class);
						}
						startActivity(intent);
						// finish removes this confirmation, so going back from the target screen
						// does not return here.
						finish();
					}
				});
				
			}
		}
		
	}
