/*
 * Shows the signed-in user's own comments. onCreate reads the username saved in the "UserInfo"
 * preferences, builds the comment URL from it and starts NewsAsyncTask. doInBackground calls
 * getJsonData off the main thread, which parses the "data" array into DbPtMyCom items.
 * onPostExecute then runs on the main thread and either shows the empty-result text or binds the
 * list through ApPatientMyComm.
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
import com.jalviza.enuo.adapter.ApPatientMyComm;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbPtMyCom;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的评价
public class PatientMyComment extends Activity {

	LinearLayout mycomment;
	/**
	 * Base endpoint; onCreate appends the username to it as a query parameter.
	 */
	private static String DURL = "http://www.clinic.example/index.php/phone/Json/mycomment";
	private ListView mListView;
	/**
	 * getJsonData fills this list and returns it as is, so every call appends to this same list
	 * rather than to a fresh one.
	 */
	List<DbPtMyCom> indexDocList = new ArrayList<DbPtMyCom>();
	SharedPreferences pref;
	String name;
	TextView mr_result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_mycomment);
		SysApplication.getInstance().addActivity(this);
		pref = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		// Falls back to an empty string when no user is stored, which gives a request ending in
		// "?username=".
		name = pref.getString("username", "");
		
		mr_result = (TextView)findViewById(R.id.tv_mr_pcomm);
		//返回键
		mycomment = (LinearLayout)findViewById(R.id.mycomment);
		mycomment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.lv_ptc_mcom); // 初始化ListView
        // The username is joined without encoding, e.g. "alice" gives DURL + "?username=alice".
        String url = DURL + "?username=" + name;
        new NewsAsyncTask().execute(url);
		
	}
	/**
     * 从网络上获取数据
     * 
     * @param url
     * @return
     */
    @SuppressWarnings("deprecation")
	public List<DbPtMyCom> getJsonData(String url) {
  		// Network, URL and JSON errors are only printed, and the method still returns the list
  		// with whatever entries were parsed before the failure.
  		try {
  			String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
  			JSONObject jsonObject;
  			DbPtMyCom indexDoc;
  			try {
  				jsonObject = new JSONObject(jsonString);
  				JSONArray jsonArray = jsonObject.getJSONArray("data");
  				for (int i = 0; i < jsonArray.length(); i++) {
  					jsonObject = jsonArray.getJSONObject(i);
  					indexDoc = new DbPtMyCom();
  					// getString throws when a key is absent, which ends the loop at that element
  					// and keeps the items added before it.
  					indexDoc.id = jsonObject.getString("id");
  					indexDoc.pid = jsonObject.getString("pid");
  					indexDoc.nuo = jsonObject.getString("nuo");
  					indexDoc.hospital = jsonObject.getString("hospital");
  					indexDoc.doctor = jsonObject.getString("doctor");
  					indexDoc.nowdate = jsonObject.getString("nowdate");
  					indexDoc.content = jsonObject.getString("content");
  					indexDoc.dnumber = jsonObject.getString("dnumber");
  					indexDoc.zhui = jsonObject.getString("zhui");
  					indexDoc.doid = jsonObject.getString("doid");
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
    class NewsAsyncTask extends AsyncTask<String, Void, List<DbPtMyCom>> {
    	
		@Override
		protected List<DbPtMyCom> doInBackground(String... params) {
			return getJsonData(params[0]);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(List<DbPtMyCom> indexDoc) {
			super.onPostExecute(indexDoc);
			// An empty list shows the no-result TextView instead of the list; this happens when
			// there are no comments and also when the fetch fails.
			if (indexDoc.size() == 0) {
				mr_result.setVisibility(View.VISIBLE);
			}else{
				mr_result.setVisibility(View.GONE);
				// A new adapter is built for each result, and it receives the ListView as well as
				// the data.
				ApPatientMyComm adapter = new ApPatientMyComm(PatientMyComment.this, indexDoc, mListView);
				mListView.setAdapter(adapter);
			}
		}
	}
}
