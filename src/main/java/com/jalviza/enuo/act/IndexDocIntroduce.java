/*
 * Shows a doctor's introduction text. onCreate takes the did extra, wires three navigation views
 * and starts NewsAsyncTask. That task fetches docMain off the UI thread through getJsonData and
 * writes the first record's introduce field into tv_ind_intr.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.Doc;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexDocIntroduce extends Activity {
	private static String HURL = "http://api.clinic.example/index.php/phone/Json/docMain";

	ImageView iv_search_fh;
	ImageView home_ivida;
	TextView search_tvfh;
	TextView tv_ind_int;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_doc_introduce);

		Intent intent = getIntent();
		// Requires a "did" string in the launching intent's extras; without extras getExtras() is
		// null and this throws.
		String did = intent.getExtras().getString("did");
		String url = HURL + "?did=" + did;
		iv_search_fh = (ImageView) findViewById(R.id.search_ividi);
		home_ivida = (ImageView) findViewById(R.id.home_ividi);
		search_tvfh = (TextView) findViewById(R.id.search_tvidi);
		tv_ind_int = (TextView) findViewById(R.id.tv_ind_int);

		search_tvfh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only this view closes the screen; the two image views start Navigationbar or
				// Banner on top of it.
				finish();
			}
		});
		iv_search_fh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndexDocIntroduce.this,
						Navigationbar.class);
				startActivity(intent);
			}
		});
		home_ivida.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndexDocIntroduce.this,
						Banner.class);
				startActivity(intent);
			}
		});

		tv_ind_int.setTextColor(0xfff1aa2c);
		
		new NewsAsyncTask().execute(url);
	}

	class NewsAsyncTask extends AsyncTask<String, Void, List<Doc>> {

		@Override
		protected List<Doc> doInBackground(String... params) {
			return getJsonData(params[0]);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(List<Doc> hos) {
			super.onPostExecute(hos);
			// nothing loaded, e.g. the request failed
			if (hos.isEmpty()) {
				return;
			}

			// Only the first record is shown, even if data holds several.
			Doc mList = hos.get(0);
			TextView tv_ind_intr = (TextView) IndexDocIntroduce.this
					.findViewById(R.id.tv_ind_intr);
			// tv_ind_intr is looked up here rather than in onCreate, so it is touched only once
			// data has arrived.
			tv_ind_intr.setText(mList.introduce);
		}

	}

	public List<Doc> getJsonData(String url) {
		List<Doc> indexDocList = new ArrayList<Doc>();
		try {
			// Errors are printed, not thrown. A failed request returns an empty list, and a JSON
			// error keeps the records parsed before it.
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
					// Two ideographic spaces are prepended so the first line of the displayed text
					// is indented.
					indexDoc.introduce = "　　" + jsonObject.getString("introduce");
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
