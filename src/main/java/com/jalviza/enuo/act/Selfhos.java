/*
 * Shows the hospitals linked to the zid passed in the launching intent, plus one line of text
 * about that item. onCreate derives two URLs from zid and starts two independent background tasks.
 * NewsAsyncTask sends the selfchild text through getJsonData into a single view. HAsyncTask sends
 * the selfhos list through getJsonhData into the ListView. It is opened from Selfzz rows and from
 * Selfdoc, and its tv_th_doc view opens Selfdoc with the same zid.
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
import com.jalviza.enuo.adapter.SHosAdapter;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbSelf;
import com.jalviza.enuo.model.Hos;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Selfhos extends Activity {

	ImageView iv_search_fh;
	ImageView home_ivida;
	TextView search_tvfh;
	private ListView hListView;
	TextView tv_th_doc;
	Intent intent;
	/**
	 * Stored so the tv_th_doc click, which fires after onCreate, can hand the same zid to Selfdoc.
	 */
	String zid;
	private static String URL = "http://www.medsite.example/index.php/phone/Json";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selfhos);
		SysApplication.getInstance().addActivity(this);
		intent = getIntent();
		Bundle b = intent.getExtras();
		// No check is made for the extras or the key, so this screen expects a "zid" extra from
		// every caller.
		zid = b.getString("zid");
		String url = URL + "/selfchild?zid=" + zid;
		// For zid "7" this becomes URL + "/selfhos?zid=7"; the selfchild URL above uses the same
		// zid.
		String hurl = URL + "/selfhos?zid=" + zid;
		iv_search_fh = (ImageView) findViewById(R.id.search_ivsh);
		home_ivida = (ImageView) findViewById(R.id.home_ivsh);
		search_tvfh = (TextView) findViewById(R.id.search_tvsh);
		hListView = (ListView) findViewById(R.id.lv_selfh);
		tv_th_doc = (TextView) findViewById(R.id.tv_th_doc);
		search_tvfh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Selfhos.this.finish();
			}
		});
		iv_search_fh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(Selfhos.this,
						Navigationbar.class);
				startActivity(intent);
			}
		});
		home_ivida.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(Selfhos.this, Banner.class);
				startActivity(intent);
			}
		});
		tv_th_doc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(Selfhos.this, Selfdoc.class);
				intent.putExtra("zid", zid);
				startActivity(intent);
			}
		});
		// Each task updates its own view, so they may finish in either order.
		new NewsAsyncTask().execute(url);
		new HAsyncTask().execute(hurl);

	}

	/**
	 * Reads the "data" array and keeps each entry's "maybe" text behind a full-width space. Any
	 * failure is printed rather than thrown, and the caller gets the list built so far.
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
	 * Touches no instance state, which lets it be static. Each entry becomes a Hos with its photo
	 * path turned into a full URL. A missing key stops parsing at that entry, leaving only the
	 * earlier hospitals.
	 */
	public static List<Hos> getJsonhData(String url) {
		List<Hos> indexDocList = new ArrayList<Hos>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new java.net.URL(url).openStream());
			Hos indexDoc;
			JSONObject jsonObject;
			JSONArray jsonArray;
			try {
				jsonObject = new JSONObject(jsonString);
				jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					indexDoc = new Hos();
					// The hospital id comes from the "id" key and is later passed to
					// IndexHosIntroduce as "hid".
					indexDoc.hos_id = jsonObject.getString("id");
					indexDoc.hosUrl = "http://www.medsite.example"
							+ jsonObject.getString("hospital_photo");
					indexDoc.h_hospital_name = jsonObject
							.getString("hospital_name");
					indexDoc.h_dun = jsonObject.getString("dun");
					indexDoc.h_zhen = jsonObject.getString("zhen");
					indexDoc.h_rank = jsonObject.getString("rank");
					indexDoc.yb = jsonObject.getString("yb");
					indexDoc.address = jsonObject.getString("address");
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

	class HAsyncTask extends AsyncTask<String, Void, List<Hos>> {

		@Override
		protected List<Hos> doInBackground(String... params) {

			return getJsonhData(params[0]);

		}

		@Override
		protected void onPostExecute(final List<Hos> hos) {
			super.onPostExecute(hos);
			// A failed or empty request still yields a list, so the adapter is built with zero
			// rows rather than receiving null.
			final SHosAdapter adapter = new SHosAdapter(Selfhos.this, hos,
					hListView);
			hListView.setAdapter(adapter);
			hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {

					// The tapped position indexes the adapter's list directly, giving that row's
					// Hos.
					Hos hos = adapter.getItem(position);
					intent = new Intent(Selfhos.this,
							IndexHosIntroduce.class);
					intent.putExtra("hid", hos.hos_id);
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
			// Returning early on an empty result keeps get(0) from throwing.
			if (hos.isEmpty()) {
				return;
			}
			DbSelf mList = hos.get(0);
			TextView tv_m_jb = (TextView) findViewById(R.id.tv_m_jb);
			tv_m_jb.setText(mList.maybe);
			
		}
	}
}
