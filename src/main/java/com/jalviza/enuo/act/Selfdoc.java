/*
 * Shows the doctors linked to the zid passed in the launching intent, plus one line of text about
 * that item. onCreate builds two request URLs from zid and starts two independent background
 * tasks. NewsAsyncTask parses the selfchild response with getJsonData and fills one text view.
 * DAsyncTask parses the selfdoc response with getJsondData and binds the doctor list. The
 * tv_th_hos view opens Selfhos with the same zid, so the two screens can switch back and forth.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.SDocAdapter;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbSelf;
import com.jalviza.enuo.model.Doc;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Selfdoc extends Activity {

	ImageView iv_search_fh;
	ImageView home_ivida;
	TextView search_tvfh;
	private ListView dListView;
	TextView tv_th_hos;
	Intent intent;
	/**
	 * Kept as a field because the tv_th_hos click handler runs after onCreate returns and still
	 * needs it.
	 */
	String zid;

	/**
	 * Both endpoints share this base; for zid "7" the doctor request becomes URL +
	 * "/selfdoc?zid=7".
	 */
	private static String URL = "http://www.medsite.example/index.php/phone/Json";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selfdoc);
		SysApplication.getInstance().addActivity(this);
		intent = getIntent();
		Bundle b = intent.getExtras();
		// The extras and the "zid" key are read without a check, so every caller must start this
		// screen with a zid extra.
		zid = b.getString("zid");
		String url = URL + "/selfchild?zid=" + zid;
		String durl = URL + "/selfdoc?zid=" + zid;
		iv_search_fh = (ImageView) findViewById(R.id.search_ivsd);
		home_ivida = (ImageView) findViewById(R.id.home_ivsd);
		search_tvfh = (TextView) findViewById(R.id.search_tvsd);
		dListView = (ListView) findViewById(R.id.lv_selfd);
		tv_th_hos = (TextView) findViewById(R.id.tv_th_hos);
		search_tvfh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Selfdoc.this.finish();
			}
		});
		iv_search_fh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent field is reused: it first holds the launching intent and is then
				// overwritten by each click before the next screen starts.
				intent = new Intent(Selfdoc.this,
						Navigationbar.class);
				startActivity(intent);
			}
		});
		home_ivida.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(Selfdoc.this, Banner.class);
				startActivity(intent);
			}
		});
		tv_th_hos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(Selfdoc.this, Selfhos.class);
				intent.putExtra("zid", zid);
				startActivity(intent);
			}
		});

		// Neither task depends on the other and each updates a different view, so the order they
		// finish in does not matter.
		new NewsAsyncTask().execute(url);
		new DAsyncTask().execute(durl);

	}

	/**
	 * Runs on NewsAsyncTask's background thread and keeps only each "data" entry's "maybe" text,
	 * indented with a full-width space. A URL, IO or JSON failure is printed and the list built so
	 * far is returned, so the result is empty or partial but never null.
	 */
	public List<DbSelf> getJsonData(String url) {
		List<DbSelf> indexDocList = new ArrayList<DbSelf>();
		try {

			String jsonString = IndexFragment.getInstance().readStream(
					new java.net.URL(url).openStream());
			DbSelf indexDoc;
			JSONObject jsonObject;
			JSONArray jsonArray;
			try {
				jsonObject = new JSONObject(jsonString);
				jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);

					indexDoc = new DbSelf();
					indexDoc.maybe = "　"
							+ jsonObject.getString("maybe");
					indexDocList.add(indexDoc);
				}
				return indexDocList;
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
	 * Same download-and-parse path as getJsonData, mapping each entry to a Doc. A missing key
	 * throws JSONException, which ends the loop and returns only the doctors parsed before it.
	 */
	public List<Doc> getJsondData(String url) {
		List<Doc> indexDocList = new ArrayList<Doc>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new java.net.URL(url).openStream());
			Doc indexDoc;
			JSONObject jsonObject;
			JSONArray jsonArray;
			try {
				jsonObject = new JSONObject(jsonString);
				jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);

					indexDoc = new Doc();
					// doctor_photo holds a path on the site, so the host is prepended to form a
					// full image URL.
					indexDoc.doctorUrl = "http://www.medsite.example"
							+ jsonObject.getString("doctor_photo");
					// This id is what a row click later passes to DocInfo as "did".
					indexDoc.d_id = jsonObject.getString("doctor_id");
					indexDoc.d_name = jsonObject.getString("name");
					indexDoc.d_nuo = jsonObject.getString("nuo");
					indexDoc.d_professional = jsonObject
							.getString("professional");
					indexDoc.d_hospital_name = jsonObject
							.getString("hospital_name");
					indexDoc.d_treatment = jsonObject.getString("treatment");

					indexDocList.add(indexDoc);
				}
				return indexDocList;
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

	class DAsyncTask extends AsyncTask<String, Void, List<Doc>> {

		@Override
		protected List<Doc> doInBackground(String... params) {

			return getJsondData(params[0]);

		}

		@Override
		protected void onPostExecute(final List<Doc> indexDoc) {
			super.onPostExecute(indexDoc);
			// An empty list from a failed request still builds an adapter and simply shows no
			// rows.
			final SDocAdapter adapter = new SDocAdapter(Selfdoc.this, indexDoc,
					dListView);
			dListView.setAdapter(adapter);
			dListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Doc doc = adapter.getItem(position);
					intent = new Intent(Selfdoc.this,DocInfo.class);
					intent.putExtra("did", doc.d_id);
					startActivity(intent);

				}
		    });
	
		}
	}

	class NewsAsyncTask extends AsyncTask<String, Void, List<DbSelf>> {

		@Override
		protected List<DbSelf> doInBackground(String... params) {

			return getJsonData(params[0]);

		}

		@Override
		protected void onPostExecute(List<DbSelf> hos) {
			super.onPostExecute(hos);
			// Skipping an empty result avoids get(0) throwing and leaves the text view as it was.
			if (hos.isEmpty()) {
				return;
			}
			DbSelf mList = hos.get(0);
			TextView tv_m_jb = (TextView) findViewById(R.id.tv_d_jb);
			tv_m_jb.setText(mList.maybe);
			
		}
	}
}
