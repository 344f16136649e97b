/*
 * Shows details of one entry chosen by the "id" extra, plus a list of related items. Two tasks
 * fetch the symptom and symptom2 endpoints in parallel. NewsAsyncTask fills two text views from
 * the first entry. ZAsyncTask lists the related items, and tapping one opens Selfhos with that
 * item's id as zid.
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
import com.jalviza.enuo.adapter.ApSelf;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbSelf;
import com.jalviza.enuo.utils.DataString;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Selfzz extends Activity {

	TextView search_tvfh;
	private ListView mListView;
	ImageView iv_search_fh;

	/**
	 * Both URLs take the same "?id=" query, so one id drives both requests.
	 */
	private static String HURL = "http://www.medsite.example/index.php/phone/Json/symptom";
	private static String URL = "http://www.medsite.example/index.php/phone/Json/symptom2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selfzz);
		SysApplication.getInstance().addActivity(this);
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// The "id" extra is read unchecked, so the caller must supply it.
		String id = b.getString("id");
		iv_search_fh = (ImageView) findViewById(R.id.search_ivsz);
		search_tvfh = (TextView) findViewById(R.id.search_tvsz);
		mListView = (ListView) findViewById(R.id.lv_self);
		search_tvfh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Selfzz.this.finish();
			}
		});
		iv_search_fh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Selfzz.this, Navigationbar.class);
				startActivity(intent);
			}
		});
		String url = HURL + "?id=" + id;
		String zurl = URL + "?id=" + id;
		// Each task writes only its own views, so they may finish in either order.
		new NewsAsyncTask().execute(url);
		new ZAsyncTask().execute(zurl);
	}

	/**
	 * Builds DbSelf objects with only zz and jj set, each indented by a full-width space. Errors
	 * are printed and the list parsed so far is returned.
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
					indexDoc.zz = "　" + jsonObject.getString("zz");
					indexDoc.jj = "　" + jsonObject.getString("jj");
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
	 * Fills only zid and zhengzhuang, which are the fields the list and its click handler use. A
	 * missing key stops the loop and leaves the earlier entries.
	 */
	public List<DbSelf> getJsonzData(String url) {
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
					// The entry's "id" is stored as zid because it becomes the zid extra for
					// Selfhos.
					indexDoc.zid = jsonObject.getString("id");
					indexDoc.zhengzhuang = "　"
							+ jsonObject.getString("zhengzhuang");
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

	class NewsAsyncTask extends AsyncTask<String, Void, List<DbSelf>> {

		@Override
		protected List<DbSelf> doInBackground(String... params) {

			return getJsonData(params[0]);

		}

		@Override
		protected void onPostExecute(List<DbSelf> hos) {
			super.onPostExecute(hos);
			// An empty result leaves both views untouched instead of calling get(0).
			if (hos.isEmpty()) {
				return;
			}
			DbSelf mList = hos.get(0);
			TextView tv_s_zz = (TextView) findViewById(R.id.tv_s_zz);
			TextView tv_s_jj = (TextView) findViewById(R.id.tv_s_jj);
			// Only the zz text goes through DataString.deleteString; jj is shown as parsed.
			tv_s_zz.setText(DataString.deleteString(mList.zz));
			tv_s_jj.setText(mList.jj);
		}
	}

	class ZAsyncTask extends AsyncTask<String, Void, List<DbSelf>> {

		@Override
		protected List<DbSelf> doInBackground(String... params) {

			return getJsonzData(params[0]);

		}

		@Override
		protected void onPostExecute(final List<DbSelf> hos) {
			super.onPostExecute(hos);
			// The adapter accepts the list as returned, including an empty one after a failed
			// request.
			final ApSelf adapter = new ApSelf(Selfzz.this, hos, mListView);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					DbSelf doc = adapter.getItem(position);

					// A local Intent is used here, since this class keeps no intent field.
					Intent intent = new Intent(Selfzz.this, Selfhos.class);
					intent.putExtra("zid", doc.zid);
					startActivity(intent);

				}
			});
		}
	}

}
