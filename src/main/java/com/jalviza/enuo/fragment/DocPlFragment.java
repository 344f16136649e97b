/*
 * Shows a doctor's review page, with the doctor id taken from the hosting activity's "did" intent
 * extra. Two background tasks fetch from the server in parallel: one loads per-category review
 * counts and, once they arrive, turns the five count labels into filter tabs; the other loads the
 * review list itself. Clicking a tab highlights it and reruns the list task on the stored list URL
 * plus a pj parameter (none for the first tab, 0 to 3 for the others). After each list load the
 * ListView is resized to the summed height of its rows, or an empty-result message is shown
 * instead. Both JSON downloads reuse IndexFragment's readStream.
 */
package com.jalviza.enuo.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.IndexdComm;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.model.Doc;
import com.jalviza.enuo.utils.DataString;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocPlFragment extends Fragment {
	public static final String TAG = "DocPlFragment";
	private static DocPlFragment comFragInstance = null;
	/**
	 * Lazily creates one static instance on the first call and returns that same instance on every
	 * later call.
	 */
	public static DocPlFragment getInstance() {
		if (comFragInstance == null) {
			comFragInstance = new DocPlFragment();
		}
		return comFragInstance;
	}
	private ListView mListView;
	TextView tv_comm_all,tv_comm_fw,tv_comm_jn,tv_comm_wz,tv_comm_yl;
	TextView tv_ind_int,mr_result;
	ProgressDialog dialog;
	/**
	 * Kept as a field because the tab click listeners build their filtered request URLs from it
	 * after onCreateView has returned.
	 */
	String curl;
	Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.index_doc_comment, container, false);
		Intent intent = getActivity().getIntent();
		// Precondition: the hosting activity must be started with an extras bundle holding a "did"
		// string; it is spliced unencoded into both request URLs.
		String did = intent.getExtras().getString("did");
		dialog = DataString.dialog(getActivity(), dialog);
		
		mListView =(ListView)view.findViewById(R.id.lv_index_doccomm);
		tv_comm_all =(TextView)view.findViewById(R.id.tv_comm_all);
		tv_comm_fw =(TextView)view.findViewById(R.id.tv_comm_fw);
		tv_comm_jn =(TextView)view.findViewById(R.id.tv_comm_jn);
		tv_comm_wz =(TextView)view.findViewById(R.id.tv_comm_wz);
		tv_comm_yl =(TextView)view.findViewById(R.id.tv_comm_yl);
		tv_ind_int =(TextView)view.findViewById(R.id.tv_ind_comm);
		mr_result =(TextView)view.findViewById(R.id.tv_mr_doccom);
		
		// Counts request; its result only labels the tabs and wires their listeners, it does not
		// fill the list.
		String url =DbIndexKs.URL+"indcomm"+"?did="+did+"";
		new NewsAsyncTask().execute(url);
		
		// Unfiltered list request, matching the first tab, which is highlighted by default once
		// the counts arrive.
		curl =DbIndexKs.URL+"indcommc"+"?did="+did+"";
		new CAsyncTask().execute(curl);

		return view;

	}

	class NewsAsyncTask extends AsyncTask<String, Void, List<Doc>> {

		@Override
		protected List<Doc> doInBackground(String... params) {
			return getCaJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<Doc> hos) {
			super.onPostExecute(hos);
			// getActivity() is null once the fragment is detached, so views are not touched then.
			// An empty list means the counts request failed or returned no entries, and the tabs
			// then keep no click listeners.
			if (getActivity() != null && !hos.isEmpty()) {
				// Only the first entry of the "pj" array is used; any further entries are ignored.
				Doc mList = hos.get(0);
				tv_comm_all.setTextColor(0xFFF1AA2C);
				tv_comm_all.setText(mList.c_df);
				tv_comm_fw.setText(mList.c_dfw);
				tv_comm_jn.setText(mList.c_djn);
				tv_comm_wz.setText(mList.c_dwz);
				tv_comm_yl.setText(mList.c_dyl);
				
				
				// Each tab follows the same order: clear every highlight, highlight the clicked
				// tab, then start a fresh list task; an earlier task that finishes later still
				// overwrites the list.
				tv_comm_all.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						resetTabColors();
						tv_comm_all.setTextColor(0xFFF1AA2C);
						new CAsyncTask().execute(curl);
					}
				});
				tv_comm_fw.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						resetTabColors();
						tv_comm_fw.setTextColor(0xFFF1AA2C);
						// With did=7 this tab requests indcommc?did=7&pj=0; the next three tabs
						// send pj=1, 2 and 3.
						new CAsyncTask().execute(curl+"&pj=0");
					}
				});
				tv_comm_jn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						resetTabColors();
						tv_comm_jn.setTextColor(0xFFF1AA2C);
						new CAsyncTask().execute(curl+"&pj=1");
					}
				});
				tv_comm_wz.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						resetTabColors();
						tv_comm_wz.setTextColor(0xFFF1AA2C);
						new CAsyncTask().execute(curl+"&pj=2");
					}
				});
				tv_comm_yl.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						resetTabColors();
						tv_comm_yl.setTextColor(0xFFF1AA2C);
						new CAsyncTask().execute(curl+"&pj=3");
					}
				});				
			}

		}

	}
	/**
	 * Sets the text color of all five tabs to black.
	 */
	private void resetTabColors(){
		tv_comm_all.setTextColor(0xFF000000);
		tv_comm_fw.setTextColor(0xFF000000);
		tv_comm_jn.setTextColor(0xFF000000);
		tv_comm_wz.setTextColor(0xFF000000);
		tv_comm_yl.setTextColor(0xFF000000);
	}
	
	class CAsyncTask extends AsyncTask<String, Void, List<Doc>> {



		@Override
		protected List<Doc> doInBackground(String... params) {
			return getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<Doc> hos) {
			super.onPostExecute(hos);
			if (getActivity() != null) {
				// The list is replaced wholesale on each result, so switching tabs never mixes
				// rows from two requests.
				if(hos.size() !=0){
					mr_result.setVisibility(View.GONE);
					final IndexdComm adapter=new IndexdComm(getActivity(), hos,mListView);
					mListView.setAdapter(adapter);
					// Every row is built and measured up front so the list can be given a fixed
					// height that shows all rows at once.
					int totalHeight = 0; 
					for (int i = 0; i < hos.size(); i++) { 
			          // Passing null as the convert view forces a new row view, so each row is
			          // measured on its own.
			          View listItem = adapter.getView(i, null, mListView); 
			          // 计算子项View 的宽高 
			          listItem.measure(0, 0); 
			          // 统计所有子项的总高度 
			          totalHeight += listItem.getMeasuredHeight(); 
			 
			        } 
					
					ViewGroup.LayoutParams params = mListView.getLayoutParams(); 
					// Rows plus the gaps between them: three rows of 100 px with a 2 px divider
					// give 300 + 2 × 2 = 304 px; there is no gap after the last row.
					params.height = totalHeight+ (mListView.getDividerHeight() * (hos.size()-1)); 
			        // listView.getDividerHeight()获取子项间分隔符占用的高度 
			        // params.height最后得到整个ListView完整显示需要的高度 
					mListView.setLayoutParams(params); 
				}else{
					mr_result.setVisibility(View.VISIBLE);
					// Clearing the adapter removes rows left over from the previously selected
					// tab.
					mListView.setAdapter(null);
					ViewGroup.LayoutParams params = mListView.getLayoutParams(); 
					// The empty-result message takes the list's layout parameters so it occupies
					// the list's place.
					mr_result.setLayoutParams(params); 
				}
			}

		}

	}
	
	/**
	 * Parses the "data" array into review entries with user, date, illness, content and "zhui"
	 * text. Network or URL errors yield an empty list; a JSON error keeps the entries parsed
	 * before the failing one.
	 */
	public List<Doc> getJsonData(String url) {
		List<Doc> indexDocList = new ArrayList<Doc>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new URL(url).openStream());
			JSONObject jsonObject;
			Doc indexDoc;
			try {
				jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					indexDoc = new Doc();

					indexDoc.c_user= jsonObject.getString("user");
					indexDoc.c_nowdate = jsonObject.getString("nowdate");
					indexDoc.c_ill = jsonObject.getString("ill");
					indexDoc.c_content= jsonObject.getString("content");
					indexDoc.c_zhui= jsonObject.getString("zhui");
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
	 * Parses the "pj" array of review counts, wrapping each count in its tab label, so a "df" of
	 * "12" becomes the first label's prefix followed by "(12)". Errors are handled as in
	 * getJsonData: empty or partial list, never an exception.
	 */
	public List<Doc> getCaJsonData(String url) {
		List<Doc> indexDocList = new ArrayList<Doc>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new URL(url).openStream());
			JSONObject jsonObject;
			Doc indexDoc;
			try {
				jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("pj");

				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					indexDoc = new Doc();
					indexDoc.c_df ="全部("+jsonObject.getString("df")+")";
					indexDoc.c_dfw ="服务("+jsonObject.getString("dfw")+")";
					indexDoc.c_djn ="技能("+jsonObject.getString("djn")+")";
					indexDoc.c_dwz ="误诊("+jsonObject.getString("dwz")+")";
					indexDoc.c_dyl ="医疗纠纷("+jsonObject.getString("dyl")+")";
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
