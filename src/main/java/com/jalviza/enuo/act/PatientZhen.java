/*
 * Shows one diagnosis record for the item named by the "pro" intent extra. onCreate builds a query
 * URL from that extra and starts NewsAsyncTask, whose background step calls getJsonData to fetch
 * and parse the reply off the main thread. onPostExecute then fills six text views from the first
 * parsed record. A network or parse failure is printed and leaves an empty or partial list, and an
 * empty list is treated as nothing to show.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.Zhen;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//患者诊断
public class PatientZhen extends Activity {
	 private static String HURL="http://www.clinic-portal.example/index.php/phone/Json/zhen";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_zhen);
		SysApplication.getInstance().addActivity(this);
		Intent intent=getIntent();
		// The starting intent must carry extras holding a "pro" string, which becomes the only
		// query parameter below.
		String pro=intent.getExtras().getString("pro");
		LinearLayout re_result=(LinearLayout)findViewById(R.id.ll_z_back);
		re_result.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				PatientZhen.this.finish();
			}
		});
		
		// For example, a pro of "12" gives HURL + "?pro=12".
		String url=HURL+"?pro="+pro;
		new NewsAsyncTask().execute(url);
	
			
	}
	 /**
	  * Runs on the background thread. It reads the whole response through IndexFragment's
	  * readStream and expects a JSON object whose "data" array holds one object per record. Six
	  * string fields of each object are copied onto a new Zhen; the key "dody_check" is read into
	  * body exactly as written.
	  */
	 public List<Zhen> getJsonData(String url) {
		 List<Zhen> hosList=new ArrayList<Zhen>();
			try {
				String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
				// A JSONException partway through the array stops parsing, but records already
				// added stay in the list and are returned.
				try {
					JSONObject jsonObject =new JSONObject(jsonString);
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for(int i=0;i<jsonArray.length();i++){
						jsonObject = jsonArray.getJSONObject(i);
						Zhen hos = new Zhen();
						hos.zhenduan= jsonObject.getString("zhenduan");
						hos.main_say= jsonObject.getString("main_say");
						hos.now_disease= jsonObject.getString("now_disease");
						hos.body=jsonObject.getString("dody_check");
						hos.lab=jsonObject.getString("lab_check");
						hos.help=jsonObject.getString("he_check");
						hosList.add(hos);
						}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}catch (MalformedURLException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			} 
			// Never null: a bad URL, a failed stream or bad JSON all end here with whatever was
			// collected, possibly nothing.
			return hosList;
		}
	    class NewsAsyncTask extends AsyncTask<String, Void, List<Zhen>> {
			@Override
			protected List<Zhen> doInBackground(String... params) {
				return getJsonData(params[0]);
			}
			@Override
			protected void onPostExecute(List<Zhen> hos) {
				super.onPostExecute(hos);
				// nothing to show when loading failed or returned no record
				if(hos.isEmpty()){
					return;
				}
				// Only the first record is displayed; any further entries in "data" are ignored.
				Zhen mList = hos.get(0);
				TextView tv_zhen_zd=(TextView)findViewById(R.id.tv_zhen_zd);
				TextView tv_zhen_zs=(TextView)findViewById(R.id.tv_zhen_zs);
				TextView tv_zhen_now=(TextView)findViewById(R.id.tv_zhen_now);
				TextView tv_zhen_body=(TextView)findViewById(R.id.tv_zhen_body);
				TextView tv_zhen_lab=(TextView)findViewById(R.id.tv_zhen_lab);
				TextView tv_zhen_help=(TextView)findViewById(R.id.tv_zhen_help);
				tv_zhen_zd.setText(mList.zhenduan);
				tv_zhen_zs.setText(mList.main_say);
				tv_zhen_now.setText(mList.now_disease);
				tv_zhen_body.setText(mList.body);
				tv_zhen_lab.setText(mList.lab);
				tv_zhen_help.setText(mList.help);
			}
		}
}
