/*
 * Shows the illnesses listed for one doctor and, when one is tapped, a dialog with the agreed
 * terms for it. onCreate reads the doctor id from the launching intent, wires three navigation
 * views and starts NewsAsyncTask, which fetches the docMain JSON off the UI thread and fills the
 * ListView from the first record. A tap starts JAsyncTask with the matching cid. Its result either
 * shows mr_result or opens the details dialog. Both tasks use the getJson helpers below, which
 * turn any failure into a shorter or empty list.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.AdapterJb;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.CjbDb;
import com.jalviza.enuo.model.Doc;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexDocDis extends Activity {
	/**
	 * Base of the doctor endpoint; onCreate appends the id as the did query parameter, so did=7
	 * gives ...docMain?did=7.
	 */
	private static String HURL = "http://api.clinic.example/index.php/phone/Json/docMain";
	ImageView iv_search_fh;
	ImageView home_ivida;
	TextView search_tvfh;
	TextView tv_ind_int;
	TextView mr_result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_doc_dis);
		Intent intent = getIntent();
		// The launching intent must carry extras with a "did" string; getExtras() returns null
		// when there are none, and this line then throws.
		String did = intent.getExtras().getString("did");
		String url = HURL+"?did="+did;
		//返回按钮
				 iv_search_fh=(ImageView)findViewById(R.id.search_ividd);
				 home_ivida=(ImageView)findViewById(R.id.home_ividd);
				 search_tvfh=(TextView)findViewById(R.id.search_tvidd);
				 tv_ind_int=(TextView)findViewById(R.id.tv_ind_jb);
				 mr_result=(TextView)findViewById(R.id.tv_mr_idd);

				search_tvfh.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 finish();
					}
				});
				iv_search_fh.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(IndexDocDis.this,Navigationbar.class);
						startActivity(intent);
					}
				});
				home_ivida.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(IndexDocDis.this,Banner.class);
						startActivity(intent);
					}
				});
				
				
				tv_ind_int.setTextColor(0xfff1aa2c);
				// The views above are bound before the task starts, so onPostExecute can use them
				// on the UI thread.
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
			if(hos.isEmpty()){
				return;
			}
			
			// Only the first record is used. Its ill field is split on the full-width comma and
			// cid on the ASCII comma, and the list position indexes both arrays, so the n-th
			// illness maps to the n-th cid.
			Doc mList=hos.get(0);
			final String[] data=mList.d_ill.split("，");	
			final String[] cid=mList.cid.split(",");	
			final List<String> dList =Arrays.asList(data);
			ListView lv_idd_jb=(ListView)IndexDocDis.this.findViewById(R.id.lv_idd_jb);				
			final AdapterJb adapter=new AdapterJb(IndexDocDis.this,dList,lv_idd_jb);
			lv_idd_jb.setAdapter(adapter);
			lv_idd_jb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {							
					// For a tap on row 2 with cid "4,9,12", cid[2] is 12 and the request ends in
					// ?cid=12.
					String jurl = "http://api.clinic.example/index.php/phone/Json/ghcjb?cid="+cid[position];												
					 new JAsyncTask().execute(jurl);
					}
			});
		}
	}
	class JAsyncTask extends AsyncTask<String, Void, List<CjbDb>> {

		@Override
		protected List<CjbDb> doInBackground(String... params) {
			return getJsonJData(params[0]);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(List<CjbDb> hos) {
			super.onPostExecute(hos);
			// An empty result, from a failed request or an empty data array, shows the mr_result
			// notice instead of a dialog; a later successful tap hides it again.
			if(hos.size()==0){
				mr_result.setVisibility(View.VISIBLE);
			}else{
				mr_result.setVisibility(View.GONE);
			CjbDb mList=hos.get(0);
			// Each server value is HTML-escaped before being joined with <br/>, so fromHtml turns
			// the three labelled lines into breaks but shows any markup inside the values as
			// literal text.
			Spanned text1=Html.fromHtml("约定价格："+TextUtils.htmlEncode(mList.c_price)+"<br/>约定周期："+TextUtils.htmlEncode(mList.c_cycle)+"<br/>约定疗效："+TextUtils.htmlEncode(mList.c_effect));					
			 AlertDialog.Builder dialog = new AlertDialog.Builder(IndexDocDis.this);
			 dialog.setTitle("疾病详细信息");
			 dialog.setMessage(text1);
			 // the user may have left the page while the details loaded
			 if (!isFinishing()) {
				 dialog.show();
			 }
			}
		}
	}

	/**
	 * Maps every element of the top-level data array to a Doc holding only ill and cid. Errors are
	 * printed, not thrown: a bad URL or I/O failure returns an empty list, and a JSON error keeps
	 * the records parsed before it.
	 */
	public List<Doc> getJsonData(String url) {
		List<Doc> indexDocList = new ArrayList<Doc>();
		try {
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
					indexDoc.d_ill = jsonObject.getString("ill");
					indexDoc.cid = jsonObject.getString("cid");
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
	
	/**
	 * Follows the same pattern for the cid endpoint. Price joins lowprice and heightprice with a
	 * dash and the 元 suffix, so 100 and 300 give "100-300元".
	 */
	public List<CjbDb> getJsonJData(String url) {
		List<CjbDb> hosList = new ArrayList<CjbDb>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new URL(url).openStream());

			JSONObject jsonObject;
			CjbDb hos;
			try {
				jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					hos = new CjbDb();	
					hos.c_price= jsonObject.getString("lowprice")+"-"+jsonObject.getString("heightprice")+"元";
					hos.c_cycle= jsonObject.getString("cycle");
					hos.c_effect= jsonObject.getString("effectt");
					hosList.add(hos);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return hosList;
	}
}
