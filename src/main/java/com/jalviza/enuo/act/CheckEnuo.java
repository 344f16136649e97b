/*
 * Shows one pending examination bill for the logged-in user and lets them settle it. onCreate
 * builds a query URL from the stored username plus an optional "pro" extra, and NewsAsyncTask
 * fetches and parses the JSON list in the background through getJsonData. On the UI thread only
 * the first entry is displayed, and its prepaid amount decides what the button does. A zero amount
 * sends a paycheck request through PayAsyncTask, which opens PatientSucceed when a reply arrives;
 * any other amount hands the id and amount to CheckPay. The button gets no listener until a
 * non-empty result arrives.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.ApPatientEnuo;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbPtEnuo;
import com.jalviza.enuo.utils.JsonData;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckEnuo extends Activity {
	/**
	 * Filled and returned by getJsonData; nothing here clears it, so each call appends to entries
	 * from earlier calls.
	 */
	List<DbPtEnuo> indexDocList = new ArrayList<DbPtEnuo>();
	/**
	 * First parsed entry, set in onPostExecute and read later by the button listener.
	 */
	DbPtEnuo mList;
	ListView mListView;
	SharedPreferences pref;
	Intent intent;
	String name; //用户名
	ApPatientEnuo adapter;
	String DURL = "http://www.clinic-app.example/index.php/phone/Json/enuocheck";
	TextView mr_result;
	LinearLayout re_result;
	StringBuilder payid;
	double pay_total = 0.00;
	/**
	 * Prepaid amount of the displayed entry; a value of exactly 0 selects the free path.
	 */
	double pay_money;
	Button bt_sb_enuo;
	String url,did;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_ck_enuo);
		SysApplication.getInstance().addActivity(this);
		pref = getSharedPreferences("UserInfo", MODE_PRIVATE);
		name = pref.getString("username","");
		
		mr_result = (TextView) findViewById(R.id.tv_cke_penuo);
		re_result = (LinearLayout) findViewById(R.id.ll_cke_back);
		bt_sb_enuo = (Button) findViewById(R.id.bt_cke_enuo);
		
		re_result.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		url  = DURL + "?username="+Uri.encode(name);
		intent = getIntent();//获取已启动的Intent
		Bundle bundle = intent.getExtras();
		// hasExtra is checked first so the bundle is only read when an extra exists; without "pro"
		// the query carries just the username.
		if(intent.hasExtra("pro")){
			did = bundle.getString("pro");
			url = url + "&pro="+Uri.encode(did);
		}
			
		mListView = (ListView) findViewById(R.id.lv_pt_enuo);
		//开启异步线程
		new NewsAsyncTask().execute(url);
		
	}
	
	
	
	/**
	 * Runs on the background thread. Any JSON, URL or IO error is printed and swallowed, so the
	 * caller gets the entries added before the failure, possibly none, but never null. Each
	 * element of the data array must have all seven keys; a missing key throws and ends the loop
	 * at that element. Note that hospital is stored in step.
	 */
	public List<DbPtEnuo> getJsonData(String url) {
		/*读取服务器的json文件*/
		try {
			/*读取从绝对路径传过来的stream数据流，转换为String*/
			String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
			try {
				JSONObject jsonObject;
				DbPtEnuo indexDoc;
				JSONArray jsonArray = new JSONObject(jsonString)
					.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					indexDoc = new DbPtEnuo();
					indexDoc.id = jsonObject.getString("id");
					indexDoc.time = jsonObject.getString("pretime");
					indexDoc.ill = jsonObject.getString("check_name");
					indexDoc.doc = jsonObject.getString("doctor_name");
					indexDoc.step = jsonObject.getString("hospital");
					indexDoc.dnumber = jsonObject.getString("dnumber");
					// getDouble also accepts numeric strings, so "25.50" becomes 25.5; a
					// non-numeric value throws and ends the parsing.
					indexDoc.price = jsonObject.getDouble("prepaid");
					indexDocList.add(indexDoc);
				};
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
	
	class NewsAsyncTask extends AsyncTask<String, Void, List<DbPtEnuo>>{

			@Override
			protected List<DbPtEnuo> doInBackground(String... args) {
					return getJsonData(args[0]);
		}
				
		@Override
		protected void onPostExecute(List<DbPtEnuo> indexDoc) {
			super.onPostExecute(indexDoc);	
			// An empty list, whether from having no bills or from a failed request, only reveals
			// the no-result text.
			if(indexDoc.size()==0){
				mr_result.setVisibility(View.VISIBLE);
			}else{
				mr_result.setVisibility(View.GONE);
				mList = indexDoc.get(0);
				
				TextView tv_cke_time = (TextView) findViewById(R.id.tv_cke_time);
				TextView tv_cke_ill = (TextView) findViewById(R.id.tv_cke_ill);
				TextView tv_cke_hos = (TextView) findViewById(R.id.tv_cke_hos);
				TextView tv_cke_doc = (TextView) findViewById(R.id.tv_cke_doc);
				TextView tv_cke_price = (TextView) findViewById(R.id.tv_cke_price);
				TextView tv_cke_paymoney = (TextView) findViewById(R.id.tv_cke_paymoney);
				TextView tv_cke_ybmoney = (TextView) findViewById(R.id.tv_cke_ybmoney);
				tv_cke_time.setText(mList.time);
				tv_cke_ill.setText(mList.ill);
				tv_cke_hos.setText(mList.step);
				tv_cke_doc.setText(mList.doc);
				pay_money = mList.price;
				// The same amount fills both the price and the amount-to-pay labels, while dnumber
				// goes into the ybmoney label exactly as received.
				tv_cke_price.setText("￥"+pay_money);
				tv_cke_paymoney.setText("￥"+pay_money);
				tv_cke_ybmoney.setText(mList.dnumber);
				
				bt_sb_enuo.setOnClickListener(new View.OnClickListener() {
	
						
					@Override
					public void onClick(View v) {
						// Exact comparison with zero: a prepaid of 0.0 skips payment and asks the
						// server to mark the bill paid. A prepaid of 25.5 instead opens CheckPay
						// with payid and pay_total 25.5 and closes this screen.
						if(pay_money==0){
							String url = "http://www.clinic-app.example/index.php/phone/Json/paycheck"; 
							url = url + "?payid="+mList.id;
							new PayAsyncTask().execute(url);
						}else{
							intent = new Intent(CheckEnuo.this, CheckPay.class);
							intent.putExtra("payid",mList.id);
							intent.putExtra("pay_total",pay_money);
							startActivity(intent);
							finish();
						}
						
					}
				});	
			}	
		}
	}
	
	class PayAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... args) {
				return JsonData.getJsonData(args[0]);
				}
				
		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);	
			// Any non-null reply, whatever its content, counts as success and is passed to
			// PatientSucceed as the "pro" extra, with this screen left open beneath it; a null
			// reply shows the failure dialog instead.
			if(pass!=null){
				intent = new Intent(CheckEnuo.this, PatientSucceed.class);
				intent.putExtra("pro", pass);
				startActivity(intent);
				
			}else{
				new AlertDialog.Builder(CheckEnuo.this)
				.setMessage("支付失败").setPositiveButton("确定", null)
				.show();
			}

		}
	}
	
}
