/*
 * Lists the signed-in user's pending appointments, fetched as JSON for the user name stored in the
 * UserInfo preferences and shown through CkCon. onCreateView registers itself as the shared
 * instance and calls initView. initView builds the request URL and starts NewsAsyncTask, and
 * because it is public the same fragment can reload its list later. The task parses the data on a
 * worker thread through getJsonData. On the UI thread it then either clears the list and shows the
 * empty-result text, or installs a new adapter.
 */
package com.jalviza.enuo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.CkCon;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.model.DbPtPromise;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约确定
 */
public class CheckConfirm extends Fragment {
	public static final String TAG="CheckConfirmFragment";
	private static CheckConfirm ckconFragmentInstance;
    /**
     * Request URL from the most recent initView call.
     */
    String url;
	private ListView mListView;
	 SharedPreferences pref;
	 String name;
	 TextView mr_result;
	 Intent intent;
	
	 /**
	  * Returns the instance stored by onCreateView once a view has been created; before that, it
	  * creates a new fragment that is not yet attached.
	  */
	 public static CheckConfirm getInstance() {
		if(ckconFragmentInstance == null) {
			ckconFragmentInstance = new CheckConfirm();
		}
		return ckconFragmentInstance;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview, container, false);
		// the shown fragment is the one CkCon refreshes after a cancel
		ckconFragmentInstance = this;
		//得到用户名
		pref=getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		name = pref.getString("username", "");
		mr_result = (TextView)view.findViewById(R.id.mr_lv);
		mListView = (ListView) view.findViewById(R.id.lv_ck_pro);
		initView();
		
		return view;
 	}
    /**
     * Needs the name set in onCreateView, so call it only after the view has been created.
     */
    public void initView() {
    	// Example: user abc gives DbIndexKs.URL followed by confircheck?username=abc.
    	url = DbIndexKs.URL+"confircheck?username="+name;
		new NewsAsyncTask().execute(url);
    }
	// 异步加载数据
	class NewsAsyncTask extends AsyncTask<String, Void, List<DbPtPromise>> {
		@Override
		protected List<DbPtPromise> doInBackground(String... params) {
			return getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<DbPtPromise> indexDoc) {
			super.onPostExecute(indexDoc);
			// Skips UI updates when the results arrive after the fragment has detached.
			if (getActivity() == null) {
				return;
			}
			//当总返回长度为零的时候，显示无效数据
			if (indexDoc.size()==0) {
				mr_result.setVisibility(View.VISIBLE);
				// Removing the adapter clears entries left from an earlier load, for example when
				// a reload returns no items.
				mListView.setAdapter(null);
			}else {
				mr_result.setVisibility(View.GONE);
			CkCon	adapter = new CkCon(getActivity(), indexDoc, mListView);
		      mListView.setAdapter(adapter);
			}
		  
		}
	}
	//获取数据  解析json数据
			public List<DbPtPromise> getJsonData(String url){
				// Returns an empty list on a malformed URL, an I/O failure or a missing data
				// array. If one element lacks a key, the loop stops there and the entries parsed
				// before it are kept.
				List<DbPtPromise> indexDocList = new ArrayList<DbPtPromise>();
				try {
			        String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
			        JSONObject jsonObject;
			        try {
			        	jsonObject = new JSONObject(jsonString);
			        	JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							DbPtPromise indexDoc = new DbPtPromise();
							// Each field takes the JSON key named on its line; the field names do
							// not match the keys, so change both sides together.
							indexDoc.jb = jsonObject.getString("doctor_name");
							indexDoc.dnumber = jsonObject.getString("dnumber");
							 indexDoc.hospital =jsonObject.getString("hospital");
							 indexDoc.price =jsonObject.getString("prepaid");
							indexDoc.cycle=jsonObject.getString("main_say");
							indexDoc.effect=jsonObject.getString("now_disease");
							indexDoc.understand=jsonObject.getString("check_name");
							//添加到集合中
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
}
