/*
 * Lists the signed-in user's membership card records. onCreate reads the username from "UserInfo"
 * preferences and wires a back row and a button that opens the Vip screen. It then prepares a
 * progress dialog through DataString.dialog and starts NewsAsyncTask with the vip endpoint URL.
 * The task shows the dialog before the download and parses rows in getJsonData on a worker thread.
 * On the main thread it then binds the rows to AdapterVip and dismisses the dialog.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.AdapterVip;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.utils.DataString;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientQuery extends Activity{
	/**
	 * The endpoint is built on the shared base DbIndexKs.URL; onCreate adds the username query
	 * parameter.
	 */
	String HURL = DbIndexKs.URL+"vip";
	String name;
	SharedPreferences pref;
	LinearLayout ll_q_cha;
	Button bt_coupon;
	ListView mListView;
	ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_query);
		SysApplication.getInstance().addActivity(this);
		pref = getSharedPreferences("UserInfo", MODE_PRIVATE);
		name = pref.getString("username","");
		ll_q_cha = (LinearLayout) findViewById(R.id.ll_q_cha);
		bt_coupon = (Button) findViewById(R.id.bt_coupon);
		
		ll_q_cha.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		bt_coupon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PatientQuery.this,Vip.class);
				startActivity(intent);
			}
		});
		// The dialog must exist before the task starts, because onPreExecute shows it; the field
		// takes the helper's return value.
		dialog = DataString.dialog(this, dialog);
		mListView = (ListView) findViewById(R.id.lv_vip);		
		String url = HURL+"?username="+name;
		new NewsAsyncTask().execute(url);
	}
	
	/**从指定的Url中获取数据**/
	public static List<DbIndexKs> getJsonData(String url) 
	{
		List<DbIndexKs> hosList = new ArrayList<DbIndexKs>();
		try {			
			String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
			JSONObject jsonObject;
			try {									
				jsonObject = new JSONObject(jsonString);	                
                JSONArray jsonArray = jsonObject.getJSONArray("data");      //获取下属的JSONArray对象data
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {	                	
                	JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                	DbIndexKs hos = new DbIndexKs();
                	// All five keys are required; a missing one throws JSONException and ends
                	// parsing at that entry.
                	hos.fee			= jsonObject2.getString("fee");
                	hos.cardno = jsonObject2.getString("cardno");
                	hos.ctime			= jsonObject2.getString("ctime");
                	hos.etime			= jsonObject2.getString("etime");
                	hos.is_delete			= jsonObject2.getString("is_delete");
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
	
	class NewsAsyncTask extends AsyncTask<String, Void, List<DbIndexKs>> {
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			dialog.show();			
		}
		
		@Override
		protected List<DbIndexKs> doInBackground(String... params) 
		{
			return getJsonData(params[0]);
		}
		
		@Override
		protected void onPostExecute(List<DbIndexKs> hos) 
		{
			super.onPostExecute(hos);
			// The adapter is set even for an empty list, which then simply shows no rows; this
			// screen has no empty-result message.
			AdapterVip adapter = new AdapterVip(PatientQuery.this, hos, mListView);
			mListView.setAdapter(adapter);
			// Dismissing only after the adapter is set keeps the dialog up for the whole request
			// and binding.
			dialog.dismiss();
		}
	}
	
}
