/*
 * Shows a hospital search screen. On creation it starts three background loads: one fills the area
 * spinner, one fills a one-row grid of categories, and one fills the hospital list. Choosing an
 * area rewrites the shared URL field, then reloads both the hospital list and that area's
 * categories. Tapping a category reloads the hospital list with URL plus a zid parameter. Each
 * load parses a JSON object whose "data" array holds the rows, and tapping a hospital opens its
 * detail screen with its hos_id.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.AdapterFh;
import com.jalviza.enuo.adapter.AdapterHossort;
import com.jalviza.enuo.adapter.FHosAdapter;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbHosArea;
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

//找医院
public class FindHos extends Activity {
	ImageView iv_search_fh;
	TextView search_tvfh;
	private Spinner mSpinner;// 地区
	private ListView mListView;// 医院列表
	TextView mr_result;// 没搜索到结果提示信息
	private GridView mGridView;
	ProgressDialog dialog;
	/**
	 * Base endpoint for the hospital list; the first, unfiltered load uses it with no query.
	 */
	String HURL = DbIndexKs.URL + "findhos";
	String zurl=null;
	/**
	 * Hospital query for the current area, read by the category grid. It starts as HURL plus "?"
	 * so a category tap before any area pick still forms a query, e.g. "...findhos?&zid=7". After
	 * picking area 3 it becomes "...findhos?id=3&zid=7".
	 */
	String URL=HURL+"?";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findhos);
		SysApplication.getInstance().addActivity(this);
		
		iv_search_fh = (ImageView) findViewById(R.id.search_ivfh);
		search_tvfh = (TextView) findViewById(R.id.search_tvfh);
		mr_result = (TextView) findViewById(R.id.tv_mr_fh);
		mSpinner = (Spinner) findViewById(R.id.sp_arrange);
		
		search_tvfh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FindHos.this.finish();
			}
		});
		iv_search_fh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindHos.this, Navigationbar.class);
				startActivity(intent);
			}
		});
		
		// 加载数据的时候显示进度框
		dialog = DataString.dialog(this, dialog);
		//地区
		String url = DbIndexKs.URL + "hosarea";
		new KsAsyncTask().execute(url);
		//左科室
		mGridView = (GridView) findViewById(R.id.gv_fdh_ks);
		// zurl is kept without a query so the area listener can append "?id=" to it later.
		zurl = DbIndexKs.URL + "hossort";
		new ZksAsyncTask().execute(zurl);
		//获取医院列表
		mListView = (ListView) findViewById(R.id.lv_findhos);
		// This must run after dialog is assigned above, because execute calls onPreExecute at once
		// and that shows the dialog.
		new NewsAsyncTask().execute(HURL);
	}

	/**
	 * 解析医院数据
	 * 
	 * @param url
	 * @return
	 */
	public static List<Hos> getJsonData(String url) {

		// Fetches url synchronously, so it must run off the UI thread, as doInBackground does.
		// Failures are only printed. A bad URL or read error returns an empty list, and a JSON
		// error returns the rows parsed before it, so an empty result means either no hospitals or
		// a failed request.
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
					// getString throws when a key is missing, which ends the loop and drops that
					// row and every later one.
					hos.hos_id = jsonObject.getString("hos_id");
					// The photo path from the server gets the DbIndexKs.PURL prefix to form the
					// image address.
					hos.hosUrl = DbIndexKs.PURL
							+ jsonObject.getString("hospital_photo");
					hos.h_hospital_name = jsonObject.getString("hospital_name");
					hos.h_dun = jsonObject.getString("dun");
					hos.h_zhen = jsonObject.getString("zhen");
					hos.h_rank = jsonObject.getString("rank");
					hos.yb = jsonObject.getString("yb");
					// Two full-width spaces are put in front of the introduction and the illness
					// text, so both start indented.
					hos.h_information = "　　" + jsonObject.getString("hos_information");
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
	/**********地区***科室*********/
	/**
	 * 解析地区、科室数据
	 * 
	 * @param url
	 * @return
	 */
	List<DbHosArea> getAJsonData(String url) {

		// Parses rows of id and name into DbHosArea. Both the area list and the category list use
		// it, since both arrive as a "data" array of id/name objects. Errors are handled as in
		// getJsonData: empty on read failure, partial on a JSON error.
		List<DbHosArea> indexKsList = new ArrayList<DbHosArea>();
		DbHosArea indexKs;
		try {

			String jsonString = IndexFragment.getInstance().readStream(
					new java.net.URL(url).openStream());
			JSONObject jsonObject;

			try {
				jsonObject = new JSONObject(jsonString);

				JSONArray jsonArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {

					jsonObject = jsonArray.getJSONObject(i);

					indexKs = new DbHosArea();

					indexKs.id = jsonObject.getString("id");
					indexKs.name = jsonObject.getString("name");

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
	 * 点击自定义监听
	 *
	 */
	class KsAsyncTask extends AsyncTask<String, Void, List<DbHosArea>> {

		@Override
		protected List<DbHosArea> doInBackground(String... params) {

			// Fetches the area list from the hosarea URL off the UI thread; onPostExecute then
			// binds it to the spinner.
			return getAJsonData(params[0]);

		}

		@Override
		protected void onPostExecute(List<DbHosArea> indexDoc) {

			super.onPostExecute(indexDoc);

			// 设置适配器
			final AdapterFh adapter = new AdapterFh(FindHos.this, indexDoc,
					mSpinner);
			mSpinner.setAdapter(adapter);
					mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {				
							// 获取位置对应的字典ID
							DbHosArea ks = adapter.getItem(position);
							// The selected area's id feeds both the hospital request and the
							// category request below.
							String areaId = ks.id;
							// Overwrites the shared URL so later category taps filter within this
							// area.
							URL=HURL+"?id="+areaId;					
							new NewsAsyncTask().execute(URL);								
							//获取该地区的科室
							String zu=zurl+"?id="+areaId;
							// Categories are reloaded per area; ZksAsyncTask then rebuilds the
							// grid, its size and its click listener.
							new ZksAsyncTask().execute(zu);
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {					
						}
					});

		}
	}
	/**
	 * 解析医院信息
	 */
	class NewsAsyncTask extends AsyncTask<String, Void, List<Hos>> {

		@Override
		protected void onPreExecute() {
			// 显示进度框
			super.onPreExecute();
			// dialog is assigned in onCreate before any of these tasks start.
			dialog.show();
		}
		@Override
		protected List<Hos> doInBackground(String... params) {

			return getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<Hos> hos) {
			super.onPostExecute(hos);
			// An empty list, from no matches or a failed request, shows the no-result text and
			// clears the old rows.
			if (hos.size() == 0) {
				mr_result.setVisibility(View.VISIBLE);
				mListView.setAdapter(null);
			} else {
				mr_result.setVisibility(View.GONE);
				// The adapter is final so the click listener reads rows from the same list the
				// view shows.
				final FHosAdapter adapter = new FHosAdapter(FindHos.this,
						hos, mListView);
				mListView.setAdapter(adapter);
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// 获取位置对应的字典ID
								Hos hos = adapter.getItem(position);
								Intent intent = new Intent(FindHos.this,
										IndexHosIntroduce.class);
								// IndexHosIntroduce receives the hospital id as the "hid" extra.
								intent.putExtra("hid", hos.hos_id);
								startActivity(intent);
							}
						});
			}
			// 关闭进度框
			dialog.dismiss();
		}
	}
	/**********左科室*********/
	/**
	 * 点击自定义监听
	 *
	 */
	class ZksAsyncTask extends AsyncTask<String, Void, List<DbHosArea>> {

		@Override
		protected List<DbHosArea> doInBackground(String... params) {
			return getAJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<DbHosArea> indexDoc) {
			super.onPostExecute(indexDoc);
			// 设置适配器
			final AdapterHossort adapter = new AdapterHossort(FindHos.this, indexDoc, mGridView);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 获取位置对应的字典ID
					DbHosArea ks = adapter.getItem(position);
					String zdd = ks.id;
					
					// Adds the category to the current area query; see URL for sample strings.
					String zu=URL+"&zid="+zdd;
					new NewsAsyncTask().execute(zu);
					
				}
			});
			int size = adapter.getCount();
			int length = 100;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float density = dm.density;
			// Sizes the grid so all categories sit in one row: item count times (100 + 4) dp,
			// converted to pixels. With 5 categories at density 2.0, gridviewWidth = 5*104*2 =
			// 1040 and itemWidth = 200; an empty list gives width 0.
			int gridviewWidth = (int) (size * (length + 4) * density);
			int itemWidth = (int) (length * density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			mGridView.setLayoutParams(params);
			mGridView.setColumnWidth(itemWidth);
			mGridView.setHorizontalSpacing(5);
			mGridView.setStretchMode(GridView.NO_STRETCH);
			// One column per item keeps the grid a single horizontal row, and NO_STRETCH holds
			// each column at itemWidth.
			mGridView.setNumColumns(size);
			mGridView.setAdapter(adapter);
		}
	}
}
