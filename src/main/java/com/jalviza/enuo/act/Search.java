/*
 * Runs a search chosen by the "key" extra and lists the results. onCreate URL-encodes the
 * "keyword" extra, builds one query URL and starts one of three tasks. Key "4" loads diseases into
 * CjbAdapter, "2" loads hospitals into SearchNd, and "3" loads doctors into IndexDoctorAdapter
 * through IndexFragment's parser. In onPostExecute, each task sets its adapter on the shared list
 * view, plus a click listener that opens a detail screen with the chosen item's id. Any other key
 * value starts no request.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.CjbAdapter;
import com.jalviza.enuo.adapter.IndexDoctorAdapter;
import com.jalviza.enuo.adapter.SearchNd;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.CjbDb;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.model.Doc;
import com.jalviza.enuo.model.Hos;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//搜索
public class Search extends Activity {
	private ListView mListView;
	/**
	 * mr_result is the no-result message, shown only by the hospital and doctor tasks.
	 */
	TextView tv_se_back,mr_result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		SysApplication.getInstance().addActivity(this);
		tv_se_back=(TextView)findViewById(R.id.tv_se_back);
		tv_se_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Search.this.finish();
			}
			
		});
		
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// Both keyword and key must be present, because encode and equals are called on them
		// below.
		String keyword=bundle.getString("keyword");
		String key=bundle.getString("key");
		try {
			// UTF-8 form encoding, so spaces and non-ASCII text survive in the query (a space
			// becomes "+"); key is appended without encoding.
			keyword=URLEncoder.encode(keyword, "utf-8");
			String URL="http://www.clinic-portal.example/index.php/phone/Json/search?key="+key+"&keyword="+keyword;
			// Both views are looked up before any task starts, because every onPostExecute uses
			// them.
			mListView=(ListView)findViewById(R.id.lv_search);
			mr_result=(TextView)findViewById(R.id.tv_mr_search);
			if(key.equals("4")){//疾病
				new NewscAsyncTask().execute(URL);
			}else if(key.equals("2")){//医院
				new NewsAsyncTask().execute(URL);
			}else if(key.equals("3")){//医生
				new NewsdAsyncTask().execute(URL);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Hospital parser with the same contract as the others: an empty list on any failure, or a
	 * partial list if the JSON breaks partway through the array. Photo paths are prefixed with the
	 * site root, and the information and illness texts get two full-width spaces in front as an
	 * indent.
	 */
	public List<Hos> getJsonData(String url) {
		List<Hos> hosList=new ArrayList<Hos>();
	try {
		String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
		try {
			JSONObject jsonObject =new JSONObject(jsonString);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for(int i=0;i<jsonArray.length();i++){
				jsonObject = jsonArray.getJSONObject(i);
				Hos hos = new Hos();
				hos.hos_id= jsonObject.getString("hos_id");
				hos.hosUrl="http://www.clinic-portal.example"+jsonObject.getString("hospital_photo");
				hos.h_hospital_name= jsonObject.getString("hospital_name");
				hos.h_dun= jsonObject.getString("dun");
				hos.h_rank= jsonObject.getString("rank");
				hos.h_information= "　　"+jsonObject.getString("hos_information");
				hos.h_ill= "　　"+jsonObject.getString("ill");
				hosList.add(hos);
				}
		}catch (JSONException e) {e.printStackTrace();}
	}catch (MalformedURLException e) { e.printStackTrace();}catch (IOException e) { e.printStackTrace();} 
	return hosList;
}
    class NewsAsyncTask extends AsyncTask<String, Void, List<Hos>> {
		@Override
		protected List<Hos> doInBackground(String... params) {
			return getJsonData(params[0]);
		}
		@Override
		protected void onPostExecute(List<Hos> hos) {
			super.onPostExecute(hos);
			// An empty list shows the no-result text and leaves the list view's previous adapter,
			// if any, in place.
			if(hos.size()==0){
				mr_result.setVisibility(View.VISIBLE);
			}else{
				mr_result.setVisibility(View.GONE);
				final SearchNd adapter=new SearchNd(Search.this,hos,mListView);
				mListView.setAdapter(adapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// adapter is final so the listener can reach it; the hos_id of the item at
						// the tapped position is sent as "hid".
						Hos hos=adapter.getItem(position);
						Intent intent=new Intent(Search.this, IndexHosIntroduce.class);
						intent.putExtra("hid", hos.hos_id);
						startActivity(intent);
					}
				});
			}
		}
	}
	 /**
	  * Disease parser. The photo path is prefixed with DbIndexKs.PURL, and the price is built as
	  * low, a hyphen, high and the currency unit; for example, lowprice 100 and heightprice 300
	  * give "100-300元". The key "effectt" is read exactly as written.
	  */
	 public List<CjbDb> getJsoncData(String url) {
			List<CjbDb> hosList=new ArrayList<CjbDb>();
			try {
				String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
				try {
					JSONObject jsonObject =new JSONObject(jsonString);
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for(int i=0;i<jsonArray.length();i++){
						jsonObject = jsonArray.getJSONObject(i);
						CjbDb hos = new CjbDb();
						hos.cjbUrl=DbIndexKs.PURL+jsonObject.getString("photo");//图片网址
						hos.c_name=jsonObject.getString("ill");// 疾病名称						
						hos.c_id=jsonObject.getString("id");//疾病类别id
						hos.c_price=jsonObject.getString("lowprice")+"-"+jsonObject.getString("heightprice")+"元";//价格
						hos.c_cycle=jsonObject.getString("cycle");//周期						
						hos.c_effect=jsonObject.getString("effectt");//疗效
						hos.c_hos=jsonObject.getString("hospital_name");//推荐医院
						hosList.add(hos);	
					}
				}catch (JSONException e) {e.printStackTrace();}
				}catch (MalformedURLException e) { e.printStackTrace(); }catch (IOException e) { e.printStackTrace(); } 	
			return hosList;
		}
	    class NewscAsyncTask extends AsyncTask<String, Void, List<CjbDb>> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected List<CjbDb> doInBackground(String... params) {
				return getJsoncData(params[0]);
			}
			@Override
			protected void onPostExecute(List<CjbDb> hos) {
				// Unlike the other two tasks, this one never shows the no-result text; an empty
				// list just gives an empty adapter.
				super.onPostExecute(hos);				
				final CjbAdapter adapter=new CjbAdapter(Search.this, hos,mListView);
				mListView.setAdapter(adapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CjbDb doc=adapter.getItem(position);
						Intent intent=new Intent(Search.this, ManyHos.class);
						intent.putExtra("cid", doc.c_id);
						// ManyHos receives the disease id as "cid" together with a fixed "statue"
						// of "1".
						intent.putExtra("statue", "1");
						startActivity(intent);
					}
				});
			
			}
		}
	class NewsdAsyncTask extends AsyncTask<String, Void, List<Doc>> {
		@Override
		protected List<Doc> doInBackground(String... params) {
			// Doctor results come from IndexFragment's singleton parser rather than a method of
			// this class, so that instance must be available when the search runs.
			return IndexFragment.getInstance().getJsonData(params[0]);
		}
		@Override
		protected void onPostExecute(List<Doc> indexDoc) {
			super.onPostExecute(indexDoc);
			if(indexDoc.size()==0){
				mr_result.setVisibility(View.VISIBLE);
			}else{
				mr_result.setVisibility(View.GONE);
				final IndexDoctorAdapter adapter=new IndexDoctorAdapter(Search.this,indexDoc,mListView);
				mListView.setAdapter(adapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Doc doc=adapter.getItem(position);
						Intent intent=new Intent(Search.this, DocInfo.class);
						// The selected doctor's d_id is passed to DocInfo as "did".
						intent.putExtra("did", doc.d_id);
						startActivity(intent);
					}
				});
			}
		}
	}
}
