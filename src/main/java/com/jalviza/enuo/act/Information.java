/*
 * Collects the user's personal profile and submits it as a GET request to the information
 * endpoint. The sex radio group sets a field that the submit handler requires, along with ID card,
 * name and email, and an optional backup phone is format-checked. NewsAsyncTask sends the request
 * off the UI thread and shows the server's reply. On success it marks the profile as complete in
 * the UserInfo preferences and moves on to booking or the personal page.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.utils.JsonData;
import com.jalviza.enuo.utils.SysApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Information extends Activity{
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	TextView ll_infor;
	RadioGroup group;
	EditText et_infor_share,et_infor_shphone,et_infor_gm,et_infor_zy,et_infor_address,
	et_rg_idcard,et_rg_name,et_rg_yb,et_rg_email;
	RadioButton male,female;
	Button bt_infor_submit;
	/**
	 * sex stays null until a radio button is picked, and submission is refused while it is null.
	 * name is the stored username, or "" if none. gh, when the intent carries it, is forwarded as
	 * "did" after a successful submit.
	 */
	String name,gh,sex,lock;
	TextView skip;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);
		SysApplication.getInstance().addActivity(this);
		pref= getSharedPreferences("UserInfo", MODE_PRIVATE);
		editor = pref.edit();
		lock=pref.getString("lock", "");
		name =pref.getString("username","");
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(intent.hasExtra("gh")){
			gh=bundle.getString("gh");
		}
		ll_infor = (TextView)findViewById(R.id.ll_infor);
		et_infor_gm=(EditText)findViewById(R.id.et_infor_gm);
		et_infor_zy=(EditText)findViewById(R.id.et_infor_zy);
		et_infor_address=(EditText)findViewById(R.id.et_infor_address);
		et_infor_share=(EditText)findViewById(R.id.et_infor_share);
		et_infor_shphone=(EditText)findViewById(R.id.et_infor_shphone);
		bt_infor_submit=(Button)findViewById(R.id.bt_infor_submit);
		et_rg_idcard=(EditText)findViewById(R.id.et_rg_idcard);
		et_rg_name=(EditText)findViewById(R.id.et_rg_name);
		et_rg_yb=(EditText)findViewById(R.id.et_rg_yb);
		et_rg_email=(EditText)findViewById(R.id.et_rg_email);
		ll_infor.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		findViewById(R.id.skip).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		group=(RadioGroup)findViewById(R.id.rg_sex);
		male=(RadioButton)findViewById(R.id.rb_sexm);
		female=(RadioButton)findViewById(R.id.rb_sexf);
		//组执行监听
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the male button maps to 女.
				if(checkedId==male.getId()){
					sex="男";
				}else{
					sex="女";
				}
				
			}
		});
		bt_infor_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url;
				String gm,zy,address,share,shphone,idcard,zname,yb,email;
				idcard=et_rg_idcard.getText().toString().trim();
				zname=et_rg_name.getText().toString().trim();
				yb=et_rg_yb.getText().toString().trim();
				email=et_rg_email.getText().toString().trim();
				gm=et_infor_gm.getText().toString().trim();
				zy=et_infor_zy.getText().toString().trim();
				address=et_infor_address.getText().toString().trim();
				share=et_infor_share.getText().toString().trim();
				shphone=et_infor_shphone.getText().toString().trim();
				// ID card, real name, email and sex are required; insurance number, allergies,
				// occupation, address and the backup contact fields may be empty.
				if(TextUtils.isEmpty(idcard)||TextUtils.isEmpty(zname)||TextUtils.isEmpty(email)||sex==null){
					Toast.makeText(Information.this, "请检查信息是否填写完成", Toast.LENGTH_SHORT).show();
				}else{
					 url = DbIndexKs.URL+"information";
					try {
						// Free-text fields are URL-encoded as UTF-8, a charset every Java platform
						// must support, so the exception branch is not reached in practice.
						zname=URLEncoder.encode(zname,"utf-8");
						gm=URLEncoder.encode(gm,"utf-8");
						zy=URLEncoder.encode(zy,"utf-8");
						address=URLEncoder.encode(address,"utf-8");
						share=URLEncoder.encode(share,"utf-8");
						// An empty backup phone passes. A non-empty one must satisfy
						// PRegistration.isMobileNO, otherwise return aborts before any request is
						// sent.
						if(!shphone.equals("")&&!PRegistration.isMobileNO(shphone)){
							Toast.makeText(Information.this, "备用联系电话不符合手机格式", Toast.LENGTH_SHORT).show();
							return;
						}
						url+="?username="+URLEncoder.encode(name,"utf-8")+
								"&ID_card="+URLEncoder.encode(idcard,"utf-8")+
								"&name="+zname+
								"&yb="+URLEncoder.encode(yb,"utf-8")+
								"&email="+URLEncoder.encode(email,"utf-8")+
								"&sex="+URLEncoder.encode(sex,"utf-8")+
								"&allergic="+gm+
								"&accupation="+zy+
								"&address="+address+
								"&spare="+share+
								"&spare_phone="+URLEncoder.encode(shphone,"utf-8");
						new NewsAsyncTask().execute(url);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
	}
	class NewsAsyncTask extends AsyncTask<String,Void,String>{

		@Override
		protected String doInBackground(String... params) {
			return JsonData.getJsonData(params[0]);
		}
		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
			Toast.makeText(Information.this, pass, Toast.LENGTH_SHORT).show();
			// Only the exact reply 提交成功 counts as success, and any other text is just shown in the
			// toast. On success, lock and infomation are committed to the UserInfo preferences
			// before moving on.
			if(pass.equals("提交成功")){
				lock="1";
				editor.putString("lock", lock);
				editor.putString("infomation", "true");
				editor.commit();
				// The next screen depends on how this one was reached: with gh, the booking screen
				// receives it as "did", otherwise the personal page opens. Either way this form
				// closes.
				if(gh!=null){
					intent = new Intent(Information.this,PatientGuahao.class);
					intent.putExtra("did",gh);
					startActivity(intent);
					finish();
				}else{
					intent = new Intent(Information.this,PatientPerson.class);
					startActivity(intent);
					finish();
				}
			}
		}
	
	}

}
