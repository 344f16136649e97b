/*
 * Shows the signed-in user's agreement list, or a single agreement's details when the starting
 * intent carries a "pro" extra. onCreate reads the stored username from the "UserInfo"
 * preferences, wires the back control and builds the request URL from DbIndexKs.URL. initView then
 * appends the optional filter and starts NewsAsyncTask. The task fetches and parses JSON off the
 * main thread through getJsonData. Back on the main thread, it either reveals the empty-result
 * text or hands the rows and the static did value to the Promise adapter.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.Promise;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.model.DbPtPromise;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientPromise extends Activity{
	/**
	 * url is built in onCreate and extended in initView, so onCreate must set it before it calls
	 * initView.
	 */
	String k =null,url,name;
	Intent intent;
	/**
	 * did is static, so every instance shares it; initView resets it to null on each start so an
	 * earlier detail id does not carry into a plain list view.
	 */
	public static String did;
	SharedPreferences pref;
	TextView mr_result,re_result;
	private ListView mListView;
	/**
	 * Parsed rows are appended to this field rather than to a local list, so it keeps whatever
	 * earlier getJsonData calls on the same instance added.
	 */
	List<DbPtPromise> indexDocList = new ArrayList<DbPtPromise>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_promise);
		SysApplication.getInstance().addActivity(this);
		pref = getSharedPreferences("UserInfo", MODE_PRIVATE);
		name = pref.getString("username", "");
		mr_result = (TextView) findViewById(R.id.tv_mr_pro);
		re_result = (TextView) findViewById(R.id.pro_back);
		re_result.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		// The username from preferences is appended as is; an empty string is sent when none is
		// stored.
		url = DbIndexKs.URL+"Promise?username="+name;
		mListView = (ListView) findViewById(R.id.lv_pt_pro);
		initView();
	}
	
	
	private void initView() { 
		
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		did = null;
		// With a "pro" extra, for example pro=42, the header text changes and the URL gains
		// "&pro=42", so the request names that one entry.
		if(intent.hasExtra("pro")){
			re_result.setText("约定详情");
			did = bundle.getString("pro");
			url+="&pro="+did;
		}
		new NewsAsyncTask().execute(url);
	}
	
	
	/**从指定的Url中获取数据**/
	public List<DbPtPromise> getJsonData(String url) 
	{
		try {			
			// Network and parse exceptions are caught below and printed, so the method returns
			// whatever was collected, possibly an empty list, and never throws.
			String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
			JSONObject jsonObject;
			try {									
				jsonObject = new JSONObject(jsonString);	                
                JSONArray jsonArray = jsonObject.getJSONArray("data");      //获取下属的JSONArray对象data
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {	                	
                	JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                	DbPtPromise indexDoc = new DbPtPromise();
                	// getString throws JSONException when a key is missing; the catch then ends
                	// the loop and keeps the rows already added.
                	indexDoc.jb		= jsonObject2.getString("jb");
                	indexDoc.dnumber			= jsonObject2.getString("dnumber");	
                	indexDoc.hospital		= jsonObject2.getString("hospital");
                	indexDoc.price	= jsonObject2.getString("price");
                	indexDoc.statue	= jsonObject2.getString("pay_statue");
                	indexDoc.cycle	= jsonObject2.getString("cycle");
                	indexDoc.effect	= jsonObject2.getString("effectt");
                	indexDoc.understand	= jsonObject2.getString("understand");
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
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	class NewsAsyncTask extends AsyncTask<String, Void, List<DbPtPromise>> {
		
		@Override
		protected List<DbPtPromise> doInBackground(String... params) 
		{
			return getJsonData(params[0]);
		}
		
		@Override
		protected void onPostExecute(List<DbPtPromise> indexDoc) 
		{
			super.onPostExecute(indexDoc);
			// An empty list covers both no data and a failed request; either way the empty-result
			// text is shown.
			if (indexDoc.size() == 0) {
				mr_result.setVisibility(View.VISIBLE);				
			}else{
				mr_result.setVisibility(View.GONE);
				// did, which is null for the plain list, is passed through to the adapter with the
				// rows.
				Promise adapter = new Promise(PatientPromise.this, indexDoc, mListView, did);
				mListView.setAdapter(adapter);
			}
		}
	}
	
}
