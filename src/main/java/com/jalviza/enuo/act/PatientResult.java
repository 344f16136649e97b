/*
 * Lists the signed-in user's results fetched from the ptresult endpoint. onCreate reads the
 * username from "UserInfo" preferences, wires the back row and starts NewsAsyncTask with the URL.
 * getJsonData runs on a worker thread and maps each entry of the JSON "data" array to a
 * DbPtResult. On the main thread, onPostExecute either shows the empty-result text or binds the
 * rows to AdapterPRes.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.AdapterPRes;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbPtResult;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientResult extends Activity{
	
	SharedPreferences pref;
	String name;
	private static String HURL = "http://www.clinic-portal.example/index.php/phone/Json/ptresult";
	TextView mr_result;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_result);
		SysApplication.getInstance().addActivity(this);
		pref = getSharedPreferences("UserInfo", MODE_PRIVATE);
		name = pref.getString("username", "");
		LinearLayout re_result = (LinearLayout) findViewById(R.id.re_result);
		mr_result = (TextView) findViewById(R.id.mr_result);
		re_result.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	mListView = (ListView) findViewById(R.id.lv_patient_result);
		
		// The username is empty when none is stored in preferences, and the request is still sent.
		String url = HURL+"?username="+name;
		new NewsAsyncTask().execute(url);
	}
	
   /**
 * 从指定的Url中获取数据
 **/
public List<DbPtResult> getJsonData(String url) {
	List<DbPtResult> hosList = new ArrayList<DbPtResult>();
	try {
		String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = jsonObject.getJSONArray("data"); // 获取下属的JSONArray对象data
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				DbPtResult hos = new DbPtResult();
				hos.r_hos_name = jsonObject2.getString("hospital");
				hos.r_ks = jsonObject2.getString("department");
				hos.r_doc = jsonObject2.getString("doctor_name");
				hos.r_time = jsonObject2.getString("date");
				hos.r_gh = jsonObject2.getString("dnumber");
				// "dnumber" is kept as r_gh and "dsort" as r_num; all eight keys must be present,
				// or the JSONException ends parsing at that entry.
				hos.r_num = jsonObject2.getString("dsort");
				hos.r_jb	= jsonObject2.getString("jb");
				hos.r_statue	= jsonObject2.getString("statue");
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

	class NewsAsyncTask extends AsyncTask<String, Void, List<DbPtResult>> {
		
		@Override
		protected List<DbPtResult> doInBackground(String... params) 
		{
			return getJsonData(params[0]);
		}
		
		@Override
		protected void onPostExecute(List<DbPtResult> hos) 
		{
			super.onPostExecute(hos);
			// An empty list, whether from no data or a failed request, only reveals the
			// empty-result text.
			if (hos.size() == 0) {
				mr_result.setVisibility(View.VISIBLE);				
			}else{
				mr_result.setVisibility(View.GONE);
				AdapterPRes adapter = new AdapterPRes(PatientResult.this, hos, mListView);
		mListView.setAdapter(adapter);
			}
		}
	}
}
