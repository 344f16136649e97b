/*
 * Shows one hospital's disease list, chosen by the "hid" extra, under a header that holds a
 * horizontal grid of departments and a spinner of sub-departments. onCreate starts three
 * AsyncTasks that fetch JSON from DbIndexKs.URL endpoints: departments go into the grid,
 * sub-departments into the spinner, and disease entries into the list. Tapping a department stores
 * its id in zdd, then refetches both the list and the spinner for it. Picking a sub-department
 * refetches the list, using zdd when it is set. Tapping a list row opens IllCenter with the entry
 * id and hid.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.AdapterFh;
import com.jalviza.enuo.adapter.AdapterHossort;
import com.jalviza.enuo.adapter.CjbAdapter;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.CjbDb;
import com.jalviza.enuo.model.DbHosArea;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexHosKeshi extends Activity{
	private GridView mGridView;
	private ListView mListView;
	private Spinner mSpinner;
	ImageView iv_search_fh,home_ivida;
	TextView search_tvfh,tv_inh_ks;
	Intent intent;
	/**
	 * hid comes from the launching intent, and url, kurl and zkurl are the list, department and
	 * sub-department endpoints built from it. zdd holds the id of the last department tapped in
	 * the grid and stays null until then, which decides whether spinner picks filter the list.
	 */
	String hid,url,kurl,zkurl,zdd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_hos_keshi);
		SysApplication.getInstance().addActivity(this);
		// The header is inflated on its own and added to the list, so the department grid and
		// spinner scroll with the list and take list position 0.
		View ks = LayoutInflater.from(this).inflate(R.layout.hor_k, null);
		iv_search_fh = (ImageView)findViewById(R.id.search_ivihk);
		home_ivida = (ImageView)findViewById(R.id.home_ivihk);
		search_tvfh = (TextView)findViewById(R.id.search_tvihk);
		mListView = (ListView) IndexHosKeshi.this.findViewById(R.id.lv_hos_jk);
		mListView.addHeaderView(ks);
		intent = getIntent();
		// The launching intent must carry extras with "hid"; its value is appended unencoded to
		// all three query URLs below.
		Bundle bundle = intent.getExtras();
		hid = bundle.getString("hid");
		tv_inh_ks = (TextView)ks.findViewById(R.id.tv_inh_ks);
		tv_inh_ks.setTextColor(0xfff1aa2c);
		search_tvfh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		iv_search_fh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndexHosKeshi.this,Navigationbar.class);
				startActivity(intent);
				
			}
		});
		home_ivida.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndexHosKeshi.this,Banner.class);
				startActivity(intent);
				
			}
		});
		mGridView = (GridView)ks.findViewById(R.id.gv_hor_ks);
		// The three requests run independently and may finish in any order; each onPostExecute
		// fills only its own view (grid, spinner or list).
		kurl = DbIndexKs.URL+"hosks?hid="+hid;
		new KsAsyncTask().execute(kurl);
		mSpinner = (Spinner)ks.findViewById(R.id.sp_hor);
		zkurl = DbIndexKs.URL+"hoszks?hid="+hid;
		new ZksAsyncTask().execute(zkurl);
		url = DbIndexKs.URL+"hosjk?hid="+hid;
		new NewsAsyncTask().execute(url);
	}
	
	/**
	 * 获取科室的json数据，并封装成对象
	 */
	List<DbHosArea> getAJsonData(String url){
		// Expects a body like {"data":[{"id":...,"name":...}]}. A bad URL, an I/O error or a JSON
		// error is only logged, so the caller gets the items parsed so far, possibly an empty
		// list, and never null.
		List<DbHosArea>  indexKsList= new ArrayList<DbHosArea>();
		try{
			URL dataUrl = new URL(url);
			try {
				String json= IndexFragment.getInstance().readStream(dataUrl.openStream());
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for(int i=0;i<jsonArray.length();i++){
						JSONObject ks_obj = jsonArray.getJSONObject(i);
						DbHosArea indexKs = new DbHosArea();
						indexKs.id=ks_obj.getString("id");
						indexKs.name=ks_obj.getString("name");
						indexKsList.add(indexKs);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}catch(MalformedURLException e){
			e.printStackTrace();
		}
		return indexKsList;
	}
	/**
	 * 获取json数据，并封装成对象
	 */
	public List<CjbDb> getJsonData(String url){
		// Same shape as getAJsonData, but each row maps to a CjbDb: the photo path is prefixed
		// with DbIndexKs.PURL and the price range is joined as low-high plus 元, so lowprice "100"
		// and heightprice "300" give "100-300元". Failures are logged and yield the rows parsed so
		// far.
		List<CjbDb>  hosList= new ArrayList<CjbDb>();
		try{
			URL dataUrl = new URL(url);
			try {
				String json=IndexFragment.getInstance().readStream(dataUrl.openStream());
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for(int i=0;i<jsonArray.length();i++){
						JSONObject ks_obj = jsonArray.getJSONObject(i);
						CjbDb hos = new CjbDb();
						hos.cjbUrl=DbIndexKs.PURL+ks_obj.getString("photo");
						hos.c_name=ks_obj.getString("ill");
						hos.c_id=ks_obj.getString("id");
						hos.c_price=ks_obj.getString("lowprice")+"-"+
									ks_obj.getString("heightprice")+"元";
						hos.c_cycle=ks_obj.getString("cycle");
						hos.c_effect=ks_obj.getString("effect");
						hos.c_hos=ks_obj.getString("hospital_name");
						hosList.add(hos);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
		}catch(MalformedURLException e){
			e.printStackTrace();
		}
		return hosList;
	}
	//连接网络，更新界面
	class KsAsyncTask extends AsyncTask<String,Void,List<DbHosArea>>{

		@Override
		protected List<DbHosArea> doInBackground(String... params) {
			// Runs on a background thread, and the result is handed to onPostExecute on the UI
			// thread.
			return getAJsonData(params[0]);
		}
		@Override
		protected void onPostExecute(List<DbHosArea> indexDoc) {
			super.onPostExecute(indexDoc);
			final AdapterHossort adapter = new AdapterHossort(IndexHosKeshi.this, indexDoc, mGridView);
			int size =adapter.getCount();
			int length=100;    
	          DisplayMetrics dm = new DisplayMetrics();    
	          getWindowManager().getDefaultDisplay().getMetrics(dm);   
	          float density = dm.density;
	          // Sizes the grid so every item sits in one row: each column is 100 dp plus 4 dp of
	          // slack, converted to pixels by density. With 5 departments at density 2.0 the grid
	          // is 5*104*2 = 1040 px wide and each column is 200 px; the column count equals the
	          // item count and stretching is off, so the widths stay fixed.
	          int gridviewWidth = (int) (size * (length + 4) * density);    
	          int itemWidth = (int) (length * density);    
	          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);    
	          mGridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键     
	          mGridView.setColumnWidth(itemWidth); // 设置列表项宽     
	          mGridView.setHorizontalSpacing(5); // 设置列表项水平间距    
	          mGridView.setStretchMode(GridView.NO_STRETCH);     
	          mGridView.setNumColumns(size); // 设置列数量=列表集合数   
			mGridView.setAdapter(adapter);
			mGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long rowId) {
					DbHosArea ks = adapter.getItem(position);
					zdd=ks.id;
					// A tap stores the department id in zdd and reloads the list filtered by ks.
					// It also reloads the spinner with that department's sub-departments, which
					// replaces the spinner's adapter and listener.
					String jb = url+"&ks="+zdd;
					new NewsAsyncTask().execute(jb);
					String zu = zkurl+"&ks="+zdd;
					new ZksAsyncTask().execute(zu);
				}
				
			});
		}
	}
	class NewsAsyncTask extends AsyncTask<String,Void,List<CjbDb>>{

		@Override
		protected List<CjbDb> doInBackground(String... params) {
			return getJsonData(params[0]);
		}
		@Override
		protected void onPostExecute(List<CjbDb> hos) {
			super.onPostExecute(hos);
			final CjbAdapter adapter = new CjbAdapter(IndexHosKeshi.this, hos, mListView);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long rowId) {
					// Position 0 is the header view added in onCreate, so data rows start at 1 and
					// map to adapter index position-1.
					if(position>0){
						CjbDb doc = adapter.getItem(position-1);
						Intent intent = new Intent(IndexHosKeshi.this,IllCenter.class);
						intent.putExtra("cid", doc.c_id);
						intent.putExtra("hid", hid);
						startActivity(intent);
					}
				}
				
			});
		}
	}
	class ZksAsyncTask extends AsyncTask<String,Void,List<DbHosArea>>{

		@Override
		protected List<DbHosArea> doInBackground(String... params) {
			return getAJsonData(params[0]);
		}
		@Override
		protected void onPostExecute(List<DbHosArea> indexDoc) {
			super.onPostExecute(indexDoc);
			final AdapterFh adapter = new AdapterFh(IndexHosKeshi.this, indexDoc, mSpinner);
			mSpinner.setAdapter(adapter);
			mSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long rowId) {
					String zu;
					DbHosArea zks = adapter.getItem(position);
					// With no department tapped, the sub-department choice is ignored and the
					// unfiltered list is reloaded; otherwise both ks and zks are sent.
					if(zdd!=null){
						zu=url+"&ks="+zdd+"&zks="+zks.id;
					}else{
						zu=url;
					}
					new NewsAsyncTask().execute(zu);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		}
	}
	
}
