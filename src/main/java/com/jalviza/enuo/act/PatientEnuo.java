/*
 * Shows the signed-in user's pending treatment bill and lets them settle it. onCreate builds a
 * request URL from the stored username and an optional pro extra, then starts NewsAsyncTask, whose
 * background step getJsonData parses the reply into DbPtEnuo records. onPostExecute fills the
 * views from the first record, builds a coupon spinner whose selection sets iid and pay_money, and
 * wires the submit button. An amount of zero is paid directly through PayAsyncTask, which opens
 * PatientSucceed on a non-null reply; any other amount is handed to PatientPay.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.ApPatientEnuo;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbPtEnuo;
import com.jalviza.enuo.utils.ArithUtil;
import com.jalviza.enuo.utils.JsonData;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientEnuo extends Activity {
	
	/**
	 * iid and c_money hold the chosen coupon's id and amount; iid is later sent as the prefer
	 * parameter.
	 */
	String name,url,did,iid,c_money;
	String DURL="http://www.clinic.example/index.php/phone/Json/penuo";
	SharedPreferences  pref;
	TextView mr_result,total;
	LinearLayout re_result;
	StringBuilder prefer,step,payid;   
	List<Integer> listItemID = new ArrayList<Integer>();
	/**
	 * This is a field, so every getJsonData call appends to the same list rather than starting a
	 * fresh one.
	 */
	List<DbPtEnuo> indexDocList;
	Intent intent;
	DbPtEnuo mList;
	ApPatientEnuo adapter;
	/**
	 * pay_money is the amount due after the coupon; the spinner listener writes it and the submit
	 * button reads it.
	 */
	double pay_total=0,pay_money;
	Button bt_sb_enuo;
	ListView mListView;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_enuo);		
		SysApplication.getInstance().addActivity(this);

		indexDocList=new ArrayList<DbPtEnuo>();

		pref=getSharedPreferences("UserInfo",MODE_PRIVATE);
		name=pref.getString("username", "");
		mr_result=(TextView)findViewById(R.id.tv_mr_penuo);
		re_result=(LinearLayout)findViewById(R.id.enuo_back);
		bt_sb_enuo=(Button) findViewById(R.id.bt_sb_enuo);
		total=(TextView)findViewById(R.id.total);
		
		re_result.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
		url=DURL+"?username="+name;
		intent=getIntent(); 
		Bundle bundle=intent.getExtras(); 
		// hasExtra is checked first, so the bundle is only read when a pro extra is present.
		if(intent.hasExtra("pro")){
			did=bundle.getString("pro");
			url=url+"&pro="+did;
		}
		mListView=(ListView)findViewById(R.id.lv_pt_enuo);
		new NewsAsyncTask().execute(url);
	}
		class NewsAsyncTask extends AsyncTask<String, Void, List<DbPtEnuo>> {

			@Override
			protected List<DbPtEnuo> doInBackground(String... params) {
				return getJsonData(params[0]);
			}
			@Override
			protected void onPostExecute(List<DbPtEnuo> indexDoc) {
				super.onPostExecute(indexDoc);
				// An empty list, which is also what a network or parse failure produces, shows the
				// mr_result message instead of the bill.
				if (indexDoc.size() != 0) {
					mr_result.setVisibility(View.GONE);
					// Only the first record is displayed, even if the reply holds several.
					mList=indexDoc.get(0);
					LinearLayout ll_enuo=(LinearLayout) findViewById(R.id.ll_enuo); 					
					TextView tv_e_time=(TextView) findViewById(R.id.tv_e_time);
					TextView tv_e_ill=(TextView) findViewById(R.id.tv_e_ill);
					TextView conbine=(TextView) findViewById(R.id.conbine);
					TextView tv_e_doc=(TextView) findViewById(R.id.tv_e_doc);
					TextView tv_e_price=(TextView) findViewById(R.id.tv_e_price);
					TextView tv_e_method=(TextView) findViewById(R.id.tv_e_method);
					TextView tv_e_step=(TextView) findViewById(R.id.tv_e_step);
					TextView tv_e_ybmoney=(TextView) findViewById(R.id.tv_e_ybmoney);
					final TextView tv_e_paymoney=(TextView) findViewById(R.id.tv_e_paymoney);
					Spinner mSpinner =(Spinner) findViewById(R.id.sp_coupon);

            	   	// Final copy of the base amount, so each spinner selection recomputes from it
            	   	// instead of stacking discounts.
            	   	final double  pay_money1=mList.pay_money;
            	   	
					tv_e_time.setText(mList.time);    					
	        		tv_e_ill.setText(mList.ill);
	        		tv_e_doc.setText(mList.doc);
	        		tv_e_price.setText("￥"+mList.price);
	        		tv_e_method.setText(mList.method);
	        		String step=mList.step;
	        		// A one-time payment (一次性支付) hides the staged-payment views; any other method
	        		// shows them.
	        		if(mList.method.equals("一次性支付")){
	        			conbine.setVisibility(View.GONE);
	        			ll_enuo.setVisibility(View.GONE);
	        		}else{
                		ll_enuo.setVisibility(View.VISIBLE);
	        		}	        			        		
	        		// getJsonData sets step only for 分期支付 (installment) rows; when it is null, 无
	        		// ("none") is shown.
	        		if(step!=null){
	        			tv_e_step.setText(step+"(共"+mList.sumstep+"个阶段)");	        			
	        		}else{
	        			tv_e_step.setText("无");	
	        		}	        	
	        		tv_e_ybmoney.setText("￥"+mList.yb_money);
	        		// The three comma-separated strings are parallel: the nth coupon name matches
	        		// the nth id and the nth amount.
	        		final String[] coupon=mList.name.split(",");
	        		final String[] qid=mList.pid.split(",");
	        		final String[] money=mList.money.split(",");
		        		final List<String> list =  new ArrayList<String>();	
	        		list.add("请选择");
	            	// Position 0 holds the 请选择 prompt, so spinner position p maps to array index
	            	// p-1. The loop stops at the first literal "null" name, so a reply of "null"
	            	// yields a spinner with only the prompt.
	            	for (int i = 0; i < coupon.length; i++){
	            		if(coupon[i].equals("null")){
	                		break;
	            		}
	                	list.add(coupon[i]);
	                	}
	            	final ArrayAdapter<String> mAdapter =  new ArrayAdapter<String> (PatientEnuo.this,R.layout.sp_all,list);
	            	mAdapter.setDropDownViewResource(R.layout.sp_all);
	            	mSpinner.setAdapter(mAdapter);
	            	 mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	           	  		@Override
	            	  		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
	            	  		    if(position!=0){
	            	  		    	iid=qid[position-1];	
	            	  		    	c_money=money[position-1];
	            	  		    	// Example: pay_money1 of 100 and a coupon of 30 give 70; a
	            	  		    	// coupon of 150 gives -50, which is clamped to 0 below.
	            	  		    	pay_money=ArithUtil.sub(pay_money1, Double.valueOf(c_money));
	            	  		    }else{
	            	  		    	// With no coupon, iid becomes "0" and the full amount is due.
	            	  		    	iid="0";
	            	  		    	pay_money=pay_money1;
	            	  		    }					            	  		
	            	  		    if(pay_money<0){
	            	  		    	pay_money=0;
	            	  		    }           	  		    
	            	  		    tv_e_paymoney.setText("￥"+pay_money);
	            	  		}
	            	  		@Override
	            	  		public void onNothingSelected(AdapterView<?> parent) {
	            	  		}
	            	});	   
	            	 
	           	 bt_sb_enuo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							  // A fully covered bill skips the payment screen and calls the pay
							  // endpoint directly with the record id, step and coupon id.
							  if(pay_money==0){
								  String url="http://www.clinic.example/index.php/phone/Json/pay?payid="+mList.id+"&step="+mList.step+"&prefer="+iid;
					        	   new PayAsyncTask().execute(url);
							  }else{
							  intent=new Intent(PatientEnuo.this,PatientPay.class);							 
						    	intent.putExtra("payid", mList.id);
						    	intent.putExtra("prefer", iid);
		        			intent.putExtra("step", mList.step);
		        			intent.putExtra("pay_total", pay_money);
		        			startActivity(intent);
		        			finish();
							  }
					}
				});	
				}else {
					mr_result.setVisibility(View.VISIBLE);
	        	}		
			}
		}	
		
		/**
		 * Runs on the background thread. It reads the URL through IndexFragment's readStream and
		 * parses the data array. Errors are only logged, so the caller gets whatever rows were
		 * added before the failure, possibly none.
		 */
		public List<DbPtEnuo> getJsonData(String url){
			String jsonString=null;			
			try {
				InputStream inputStream=new URL(url).openStream();
				jsonString=IndexFragment.getInstance().readStream(inputStream);				
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                		DbPtEnuo indexDoc = new DbPtEnuo();
                		indexDoc.id=jsonObject2.getString("id");	
                		indexDoc.time=jsonObject2.getString("date");
                		indexDoc.ill=jsonObject2.getString("ill");
                		indexDoc.doc=jsonObject2.getString("doctor_name");
                		indexDoc.dnumber=jsonObject2.getString("pro_ID");
                		indexDoc.method=jsonObject2.getString("pay_method");
	        			// Installment keys are read only for 分期支付 rows, because getString throws
	        			// on a missing key, and that would abort all remaining rows.
	        			if(indexDoc.method.equals("分期支付")){
	        				indexDoc.step=jsonObject2.getString("step");
	        				indexDoc.sumstep=jsonObject2.getString("sum_step");
	        				indexDoc.step_json=jsonObject2.getString("remain_json");
	        			}
                		indexDoc.price=jsonObject2.getDouble("price");
                		indexDoc.yb_money=jsonObject2.getDouble("yb_money");
                		indexDoc.pay_money=jsonObject2.getDouble("pay_money");
                		indexDoc.pid=jsonObject2.getString("pid");
                		indexDoc.name=jsonObject2.getString("name");
                		indexDoc.money=jsonObject2.getString("money");                		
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
			
			class PayAsyncTask extends AsyncTask<String, Void, String> {

				@Override
				protected String doInBackground(String... params) {
					return JsonData.getJsonData(params[0]);
				}

				@Override
				protected void onPostExecute(String pass) {
					super.onPostExecute(pass);			     
					// Any non-null reply counts as success and is passed on as pro; null shows a
					// 支付失败 (payment failed) dialog and keeps this screen open.
					if (pass!=null) {
						intent=new Intent(PatientEnuo.this,PatientSucceed.class) ;
						intent.putExtra("pro", pass);
						startActivity(intent);
						finish();
			      }else{	                        
	            	new AlertDialog.Builder(PatientEnuo.this)  
	                .setMessage("支付失败")  
	                .setPositiveButton("确定", null)  
	                .show(); 
	            }		
			}
		}
}
