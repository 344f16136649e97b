/*
 * Shows hospitals for one department, whose id arrives as the int extra "kid". It loads a one-row
 * grid of sub-departments from GetZks and the hospital list from findkeshi, both filtered by that
 * id. Tapping a sub-department reloads the list with URL plus "&zid=". Parsing, the no-result text
 * and opening hospital details with "hid" follow the same steps as FindHos, using HosAdapter and
 * an extra "dep" field per hospital.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.ArrKs;
import com.jalviza.enuo.adapter.HosAdapter;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.model.Hos;
import com.jalviza.enuo.utils.DataString;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//找相关科室
public class FindKeshi extends Activity {
	ImageView iv_search_fh;
	TextView search_tvfh;
	private ListView mListView;// 医院列表
	TextView mr_result;
	ProgressDialog dialog;
	// 参数
	int kid;
	private GridView mGridView;
	String zurl = null;
	/**
	 * Hospital query for this department, set in onCreate and extended by grid taps. For example,
	 * kid 4 and sub-department 9 give "...findkeshi?id=4&zid=9".
	 */
	String URL = null; 
    private static String HURL = DbIndexKs.URL + "findkeshi"; // 网络路径
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findkeshi);
		SysApplication.getInstance().addActivity(this);

		Intent intent = getIntent();
		// getExtras() returns null when the intent carries no extras, which throws here; with
		// extras but no "kid" key, getInt gives 0.
		kid = intent.getExtras().getInt("kid");
		
		iv_search_fh = (ImageView) findViewById(R.id.search_ivfk);
		search_tvfh = (TextView) findViewById(R.id.search_tvfk);
		mr_result = (TextView) findViewById(R.id.tv_mr_fk);
		search_tvfh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindKeshi.this.finish();
			}
		});
		iv_search_fh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindKeshi.this, Navigationbar.class);
				startActivity(intent);
			}
		});
		//获取左科室
		mGridView = (GridView) findViewById(R.id.gv_fd_ks);
		zurl = DbIndexKs.URL + "GetZks?id="+ kid;
		// ZksAsyncTask starts before dialog is assigned; that is fine because only NewsAsyncTask
		// uses the dialog.
		new ZksAsyncTask().execute(zurl);
		// 加载数据的时候显示进度框
		dialog = DataString.dialog(this, dialog);
		//获取医院列表
		mListView = (ListView) findViewById(R.id.lv_findkeshi);
		URL = HURL + "?id=" + kid;
		// NewsAsyncTask shows the dialog in onPreExecute, which runs inside execute, so dialog
		// must be assigned above this line.
		new NewsAsyncTask().execute(URL);
	}

	/**
	 * 解析医院数据
	 * 
	 * @param url
	 * @return
	 */
	public List<Hos> getJsonData(String url) {

		// Synchronous network read, called from doInBackground. Errors are printed and swallowed:
		// read failures give an empty list, and JSON failures give the rows parsed so far.
		List<Hos> hosList = new ArrayList<Hos>();

		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new java.net.URL(url).openStream());
			JSONObject jsonObject;
			Hos hos;
			try {
				jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);

					hos = new Hos();
					hos.hos_id = jsonObject.getString("hos_id");
					hos.hosUrl = DbIndexKs.PURL
							+ jsonObject.getString("hospital_photo");
					hos.h_hospital_name = jsonObject.getString("hospital_name");
					hos.h_dun = jsonObject.getString("dun");
					hos.h_zhen = jsonObject.getString("zhen");
					hos.h_information ="　　"
							+ jsonObject.getString("hos_information");
					// Unlike FindHos this reads "dep" and not "rank" or "yb"; any missing key
					// throws and ends the loop.
					hos.h_dep = jsonObject.getString("dep");
					hos.h_ill = "　　" + jsonObject.getString("ill");
					hosList.add(hos);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (MalformedURLException e1) {
			e1.printStackTrace();

		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return hosList;
	}

	/**
	 * 解析左科室数据
	 * 
	 * @param url
	 * @return
	 */
	List<DbIndexKs> getZKJsonData(String url) {

		// Parses sub-departments into DbIndexKs. The id is read with getInt, so a non-numeric id
		// throws and parsing stops with the rows gathered so far.
		List<DbIndexKs> indexKsList = new ArrayList<DbIndexKs>();
		DbIndexKs indexKs;
		try {

			String jsonString = IndexFragment.getInstance().readStream(
					new java.net.URL(url).openStream());
			JSONObject jsonObject;

			try {
				jsonObject = new JSONObject(jsonString);

				JSONArray jsonArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {

					jsonObject = jsonArray.getJSONObject(i);

					indexKs = new DbIndexKs();

					indexKs.id = jsonObject.getInt("id");
					indexKs.department = jsonObject.getString("department");

					indexKsList.add(indexKs);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (MalformedURLException e1) {
			e1.printStackTrace();

		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return indexKsList;

	}

	/**
	 * 解析医院信息
	 */
	class NewsAsyncTask extends AsyncTask<String, Void, List<Hos>> {

		@Override
		protected void onPreExecute() {
			// 显示进度框
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected List<Hos> doInBackground(String... params) {
			return getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<Hos> hos) {
			super.onPostExecute(hos);
			// Empty covers both no match and a failed request; the old rows are cleared either
			// way.
			if (hos.size() == 0) {
				mr_result.setVisibility(View.VISIBLE);
				mListView.setAdapter(null);
			} else {
				mr_result.setVisibility(View.GONE);
				final HosAdapter adapter = new HosAdapter(FindKeshi.this,
						hos, mListView);
				mListView.setAdapter(adapter);
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// 获取位置对应的字典ID
								Hos hos = adapter.getItem(position);
								Intent intent = new Intent(FindKeshi.this,
										IndexHosIntroduce.class);
								// The detail screen gets the hospital id as "hid".
								intent.putExtra("hid", hos.hos_id);
								startActivity(intent);
							}
						});
			}
			// 关闭进度框
			dialog.dismiss();
		}
	}
	/**
	 * 点击自定义监听
	 * 
	 */
	class ZksAsyncTask extends AsyncTask<String, Void, List<DbIndexKs>> {

		@Override
		protected List<DbIndexKs> doInBackground(String... params) {
			return getZKJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<DbIndexKs> indexDoc) {
			super.onPostExecute(indexDoc);
			// 设置适配器
			final ArrKs adapter = new ArrKs(FindKeshi.this, indexDoc, mGridView);
			mGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// 获取位置对应的字典ID
							DbIndexKs ks = adapter.getItem(position);
							int zdd = ks.id;

							// URL already holds "?id=", so the sub-department is joined with "&".
							String zu = URL + "&zid=" + zdd;
							new NewsAsyncTask().execute(zu);

						}
					});
			int size = adapter.getCount();
			int length = 100;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float density = dm.density;
			// Same sizing as FindHos. 3 items at density 1.5 give (int)(3*104*1.5) = 468 px of
			// width and 150 px columns.
			int gridviewWidth = (int) (size * (length + 4) * density);
			int itemWidth = (int) (length * density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			mGridView.setLayoutParams(params);
			mGridView.setColumnWidth(itemWidth);
			mGridView.setHorizontalSpacing(5);
			mGridView.setStretchMode(GridView.NO_STRETCH);
			// The column count equals the item count so the grid stays one row.
			mGridView.setNumColumns(size);
			mGridView.setAdapter(adapter);
		}
	}
}
