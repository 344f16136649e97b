/*
 * Books an appointment with the doctor whose id arrives in the did extra. NewsAsyncTask fetches
 * the doctor's hospital, name and disease list. Selecting a disease sets iid and starts
 * JAsyncTask, which fills in the price range, cycle and effect for that disease. The confirm
 * button checks in turn for a disease, a date in Schedule.ztime, the login flag and the profile
 * flag, redirecting to Login or Information when a flag is missing. Only when all pass does it
 * submit through GAsyncTask, and a reply starting with 预约成功 opens PatientResult.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.CjbDb;
import com.jalviza.enuo.model.Doc;
import com.jalviza.enuo.utils.JsonData;
import com.jalviza.enuo.utils.SysApplication;
import com.jalviza.enuo.view.Schedule;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*预约挂号
 * 
 * */
public class PatientGuahao extends Activity {
	String HURL="http://www.clinic.example/index.php/phone/Json/dguahao";
	String[] temp = null;
	/**
	 * iid is the selected disease id and is null while the prompt is selected; log holds islogin
	 * and lock holds infomation from preferences.
	 */
	String name,did,iid,yuetime,sj,log,lock;
	/**
	 * dis and cid are parallel arrays split from the comma-separated disease names and ids.
	 */
	String[] dis;
	String[] cid;
	String[] schedule;
	String[] week;
	private Spinner mSpinner;	
	private ArrayAdapter<String>  mAdapter;  
	private List<String> list ;  
	Button bt_dgh_qr;
	Intent intent;
	LinearLayout ll_dyy,ll_dgh_jb;
	SharedPreferences  pref;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_guahao);				
		SysApplication.getInstance().addActivity(PatientGuahao.this);
		pref=getSharedPreferences("UserInfo",MODE_PRIVATE);
		name=pref.getString("username", "");
		// log is read only here, whereas lock is reread on every confirm click.
		log=pref.getString("islogin", "");
		intent=getIntent();
		  Bundle bundle=intent.getExtras(); 
		  // The launching intent must carry extras with did; did is also forwarded to Login and
		  // Information as gh.
		  did=bundle.getString("did");
		ll_dyy=(LinearLayout)findViewById(R.id.ll_dyy);
		ll_dgh_jb=(LinearLayout)findViewById(R.id.ll_dgh_jb);
		mSpinner=(Spinner) findViewById(R.id.sp_dis);
		bt_dgh_qr=(Button)findViewById(R.id.bt_dgh_qr);
		ll_dyy.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		
		String url=HURL+"?did="+did;
		 new NewsAsyncTask().execute(url);

	}
	class NewsAsyncTask extends AsyncTask<String, Void, List<Doc>> {
		
		@Override
		protected List<Doc> doInBackground(String... params) {
			return getJsonData(params[0]);
		}


		@Override
		protected void onPostExecute(List<Doc> hos) {
			super.onPostExecute(hos);
			// After an empty or failed fetch, the spinner gets no adapter and the confirm button
			// gets no listener.
			if(hos.isEmpty()){
				return;
			}
			Doc mList=hos.get(0); 
			 TextView dgh_hos=(TextView) findViewById(R.id.dgh_hos);
			 TextView dgh_doc=(TextView) findViewById(R.id.dgh_doc);
    		dgh_hos.setText(mList.d_hospital_name);
    		dgh_doc.setText(mList.d_name);
    		dis=mList.d_ill.split(",");
     		cid=mList.cid.split(",");
     		list =  new ArrayList<String>();	
     		list.add("请选择疾病");
         	// Spinner position p maps to dis[p-1] and cid[p-1], because position 0 is the 请选择疾病
         	// prompt.
         	for (int i = 0; i < dis.length; i++){
	        	list.add(dis[i]);
            	}
        	mAdapter =  new ArrayAdapter<String> (PatientGuahao.this,R.layout.sp_all,list);
        	mAdapter.setDropDownViewResource(R.layout.sp_all);
        	mSpinner.setAdapter(mAdapter);
        	mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	  		@Override
       	  public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {	  					
       		  // Each real selection starts a new detail fetch. Choosing the prompt clears iid and
       		  // hides the panel, so confirming then asks for a disease.
       		  if(position!=0){
       			iid=cid[position-1];
       			ll_dgh_jb.setVisibility(View.VISIBLE);
       			String jurl="http://www.clinic.example/index.php/phone/Json/ghcjb?cid="+iid;
       			new JAsyncTask().execute(jurl); 
       			}else{
       			iid=null;
       			ll_dgh_jb.setVisibility(View.GONE);
       		  }
          }
	  		@Override
          public void onNothingSelected(AdapterView<?> parent) {
	  		}
        		});	
        	bt_dgh_qr.setOnClickListener(new OnClickListener() {
 				@Override
				public void onClick(View v) {
					lock=pref.getString("infomation", "");
 					// Checks run in order and stop at the first failure; for example, with a
 					// disease chosen but no date, only the date toast appears.
 					if(TextUtils.isEmpty(iid)){
 						Toast.makeText(PatientGuahao.this, "请选择疾病", Toast.LENGTH_SHORT).show();
 					}else if(TextUtils.isEmpty(Schedule.ztime)){
 						Toast.makeText(PatientGuahao.this, "请填写日期", Toast.LENGTH_SHORT).show();
 					}else if(TextUtils.isEmpty(log)){
 						Toast.makeText(PatientGuahao.this, "请先登录", Toast.LENGTH_SHORT).show();
 					      intent=new Intent(PatientGuahao.this,Login.class);
 					      intent.putExtra("gh", did);
 					      startActivity(intent);
 					}else if(!lock.equals("true")){
 						Toast.makeText(PatientGuahao.this, "请先完善信息", Toast.LENGTH_SHORT).show();
 					      intent=new Intent(PatientGuahao.this,Information.class);
 					      intent.putExtra("gh", did);
 					      startActivity(intent);	
 					}else{
 						// Only the username is URL-encoded; the ids and the date are appended as
 						// they are.
 						String jurl="http://www.clinic.example/index.php/phone/Json/getghd?"
 								+"doc_id="+did+"&cid="+iid+"&user="+Uri.encode(name)+"&date="+Schedule.ztime;
 						new GAsyncTask().execute(jurl); 	
 					}
				}
 	        	});
		}  
	}
		/**
		 * Each call returns a new list; network and JSON errors are logged and yield the rows
		 * parsed so far, possibly none.
		 */
		public List<Doc> getJsonData(String url){			
			List<Doc> indexDocList=new ArrayList<Doc>();			
			String jsonString=null;			
			try {
				InputStream inputStream=new URL(url).openStream();
				jsonString=IndexFragment.getInstance().readStream(inputStream);				
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					JSONArray jsonArray = jsonObject.getJSONArray("data");					
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                		Doc indexDoc = new Doc();
                		indexDoc.d_id=jsonObject2.getString("hos_id");	
                		indexDoc.d_name=jsonObject2.getString("name");
                		indexDoc.d_hospital_name=jsonObject2.getString("hospital_name");
                		indexDoc.d_ill=jsonObject2.getString("disease");
                		indexDoc.cid=jsonObject2.getString("ill");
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
		
		public List<CjbDb> getJsonJData(String url){			
			List<CjbDb> hosList=new ArrayList<CjbDb>();			
			String jsonString=null;			
			try {
				InputStream inputStream=new URL(url).openStream();
				jsonString=IndexFragment.getInstance().readStream(inputStream);				
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					JSONArray jsonArray = jsonObject.getJSONArray("data");					
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                		  CjbDb hos = new CjbDb();
                		  // The price is shown as a range: a lowprice of 200 and a heightprice of
                		  // 500 give 200-500元.
                		  hos.c_price=jsonObject2.getString("lowprice")+"-"+ jsonObject2.getString("heightprice")+"元";	
                		  hos.c_cycle=jsonObject2.getString("cycle");
                		  hos.c_effect=jsonObject2.getString("effectt");                		 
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
		
		class JAsyncTask extends AsyncTask<String, Void, List<CjbDb>> {
			@Override
			protected List<CjbDb> doInBackground(String... params) {
				return getJsonJData(params[0]);
			}

			@Override
			protected void onPostExecute(List<CjbDb> hos) {
				super.onPostExecute(hos);
				if(hos.isEmpty()){
					return;
				}
				CjbDb mList=hos.get(0); 				
				TextView tv_cjbdel_price=(TextView) findViewById(R.id.dgh_price);
				TextView tv_cjbdel_cycle=(TextView) findViewById(R.id.dgh_cycle);
				TextView tv_cjbdel_effectt=(TextView) findViewById(R.id.dgh_effect);
				tv_cjbdel_price.setText(mList.c_price);	
				tv_cjbdel_cycle.setText(mList.c_cycle);
				// effectt is treated as HTML and rendered as styled text.
				Spanned text=Html.fromHtml(mList.c_effect);  
				tv_cjbdel_effectt.setText(text);
			}			
	 }
		
		  class GAsyncTask extends AsyncTask<String, Void, String> {

				@Override
				protected String doInBackground(String... params) {
					return JsonData.getJsonData(params[0]);
				}

				@Override
				protected void onPostExecute(String pass) {
					super.onPostExecute(pass);
					// The reply is toasted whatever it says. Only a 预约成功 prefix counts as a
					// booking; any other reply keeps the form open.
					Toast.makeText(PatientGuahao.this, pass, Toast.LENGTH_SHORT).show();
					if(pass!=null && pass.startsWith("预约成功")){
						 Intent intent=new Intent(PatientGuahao.this,PatientResult.class) ;
					      startActivity(intent);
							finish();
					}
		}
	}
}
