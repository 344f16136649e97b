/*
 * Shows the comments for the hospital whose id arrives as the "hid" extra. onCreate inflates a
 * header holding six category labels and wires the navigation controls. It then starts two
 * requests: NewsAsyncTask for the per-category counts (inhcomm) and CAsyncTask for all comments
 * (inhcommc). When the counts arrive, the labels show "name(count)" text and get click handlers.
 * Each handler highlights its own label and reruns CAsyncTask with a pj filter, replacing the list
 * adapter. The labels stay unclickable until a counts response with at least one entry has been
 * parsed.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.IndexhComm;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.model.Hos;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院评价页面
 */
public class IndexHosComment extends Activity {
	TextView search_tvfh;
	Intent intent;
	ImageView iv_search_fh;
	ImageView home_ivida;
	private ListView mListView;
	/**
	 * The six category labels live in the inflated header, while tv_ind_int belongs to the
	 * activity layout.
	 */
	TextView tv_hcomm_all,tv_hcomm_fw,tv_hcomm_jn,tv_hcomm_hj,
	tv_hcomm_wz,tv_hcomm_yl,tv_ind_int;//全部、服务、技能、环境、误诊、医疗纠纷
	/**
	 * Base comment URL; each category handler appends "&pj=n" to it.
	 */
	String curl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_hos_comment);
		SysApplication.getInstance().addActivity(this);
		View ind=LayoutInflater.from(this).inflate(R.layout.lv_inhcom, null);
		
		intent=getIntent();
		Bundle bundle=intent.getExtras();
		// Required extra; without any extras, getExtras returns null and this line throws.
		String hid=bundle.getString("hid");//接受传递过来的id
		String url =DbIndexKs.URL+"inhcomm?hid="+hid;//医院内部的评价
		
		iv_search_fh =(ImageView) findViewById(R.id.search_ivihc);
		home_ivida =(ImageView) findViewById(R.id.home_ivihc);
		search_tvfh=(TextView) findViewById(R.id.search_tvihc);
		mListView =(ListView) findViewById(R.id.lv_index_hoscomm);
		// Added before any adapter is set, so the header stays above every comment list that
		// CAsyncTask installs later.
		mListView.addHeaderView(ind);
		
		//评价分类标签
		tv_hcomm_all=(TextView) ind.findViewById(R.id.tv_hcomm_all);
		 tv_hcomm_fw=(TextView) ind.findViewById(R.id.tv_hcomm_fw);
		 tv_hcomm_jn=(TextView) ind.findViewById(R.id.tv_hcomm_jn);
		 tv_hcomm_hj=(TextView) ind.findViewById(R.id.tv_hcomm_hj);
		 tv_hcomm_wz=(TextView) ind.findViewById(R.id.tv_hcomm_wz);
		 tv_hcomm_yl=(TextView) ind.findViewById(R.id.tv_hcomm_yl);
		tv_ind_int=(TextView) findViewById(R.id.tv_inh_comm);//文字
		// 后退按钮监听
		search_tvfh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();// 结束当前的页面
			}
		});
		iv_search_fh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndexHosComment.this,Navigationbar.class);
				startActivity(intent);
			}
		});
		
		// 返回首页
		home_ivida.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndexHosComment.this,Banner.class);
				startActivity(intent);
			}
		});
		
		//高亮当前标签文字
		tv_ind_int.setTextColor(0xfff1aa2c);
		new NewsAsyncTask().execute(url);
		curl =DbIndexKs.URL+"inhcommc?hid="+hid;//评论地址
		
		//查询全部评论
		new CAsyncTask().execute(curl);		
	}
	
	@SuppressWarnings("rawtypes")
	class NewsAsyncTask extends AsyncTask<String, Void, List<Hos>>{
		@Override
		protected List<Hos> doInBackground(String... params) {
			return getCaJsonData(params[0]);
		}
		@Override
		protected void onPostExecute(List<Hos> hos) {
			super.onPostExecute(hos);
			// With no counts, the labels keep their layout text and never get click handlers.
			if(hos.isEmpty()){
				return;
			}
			Hos mList = hos.get(0);
			// "All" is highlighted by default because the comment request started in onCreate has
			// no filter.
			tv_hcomm_all.setTextColor(0xfff1aa2c);
			tv_hcomm_all.setText(mList.c_df);
			tv_hcomm_fw.setText(mList.c_dfw);
			tv_hcomm_jn.setText(mList.c_djn);
			tv_hcomm_hj.setText(mList.c_dhj);
			 tv_hcomm_wz.setText(mList.c_dwz);
			tv_hcomm_yl.setText(mList.c_dyl);
			
			//进行点击事件的处理
			tv_hcomm_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resetTabColors();
					tv_hcomm_all.setTextColor(0xfff1aa2c);
					new CAsyncTask().execute(curl);	
					
				}
			});
			// The category-to-filter mapping is fw→0, jn→1, hj→2, wz→3, yl→4. For example, tapping
			// hj requests curl+"&pj=2".
			tv_hcomm_fw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resetTabColors();
					tv_hcomm_fw.setTextColor(0xfff1aa2c);
					new CAsyncTask().execute(curl+"&pj=0");	
				}
			});
			tv_hcomm_jn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resetTabColors();
					tv_hcomm_jn.setTextColor(0xfff1aa2c);
					new CAsyncTask().execute(curl+"&pj=1");	
				}
			});
			tv_hcomm_hj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resetTabColors();
					tv_hcomm_hj.setTextColor(0xfff1aa2c);
					new CAsyncTask().execute(curl+"&pj=2");	
				}
			});
			tv_hcomm_wz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resetTabColors();
					tv_hcomm_wz.setTextColor(0xfff1aa2c);
					new CAsyncTask().execute(curl+"&pj=3");	
				}
			});
			tv_hcomm_yl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resetTabColors();
					tv_hcomm_yl.setTextColor(0xfff1aa2c);
					new CAsyncTask().execute(curl+"&pj=4");	
				}
			});
		}
	}
	
	@SuppressWarnings("rawtypes")
	class CAsyncTask extends AsyncTask<String, Void, List<Hos>>{
		@Override
		protected List<Hos> doInBackground(String... params) {
			return getJsonData(params[0]);
		}
		@Override
		protected void onPostExecute(List<Hos> hos) {
			super.onPostExecute(hos);
			IndexhComm listItemAdapter=new IndexhComm(IndexHosComment.this, hos,mListView);
			mListView.setAdapter(listItemAdapter);
		}
		
	}
	
	
	//获取各类评论数量
	public List<Hos> getCaJsonData(String url) {
		List<Hos> indexDocList = new ArrayList<Hos>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObj.getJSONArray("pj");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonTemp = jsonArray.getJSONObject(i);
					Hos indexDoc = new Hos();
					indexDoc.c_df="全部("+jsonTemp.getString("df")+")";
					indexDoc.c_dfw="服务("+jsonTemp.getString("dfw")+")";
					indexDoc.c_djn="技能("+jsonTemp.getString("djn")+")";
					indexDoc.c_dhj="环境("+jsonTemp.getString("dhj")+")";
					indexDoc.c_dwz="误诊("+jsonTemp.getString("dwz")+")";
					indexDoc.c_dyl="医疗纠纷("+jsonTemp.getString("dyl")+")";
				
					indexDocList.add(indexDoc);
				}
				return indexDocList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return indexDocList;
	}
	//重置标签文字颜色
	private void resetTabColors() {
		tv_hcomm_all.setTextColor(0xff000000);
		tv_hcomm_fw.setTextColor(0xff000000);
		tv_hcomm_jn.setTextColor(0xff000000);
		tv_hcomm_hj.setTextColor(0xff000000);
		 tv_hcomm_wz.setTextColor(0xff000000);
		tv_hcomm_yl.setTextColor(0xff000000);
		}
		
	//获取评论列表
		public List<Hos> getJsonData(String url) {
			List<Hos> indexDocList = new ArrayList<Hos>();
			try {
				String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(jsonString);
					JSONArray jsonArray = jsonObj.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonTemp = jsonArray.getJSONObject(i);
						Hos indexDoc = new Hos();
						indexDoc.c_user=jsonTemp.getString("user");
						indexDoc.c_nowdate=jsonTemp.getString("nowdate");
						indexDoc.c_ill=jsonTemp.getString("ill");
						indexDoc.c_doctor=jsonTemp.getString("doctor");
						indexDoc.c_content=jsonTemp.getString("content");
						// When the zhui key is missing, optString returns the fallback text
						// "null", and that text is stored in c_zhui.
						String  zhui=jsonTemp.optString("zhui", "null");
						if(zhui!=null){
							indexDoc.c_zhui=zhui;
						}
						indexDocList.add(indexDoc);
					}
					return indexDocList;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return indexDocList;
		}
	

}
