/*
 * Lists the hospitals that handle one condition, identified by the "cid" and "statue" intent
 * extras. One task fetches a condition summary for the list header and title. The other fetches
 * the hospital rows for MHosAdapter. Tapping a hospital opens ManyDoctor with that hospital's id
 * and the same cid, the two extras ManyDoctor reads. Only the summary task shows and dismisses the
 * shared ProgressDialog.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.MHosAdapter;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.CjbDb;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.model.Hos;
import com.jalviza.enuo.utils.DataString;
import com.jalviza.enuo.utils.SysApplication;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManyHos extends Activity {

	String cid;
	String statue;
	ProgressDialog dialog;
	ListView mListView;
	View headerView;
	TextView mh_hos;
	Intent intent;
	ImageView iv_search_fh;
	ImageView home_ivida;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manyhos);
		SysApplication.getInstance().addActivity(this);
		// headerView is kept as a field so JAsyncTask can look up the header's text views after
		// the network call.
		headerView= LayoutInflater.from(this).inflate(R.layout.mhheader, null, false);
		intent=getIntent();
		Bundle bundle=intent.getExtras();
		cid=bundle.getString("cid");
		statue=bundle.getString("statue");
		iv_search_fh = (ImageView) findViewById(R.id.search_ivmh);
		home_ivida = (ImageView) findViewById(R.id.home_ivmh);
		mListView=(ListView) findViewById(R.id.lv_mh_hos);
		mh_hos = (TextView) findViewById(R.id.mh_hos);
		// The header must be added before NewsAsyncTask sets the adapter.
		mListView.addHeaderView(headerView);
		mh_hos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_search_fh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ManyHos.this,Navigationbar.class);
				startActivity(intent);
			}
		});
		home_ivida.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ManyHos.this,Banner.class);
				startActivity(intent);
			}
		});
		dialog=DataString.dialog(ManyHos.this, dialog);
		// url feeds the condition-summary task and hurl feeds the hospital-list task. Both take
		// cid and statue unencoded.
		String url=DbIndexKs.URL+"manyhospital?cid="+cid+"&statue="+statue;
		String hurl=DbIndexKs.URL+"mhhospital?cid="+cid+"&statue="+statue;
		new JAsyncTask().execute(url);
		new NewsAsyncTask().execute(hurl);
	}
	class JAsyncTask extends
	AsyncTask<String, Void, List<CjbDb>> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();   
		dialog.show();
	}

	@Override
	protected List<CjbDb> doInBackground(String... params) {

		return getHJsonData(params[0]);
	}

	@Override
	protected void onPostExecute(List<CjbDb> result) {
		super.onPostExecute(result);
		// On an empty result the header keeps its defaults and only the dialog is closed.
		if (result.isEmpty()) {
			dialog.dismiss();
			return;
		}
		CjbDb mList=result.get(0);  	      
            // The image is looked up through the activity, while the text views below are looked
            // up through headerView.
            ImageView iv_ind_docim = (ImageView) findViewById(R.id.iv_mh_cjb); 
			TextView tv_mh_jb=(TextView) headerView.findViewById(R.id.tv_mh_jb);
			TextView tv_mh_ks=(TextView) headerView.findViewById(R.id.tv_mh_ks);
			TextView tv_mh_price=(TextView) headerView.findViewById(R.id.tv_mh_price);
			TextView tv_mh_cycle=(TextView) headerView.findViewById(R.id.tv_mh_cycle);
			tv_mh_jb.setText(mList.c_name);
			// The title is capped at 12 characters plus "..." when longer. The header field above
			// shows the full name.
			if(mList.c_name.length()>12){
				mh_hos.setText(mList.c_name.substring(0,12)+"...");
			}else{
				mh_hos.setText(mList.c_name);
			}
			tv_mh_ks.setText(mList.dep);
			// The price is wrapped in a fixed prefix and a currency suffix before it is shown.
			tv_mh_price.setText("最高"+mList.c_price+"元");
			tv_mh_cycle.setText(mList.c_cycle);
			Picasso.with(ManyHos.this).load(mList.cjbUrl).fit()
					.placeholder(R.drawable.index1_02)
					.error(R.drawable.index1_02).into(iv_ind_docim);
			dialog.dismiss();
		}
}
/**
 * JSON "ill" becomes the condition name and "height" becomes the price. A missing key stops
 * parsing and returns the rows parsed so far. Network errors return an empty list.
 */
public List<CjbDb> getHJsonData(String url) {
	List<CjbDb> indexDocList = new ArrayList<CjbDb>();
	try {
		String jsonString = IndexFragment.getInstance().readStream(
				new URL(url).openStream());
		JSONObject jsonObject;
		CjbDb indexDoc;
		try {
			jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				indexDoc = new CjbDb();
				indexDoc.cjbUrl = DbIndexKs.PURL
						+ jsonObject.getString("photo");
				indexDoc.c_id = jsonObject.getString("id");
				indexDoc.c_name = jsonObject.getString("ill");
				indexDoc.c_price = jsonObject.getString("height");
				indexDoc.c_cycle = jsonObject.getString("cycle");
				indexDoc.dep=jsonObject.getString("dep");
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
	 * This task has no onPreExecute and never touches the dialog, so the dialog's lifetime is tied
	 * only to JAsyncTask.
	 */
	class NewsAsyncTask extends AsyncTask<String, Void, List<Hos>> {

		@Override
		protected List<Hos> doInBackground(String... params) {

			return getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<Hos> result) {
			super.onPostExecute(result);
			final MHosAdapter adapter = new MHosAdapter(ManyHos.this, result, mListView);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0 is the header view
					if(position>0){
						// position - 1 skips the header row. For example, position 3 maps to the
						// third hospital, at index 2.
						Hos hos=(Hos) adapter.getItem(position-1);
						Intent intent=new Intent(ManyHos.this,ManyDoctor.class);
						intent.putExtra("hid", hos.hos_id);
						// This passes the same cid this screen was opened with, so ManyDoctor
						// fetches doctors for the same condition.
						intent.putExtra("cid", cid);
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Several JSON keys are stored in Hos fields with other names: "heightprice" goes to h_dep,
	 * "effectt" to h_ill, "cycle" to c_ill and "lowprice" to bus. Code that reads these fields
	 * must follow this mapping.
	 */
	public List<Hos> getJsonData(String url) {
		List<Hos> hosList = new ArrayList<Hos>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new URL(url).openStream());
			JSONObject jsonObject;
			Hos hos;
			try {
				jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					hos = new Hos();
					hos.hos_id=jsonObject.getString("id");
					hos.hosUrl = DbIndexKs.PURL
							+ jsonObject.getString("hospital_photo");
					hos.h_hospital_name = jsonObject.getString("hospital_name");
					hos.h_dun = jsonObject.getString("dun");
					hos.h_zhen = jsonObject.getString("zhen");
					hos.yb=jsonObject.getString("yb");
					// Two U+3000 ideographic spaces indent the first line of the description by
					// two full-width characters.
					hos.h_information = "\u3000\u3000"
							+ jsonObject.getString("hos_information");
					hos.h_dep = jsonObject.getString("heightprice");
					hos.h_ill = jsonObject.getString("effectt");
					hos.c_ill=jsonObject.getString("cycle");
					hos.bus=jsonObject.getString("lowprice");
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
