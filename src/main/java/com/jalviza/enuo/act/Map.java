/*
 * Lists hospitals fetched from the server. onCreate sets the layout, registers the screen with
 * SysApplication so a full exit can close it, wires the back button, and starts NewsAsyncTask on
 * the findhos endpoint. The task parses hospitals off the main thread through FindHos.getJsonData.
 * It then binds them on the main thread with FHosAdapter, and each row opens IndexHosIntroduce
 * with that hospital's hos_id as the extra "hid".
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.FHosAdapter;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.model.Hos;
import com.jalviza.enuo.utils.SysApplication;

import java.util.List;

/**
 * 周边医院：列出服务器给出的医院（不含地图与定位）
 */
public class Map extends Activity {
	ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		SysApplication.getInstance().addActivity(this);
		findViewById(R.id.map_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.lv_map);
		// The request URL is the shared base DbIndexKs.URL plus the endpoint name, which reaches
		// doInBackground as params[0].
		new NewsAsyncTask().execute(DbIndexKs.URL + "findhos");
	}

	class NewsAsyncTask extends AsyncTask<String, Void, List<Hos>> {
		@Override
		protected List<Hos> doInBackground(String... params) {
			return FindHos.getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<Hos> hos) {
			// onPostExecute runs on the main thread, where the ListView may be touched; the
			// adapter is final so the click listener below can read from it.
			final FHosAdapter adapter = new FHosAdapter(Map.this, hos, mListView);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(Map.this, IndexHosIntroduce.class);
					intent.putExtra("hid", adapter.getItem(position).hos_id);
					startActivity(intent);
				}
			});
		}
	}
}
