/*
 * Shows the signed-in user's records list and lets each row open its detail in PatientPromise.
 * onCreate reads the username from "UserInfo" preferences, wires the back row and builds the
 * request URL. It adds a "pro" filter when the intent carries a "dn" extra, then starts
 * NewsAsyncTask. The task parses the JSON "data" array in getJsonData on a worker thread.
 * onPostExecute then shows the empty-result text or binds AdapterPRec and installs the row click
 * handler.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.AdapterPRec;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbPtRecord;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientRecord extends Activity{
	/**
	 * Full endpoint; the username and the optional filter are appended as query parameters.
	 */
	private static String HURL = "http://www.clinic-portal.example/index.php/phone/Json/ptrecord";
	String name,dn;
	Intent intent;
	SharedPreferences pref;
	TextView mr_result;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_record);
		SysApplication.getInstance().addActivity(this);
		pref = getSharedPreferences("UserInfo", MODE_PRIVATE);
		name = pref.getString("username", "");
		mr_result = (TextView) findViewById(R.id.tv_mr_prc);
		LinearLayout record = (LinearLayout) findViewById(R.id.record);
		record.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		mListView = (ListView) findViewById(R.id.lv_patient_record);
		
		String url = HURL+"?username="+name;
		
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extra key is "dn" but the parameter sent is "pro"; for example dn=7 with username u
		// gives "?username=u&pro=7".
		if (intent.hasExtra("dn")) {
			dn = bundle.getString("dn");
			url+="&pro="+dn;
		}
		new NewsAsyncTask().execute(url);
	}
	
   /**
	 * 从指定的Url中获取数据
	 **/
	public List<DbPtRecord> getJsonData(String url) {
		List<DbPtRecord> hosList = new ArrayList<DbPtRecord>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data"); // 获取下属的JSONArray对象data
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					DbPtRecord hos = new DbPtRecord();
					// pro_ID is kept as r_id because the click handler forwards it as the "pro"
					// extra to PatientPromise.
					hos.r_id = jsonObject2.getString("pro_ID");
					hos.r_jb = jsonObject2.getString("jb");
					hos.r_doc = jsonObject2.getString("doctor_name");
					hos.r_time = jsonObject2.getString("date");
					hos.r_gh = jsonObject2.getString("dnumber");
					hos.r_price = jsonObject2.getString("price");
					hos.r_statue = jsonObject2.getString("pay_situation");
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
	
	class NewsAsyncTask extends AsyncTask<String, Void, List<DbPtRecord>> {
		
		@Override
		protected List<DbPtRecord> doInBackground(String... params) 
		{
			return getJsonData(params[0]);
		}
		
		@Override
		protected void onPostExecute(List<DbPtRecord> hos) 
		{
			super.onPostExecute(hos);
			// Zero rows, from either an empty reply or a failed request, shows the empty-result
			// text and skips the adapter and click handler.
			if (hos.size() == 0) {
				mr_result.setVisibility(View.VISIBLE);				
			}else{
				mr_result.setVisibility(View.GONE);
				AdapterPRec adapter = new AdapterPRec(PatientRecord.this, hos, mListView);
				mListView.setAdapter(adapter);				
				// The listener is only installed when rows exist, and it looks up the clicked row
				// in the adapter by position.
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						DbPtRecord doc = adapter.getItem(position);
						Intent intent = new Intent(PatientRecord.this,PatientPromise.class);
						// PatientPromise takes the presence of "pro" as detail mode, which
						// switches its header and adds the id to its request.
						intent.putExtra("pro", doc.r_id);
						startActivity(intent);
					}
				});
			}
		}
	}

}
