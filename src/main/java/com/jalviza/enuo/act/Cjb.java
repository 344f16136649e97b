/*
 * Loads a list of items from the cjb endpoint on a background task while a progress dialog shows,
 * then fills the ListView through CjbAdapter. Tapping a row opens ManyHos with that item's c_id
 * and statue 0. The search text closes this screen, and the search image opens Navigationbar on
 * top of it. getJsonData turns each data entry into a CjbDb with a full photo URL and a combined
 * price range.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.CjbAdapter;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.CjbDb;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.utils.DataString;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cjb extends Activity {
	private ListView mListView;
	ImageView iv_search_fh;
	TextView search_tvfh;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cjb);
		SysApplication.getInstance().addActivity(this); 
		iv_search_fh = (ImageView) findViewById(R.id.search_ivcjb);
		search_tvfh = (TextView) findViewById(R.id.search_tvcjb);
		search_tvfh.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		iv_search_fh.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(Cjb.this, Navigationbar.class); 
				startActivity(intent);
			}
		});
		// The dialog is created here and shown in onPreExecute, so it must exist before the task
		// starts.
		dialog = DataString.dialog(this, dialog);
		mListView = (ListView) findViewById(R.id.lv_index_cjb);
		String url = DbIndexKs.URL + "cjb";
		new NewsAsyncTask().execute(url);
	}

	class NewsAsyncTask extends AsyncTask<String, Void, List<CjbDb>> {
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected List<CjbDb> doInBackground(String... params) {
			return getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<CjbDb> hos) {
			super.onPostExecute(hos);
			// The adapter is final so the click listener can read the tapped row's CjbDb from it.
			// An empty list gives an empty ListView, and the dialog is still dismissed.
			final CjbAdapter adapter = new CjbAdapter(Cjb.this, hos, mListView);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					CjbDb doc = adapter.getItem(position);
					Intent intent = new Intent(Cjb.this, ManyHos.class);
					intent.putExtra("cid", doc.c_id);
					intent.putExtra("statue", "0");
					startActivity(intent);
				}
			});
			dialog.dismiss();
		}
	}

	public List<CjbDb> getJsonData(String url) {
		List<CjbDb> indexDocList = new ArrayList<CjbDb>();
		try {
			// Runs on the task's background thread and expects an object with a data array.
			String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					CjbDb indexDoc = new CjbDb();
					// photo holds a path that is prefixed with DbIndexKs.PURL to form the image
					// URL.
					indexDoc.cjbUrl = DbIndexKs.PURL
							+ jsonObject.getString("photo");
					indexDoc.c_name = jsonObject.getString("ill");
					indexDoc.c_id = jsonObject.getString("id");
					// The price is shown as a range, e.g. lowprice 800 and heightprice 1500 give
					// 800-1500元.
					indexDoc.c_price = jsonObject.getString("lowprice") + "-"
							+ jsonObject.getString("heightprice") + "元";
					indexDoc.c_cycle = jsonObject.getString("cycle");
					indexDoc.c_effect = jsonObject.getString("effectt");
					indexDoc.c_hos = jsonObject.getString("hospital_name");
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
