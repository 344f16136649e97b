/*
 * Shows one illness record and the doctors linked to it, for the cid and hid passed as extras in
 * the launching intent. onCreate attaches an inflated header to the list, wires the navigation
 * controls, then starts two independent background tasks. JAsyncTask fetches the illness record
 * and fills the header and the title text. NewsAsyncTask shows the shared progress dialog, fetches
 * the doctors, installs the list adapter and row clicks, then dismisses the dialog. Both fetch
 * methods read the "data" array of a JSON object and copy string fields into model objects,
 * returning whatever was collected if reading or parsing fails.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.MdDoctorAdapter;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.CjbDb;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.model.Doc;
import com.jalviza.enuo.utils.DataString;
import com.jalviza.enuo.utils.SysApplication;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看病种信息及相关医生
 * 
 */

public class IllCenter extends Activity {
	Intent intent;
	ImageView iv_search_fh;
	ImageView home_ivida;
	/**
	 * Both ids are put unencoded into the query strings of both requests.
	 */
	String cid;
	String hid;
	TextView mh_hos;
	ListView mListView;
	View zks;//列表头部布局
	ProgressDialog dialog;//进度条
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manyhos);
		SysApplication.getInstance().addActivity(this);
		zks=LayoutInflater.from(this).inflate(R.layout.illheader, null, false);
		
		intent=getIntent();
		// The intent must carry extras; with none, getExtras returns null and the next line
		// throws.
		Bundle bundle=intent.getExtras();
		cid=bundle.getString("cid");//接受传递过来的id
		hid=bundle.getString("hid");//接受传递过来的id
		//获取id
		iv_search_fh =(ImageView) findViewById(R.id.search_ivmh);
		home_ivida =(ImageView) findViewById(R.id.home_ivmh);
		mListView=(ListView) findViewById(R.id.lv_mh_hos);
		mh_hos=(TextView) findViewById(R.id.mh_hos);
		// The header goes in before any adapter is set, so list position 0 is always the header
		// and doctor rows start at position 1.
		mListView.addHeaderView(zks);
		mh_hos.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				finish();//结束当前页面
				
			}});
		//返回
		iv_search_fh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IllCenter.this,Navigationbar.class);
				startActivity(intent);
			}
		});
		//返回首页
		home_ivida.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IllCenter.this,Banner.class);
				startActivity(intent);
			}
		});
		//加入进度条
		dialog=DataString.dialog(IllCenter.this, dialog);
		
		//定义url地址
		String url =DbIndexKs.URL+"illcenter?cid="+cid+"&hid="+hid;
		String hurl =DbIndexKs.URL+"mddoctor?cid="+cid+"&hid="+hid;
		// The two tasks do not wait on each other, so the header and the doctor list may fill in
		// either order.
		new JAsyncTask().execute(url);
		new NewsAsyncTask().execute(hurl);
	
	}
	
	@SuppressWarnings("rawtypes")
	class JAsyncTask extends AsyncTask<String, Void, List<CjbDb>>{
		@Override
		protected List<CjbDb> doInBackground(String... params) {
			return getHJsonData(params[0]);
		}
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(List<CjbDb> hos) {
			super.onPostExecute(hos);
			// An empty list means the fetch failed or "data" was empty; the header then keeps its
			// inflated layout text.
			if(hos.isEmpty()){
				return;
			}
			// Only the first record is shown; any others are ignored.
			CjbDb mList = hos.get(0);
			//加载病种信息
			ImageView iv_ind_docim=(ImageView) findViewById(R.id.iv_illh_cjb);
			TextView tv_mh_jb=(TextView) zks.findViewById(R.id.tv_illh_jb);//ill 病名
			TextView tv_mh_ks=(TextView) zks .findViewById(R.id.tv_illh_hos);//医院
			TextView tv_mh_price=(TextView) zks .findViewById(R.id.tv_illh_price);//价格
			TextView tv_mh_cycle=(TextView) zks .findViewById(R.id.tv_illh_cycle);//周期
			TextView tv_mh_effect=(TextView) zks.findViewById(R.id.tv_illh_effect);//效果
			
			//开始加载内容
			tv_mh_jb.setText(mList.c_name);
			// Only the title is cut: a 15-character name shows its first 12 characters plus "...",
			// while the header shows the full name.
			if(mList.c_name.length()>12){
				mh_hos.setText(mList.c_name.substring(0, 12)+"...");
			}else{
				mh_hos.setText(mList.c_name);
			}
			tv_mh_ks.setText(mList.c_hos);//加载 医院
			tv_mh_price.setText(mList.c_price);
			tv_mh_cycle.setText( mList.c_cycle);
			// The effect field holds HTML markup, so it is converted to styled text before
			// display.
			Spanned charSequence = Html.fromHtml(mList.c_effect);
			tv_mh_effect.setText(charSequence);
			// fit() scales the image to the view's bounds, and the same drawable is shown while
			// loading and on failure.
			Picasso.with(IllCenter.this).load(mList.cjbUrl).fit().placeholder(R.drawable.index1_02).error(R.drawable.index1_02).into(iv_ind_docim);
		}
	}
	
	@SuppressWarnings("rawtypes")
	class NewsAsyncTask extends AsyncTask<String, Void, List<Doc>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		
		@Override
		protected List<Doc> doInBackground(String... params) {
			return getJsonData(params[0]);
		}
		
		@Override
		protected void onPostExecute(final List<Doc> indexDoc) {
			super.onPostExecute(indexDoc);
			final MdDoctorAdapter listItemAdapter=new MdDoctorAdapter(IllCenter.this, indexDoc,mListView);
			mListView.setAdapter(listItemAdapter);
            //添加并且显示
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 is the header, so taps on it are ignored and row n maps to
					// adapter item n-1; for example, position 1 opens item 0.
					if(position>=1){
					Doc doc=listItemAdapter.getItem(position-1);
					Intent intent=new Intent(IllCenter.this, DocInfo.class);
					intent.putExtra("did", doc.d_id);
					startActivity(intent);
					}
					
				}
			});
			dialog.dismiss();//进度条消失
		}
	}
	
	/**
	 * Runs on the background thread and expects {"data":[{...}]}. The price is built as
	 * lowprice+"-"+heightprice+"元", so 100 and 300 give "100-300元". A missing key makes getString
	 * throw, which stops the loop; the records added before it are still returned.
	 */
	public List<CjbDb> getHJsonData(String url) {
		List<CjbDb> newsList = new ArrayList<CjbDb>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObj.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonTemp = jsonArray.getJSONObject(i);
					CjbDb news = new CjbDb();
					// The server sends a relative photo path, which is prefixed with
					// DbIndexKs.PURL.
					news.cjbUrl = DbIndexKs.PURL + jsonTemp.getString("photo");
					news.c_id=jsonTemp.getString("id");
					news.c_name = jsonTemp.getString("ill");
					news.c_price = jsonTemp.getString("lowprice")+"-"+ jsonTemp.getString("heightprice")+"元";
					news.c_cycle=jsonTemp.getString("cycle");
					news.c_hos=jsonTemp.getString("hospital_name");
					news.c_effect=jsonTemp.getString("effect");
					newsList.add(news);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return newsList;
	}
	
	/**
	 * Same request and failure handling as getHJsonData, but each element becomes a Doc. The model
	 * fields do not follow the JSON key names: d_ill takes "price" and c_ill takes "jb".
	 */
	public List<Doc> getJsonData(String url) {
		List<Doc> indexDocList = new ArrayList<Doc>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObj.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonTemp = jsonArray.getJSONObject(i);
					Doc indexDoc = new Doc();
					indexDoc.doctorUrl = DbIndexKs.PURL
							+ jsonTemp.getString("doctor_photo");
					indexDoc.d_id = jsonTemp.getString("id");
					indexDoc.d_name = jsonTemp.getString("name");
					indexDoc.d_nuo = jsonTemp.getString("nuo");
					indexDoc.d_treatment = jsonTemp.getString("treatment");
					indexDoc.d_ill = jsonTemp.getString("price");
					indexDoc.d_professional=jsonTemp.getString("professional");
					indexDoc.c_ill=jsonTemp.getString("jb");
					indexDocList.add(indexDoc);
				}
				// This returns the same list as the final return; both paths give back whatever
				// was parsed.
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
