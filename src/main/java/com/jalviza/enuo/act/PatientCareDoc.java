/*
 * Lists the doctors linked to the stored user and lets a tapped entry be sent to the "noguanzhu"
 * endpoint. onCreate reads "username" from the "UserInfo" preferences and starts NewsAsyncTask,
 * whose background step getJsonData downloads and parses the list. On the UI thread the result
 * either shows the empty-state text or fills the ListView through ApPatientCareDoc. A tap starts
 * cAsyncTask, which shows the server's reply as a toast.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.ApPatientCareDoc;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbPtcDoc;
import com.jalviza.enuo.utils.JsonData;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientCareDoc extends Activity {
	SharedPreferences pref;
	LinearLayout caredoc;
	private ListView mListView;
	TextView mr_result;
	String name;
	/**
	 * Filled by getJsonData and returned as the task result, so the adapter receives this same
	 * list object.
	 */
	List<DbPtcDoc> indexDocList = new ArrayList<DbPtcDoc>();
	private static String DURL = "http://www.health-portal.example/index.php/phone/Json/caredoc";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_care_doc);  
		SysApplication.getInstance().addActivity(this);
		pref = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);  
		name = pref.getString("username", "");
		mr_result = (TextView) findViewById(R.id.tv_mr_pcd);
		caredoc = (LinearLayout) findViewById(R.id.caredoc);
		caredoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PatientCareDoc.this.finish();
			}
		});
		mListView = (ListView) findViewById(R.id.lv_ptc_doc);
		
		// The name goes into the query as stored, without encoding; an empty stored name sends
		// "?username=".
		String url = DURL+"?username="+name;
		new NewsAsyncTask().execute(url);
	}
	class NewsAsyncTask extends AsyncTask<String, Void, List<DbPtcDoc>> {

		@Override
		protected List<DbPtcDoc> doInBackground(String... params) {
			return getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<DbPtcDoc> indexDoc) {
			super.onPostExecute(indexDoc);
			// getJsonData never returns null, so a failed request or parse arrives here as an
			// empty list and shows the empty-state text.
			if(indexDoc.size()==0){
				//没有数据就显示
				mr_result.setVisibility(View.VISIBLE);
			}else{
				//有数据就不显示
				mr_result.setVisibility(View.GONE);
				final ApPatientCareDoc adapter = new ApPatientCareDoc(PatientCareDoc.this, indexDoc, mListView);
				mListView.setAdapter(adapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The entry's id is sent as "did" with the stored user name; the list is
						// not refreshed here, only the reply is shown.
						DbPtcDoc doc =adapter.getItem(position);
						String durl="http://www.health-portal.example/index.php/phone/Json/noguanzhu";
						durl =durl+ "?username="+name+"&did="+doc.id;
						new cAsyncTask().execute(durl);
					}
				});
			}
		}
	}

	/**
	 * Runs on the task's background thread: it fetches the URL, reads the "data" array and maps
	 * each object's id, hid, gid, name, hospital_name and treatment into a DbPtcDoc.
	 */
	public List<DbPtcDoc> getJsonData(String url) {
		try {
			String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
			try {
				JSONObject jsonObject;
				DbPtcDoc indexDoc;
				jsonObject = new JSONObject(jsonString);
				// A missing "data" key or a missing field throws JSONException, which ends the
				// loop.
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					indexDoc = new DbPtcDoc();
					indexDoc.id = jsonObject.getString("id");
					indexDoc.hid = jsonObject.getString("hid");
					indexDoc.gid = jsonObject.getString("gid");
					indexDoc.name = jsonObject.getString("name");
					indexDoc.hospital_name = jsonObject
							.getString("hospital_name");
					indexDoc.treatment = jsonObject.getString("treatment");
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
	/**
	 * Sends the tapped-entry request and shows the raw reply text as a toast.
	 */
	class cAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			return JsonData.getJsonData(params[0]);
		}
		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
			Toast.makeText(PatientCareDoc.this, pass, Toast.LENGTH_SHORT).show();
		}
	}
}
