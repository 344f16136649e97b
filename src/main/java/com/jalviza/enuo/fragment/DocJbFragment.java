/*
 * Lists the entries of the "ill" field for the "did" in the host activity's intent and, on tap,
 * shows price, cycle and effect for one of them. NewsAsyncTask fetches the list through
 * getJsonData and fills lv_idd_jb through AdapterJb. Clicking a row starts JAsyncTask with that
 * row's cid; it fetches through getJsonJData and either shows mr_result or opens an AlertDialog.
 * Both tasks parse off the main thread and touch views only while the fragment is attached.
 */
package com.jalviza.enuo.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.AdapterJb;
import com.jalviza.enuo.model.CjbDb;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.model.Doc;
import com.jalviza.enuo.utils.DataString;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocJbFragment extends Fragment {
	public static final String TAG = "DocJbFragment";
	ListView lv_idd_jb; ProgressDialog dialog; TextView mr_result;
	private static DocJbFragment jbFragInstance;
	public static DocJbFragment getInstance() {
		if (jbFragInstance == null) {
			jbFragInstance = new DocJbFragment();
		}
		return jbFragInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_doc_dis,container, false);
		Intent intent = getActivity().getIntent();
		String did = intent.getExtras().getString("did");
		dialog = DataString.dialog(getActivity(), dialog);
		lv_idd_jb = (ListView) view.findViewById(R.id.lv_idd_jb);
		mr_result=(TextView)view.findViewById(R.id.tv_mr_idd);
		String url = DbIndexKs.URL + "docMain" + "?did=" + did;
		new NewsAsyncTask().execute(url);
		return view;
	}
	/**
	 * Each "data" element becomes one CjbDb; for example, lowprice "100" and heightprice "300"
	 * give c_price "100-300元". A JSON error keeps the entries parsed before it, and URL or I/O
	 * errors leave the list empty.
	 */
	public List<CjbDb> getJsonJData(String url) {
		List<CjbDb> hosList = new ArrayList<CjbDb>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new URL(url).openStream());
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					CjbDb hos = new CjbDb();
					hos.c_price = jsonObject2.getString("lowprice") + "-"
							+ jsonObject2.getString("heightprice")+"元";
					hos.c_cycle = jsonObject2.getString("cycle");
					hos.c_effect = jsonObject2.getString("effectt");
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
	/**
	 * Reads the "ill" and "cid" strings of each "data" element; the caller uses only the first
	 * element.
	 */
	public List<Doc> getJsonData(String url) {
		List<Doc> indexDocList = new ArrayList<Doc>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new URL(url).openStream());
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					Doc indexDoc = new Doc();
					indexDoc.d_ill = jsonObject2.getString("ill");
					indexDoc.cid = jsonObject2.getString("cid");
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
	class NewsAsyncTask extends AsyncTask<String, Void, List<Doc>> {
		@Override
		protected List<Doc> doInBackground(String... params) {
			return getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<Doc> hos) {
			super.onPostExecute(hos);
			// A detached fragment or an empty reply leaves the list unfilled.
			if (getActivity() != null && !hos.isEmpty()) {
				Doc mList = hos.get(0);
				// Names split on the full-width comma "，" but ids on the ASCII ",", so row i pairs
				// with cid[i] by position. cid must have at least as many parts as there are rows
				// that can be clicked.
				String[] data=mList.d_ill.split("，");
				final String[] cid=mList.cid.split(",");
				List<String> dList=Arrays.asList(data);
				AdapterJb adapter = new AdapterJb(getActivity(), dList, lv_idd_jb);
				lv_idd_jb.setAdapter(adapter);
				lv_idd_jb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,long id) {		
						// The detail request goes to its own fixed address, with the clicked row's
						// cid appended.
						String jurl = "http://www.clinic.example/index.php/phone/Json/ghcjb?cid=" + cid[position];
						new JAsyncTask().execute(jurl);
					}
				});
			}
		}
	}
	class JAsyncTask extends AsyncTask<String, Void, List<CjbDb>> {
		@Override
		protected List<CjbDb> doInBackground(String... params) {
			return getJsonJData(params[0]);
		}

		@Override
		protected void onPostExecute(List<CjbDb> hos) {
			super.onPostExecute(hos);		
			// the user may have left the page while the details loaded
			if (getActivity() == null) {
				return;
			}
			// An empty list, whether from a failed request or no entries, shows mr_result.
			// Otherwise mr_result is hidden and only the first entry is shown.
			if(hos.size()==0){
				mr_result.setVisibility(View.VISIBLE);
			}else{
				mr_result.setVisibility(View.GONE);		
			CjbDb mList = hos.get(0);
			// fromHtml turns each <br/> into a line break, giving three labelled lines for price,
			// cycle and effect.
			Spanned text1 = Html.fromHtml("约定价格：" + mList.c_price + "<br/>"
					+ "约定周期：" + mList.c_cycle + "<br/>" + "约定疗效："
					+ mList.c_effect);
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					getActivity());
			dialog.setTitle("疾病详细信息");
			dialog.setIcon(R.drawable.minlogo);
			dialog.setMessage(text1);
			dialog.show();
			}
		}
	}
}
