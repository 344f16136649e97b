/*
 * Shows the signed-in user's records as a list. On view creation it reads the user name and a pay
 * flag from the UserInfo preferences, requests that user's records and displays them through
 * ApCkApp. NewsAsyncTask runs getJsonData on a worker thread, which downloads the JSON and turns
 * each element of its data array into a PtConfirm. On the UI thread, onPostExecute then either
 * shows the empty-result text or installs the adapter.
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
import com.jalviza.enuo.adapter.ApCkApp;
import com.jalviza.enuo.model.PtConfirm;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约记录
 */
public class CheckApp extends Fragment {
	public static final String TAG="CheckAppFragment";
	/**
	 * Lazily created shared instance handed out by getInstance.
	 */
	private static CheckApp checkappFragmentInstance;
	private ListView mListView;
	SharedPreferences pref;
	String name;
	TextView mr_result;
	/**
	 * Pay flag read from preferences and passed unchanged to the adapter; it is an empty string
	 * when nothing has been stored.
	 */
	String ispay;
	private static String DURL="http://www.clinic-app.example/index.php/phone/Json/appointcheck";

	 public static CheckApp getInstance() {
		if(checkappFragmentInstance == null) {
			checkappFragmentInstance = new CheckApp();
		}
		return checkappFragmentInstance;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.listview, container, false);
		//得到用户名
		pref=getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Defaults to an empty string when no user is stored, so the request then ends in
		// ?username= with no value.
		name = pref.getString("username", "");
		ispay = pref.getString("ispay", "");
		
		mr_result =(TextView)view.findViewById(R.id.mr_lv);
		mListView = (ListView) view.findViewById(R.id.lv_ck_pro);
		// Example: user name abc gives DURL?username=abc, with the name concatenated as is.
		String url =DURL+"?username="+name;
		new NewsAsyncTask().execute(url);
		
		return view;
 	}
	// 异步加载数据
	class NewsAsyncTask extends AsyncTask<String, Void, List<PtConfirm>> {
		@Override
		protected List<PtConfirm> doInBackground(String... params) {
			return getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<PtConfirm> indexDoc) {
			super.onPostExecute(indexDoc);
			// Skips UI updates when the results arrive after the fragment has detached.
			if (getActivity() == null) {
				return;
			}
			//当总返回长度为零的时候，显示无效数据
			if (indexDoc.size()==0) {
				// Only the empty-result text is toggled on this branch; the list adapter is not
				// touched.
				mr_result.setVisibility(View.VISIBLE);			
			}else {
				mr_result.setVisibility(View.GONE);
				final ApCkApp  adapter = new ApCkApp(getActivity(), indexDoc, mListView,ispay);
		      mListView.setAdapter(adapter);
			}
		  
		}
	}
	//获取数据  解析json数据
			public List<PtConfirm> getJsonData(String url){
				// Returns an empty list on a malformed URL, an I/O failure or a missing data
				// array. If one element lacks a key, the loop stops there and the records parsed
				// before it are kept.
				List<PtConfirm> indexDocList = new ArrayList<PtConfirm>();
				try {
			        String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
			        JSONObject jsonObject;
			        try {
			        	jsonObject = new JSONObject(jsonString);
			        	JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							PtConfirm indexDoc = new PtConfirm();
							 indexDoc.jb = jsonObject.getString("check_name");
							 indexDoc.price = jsonObject.getString("prepaid");
							 indexDoc.pay = jsonObject.getString("doctor_name");
							 indexDoc.dnumber = jsonObject.getString("dnumber");
							 indexDoc.time = jsonObject.getString("pretime");
							 indexDoc.hos = jsonObject.getString("hospital");
							 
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
