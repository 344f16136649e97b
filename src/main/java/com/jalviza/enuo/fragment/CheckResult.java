/*
 * Lists the signed-in user's orders together with their status. It reads the user name from the
 * UserInfo preferences, requests that user's results and displays them through AdapterCPRes.
 * NewsAsyncTask parses the JSON on a worker thread through getJsonData. On the UI thread it then
 * either shows the empty-result text or installs the adapter.
 */
package com.jalviza.enuo.fragment;

import android.content.Context;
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
import com.jalviza.enuo.adapter.AdapterCPRes;
import com.jalviza.enuo.model.DbPtResult;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询结果
 */
public class CheckResult extends Fragment {
	public static final String TAG="CheckResultFragment";
	/**
	 * Lazily created shared instance handed out by getInstance.
	 */
	private static CheckResult checkFragmentInstance;
	private ListView mListView;
	SharedPreferences pref;
	String name;
	TextView mr_result;
	private static String HURL="http://www.clinic-app.example/index.php/phone/Json/resultcheck";

	public static CheckResult getInstance() {
		if(checkFragmentInstance == null) {
			checkFragmentInstance = new CheckResult();
		}
		return checkFragmentInstance;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.listview, container, false);
		//得到用户名
		pref=getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Defaults to an empty string when no user is stored, so the request then carries an empty
		// username value.
		name = pref.getString("username", "");
		mr_result = (TextView)view.findViewById(R.id.mr_lv);
		mListView = (ListView) view.findViewById(R.id.lv_ck_pro);
		// Example: user name abc gives HURL?username=abc.
		String url =HURL+"?username="+name;
		new NewsAsyncTask().execute(url);
		
		return view;
 	}
	
	// 异步加载数据
	class NewsAsyncTask extends AsyncTask<String, Void, List<DbPtResult>> {
		@Override
		protected List<DbPtResult> doInBackground(String... params) {
			return getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<DbPtResult> hos) {
			super.onPostExecute(hos);
			// Skips UI updates when the results arrive after the fragment has detached.
			if (getActivity() == null) {
				return;
			}
			//当总返回长度为零的时候，显示无效数据
			if (hos.size()==0) {
				// Only the empty-result text is toggled on this branch; the list adapter is not
				// touched.
				mr_result.setVisibility(View.VISIBLE);
			}else {
				mr_result.setVisibility(View.GONE);
			AdapterCPRes	adapter = new AdapterCPRes(getActivity(), hos, mListView);
			mListView.setAdapter(adapter);
			}
		  
		}
	}
	//获取数据  解析json数据
			public List<DbPtResult> getJsonData(String url){
				// Returns an empty list on a malformed URL, an I/O failure or a missing data
				// array. If one element lacks a key, the loop stops there and the results parsed
				// before it are kept.
				List<DbPtResult> hosList = new ArrayList<DbPtResult>();
				try {
			        String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
			        JSONObject jsonObject;
			        try {
			        	jsonObject = new JSONObject(jsonString);
			        	JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							DbPtResult hos = new DbPtResult();
							hos.r_hos_name =jsonObject.getString("hospital");
							hos.r_ks =jsonObject.getString("check_name");
							hos.r_doc =jsonObject.getString("doctor_name");
							hos.r_time =jsonObject.getString("pretime");
							hos.r_gh =jsonObject.getString("dnumber");
							hos.r_num = jsonObject.getString("prepaid");
							// The status label is stored exactly as the server sends it.
							hos.r_statue=jsonObject.getString("order_statue_name");
							
							//添加到集合中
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
}
