/*
 * Logs a user in against the log endpoint, prefilling the form from the UserInfo preferences.
 * doClick checks that both fields are filled and starts NewsAsyncTask. On a success reply it saves
 * the username, the login flag and optionally the password, closes the screen, and starts
 * CheckAsyncTask, which stores the profile and payment flags from a second request. A gh extra
 * received on launch is passed on to PatientGuahao as "did" after login.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.utils.JsonData;
import com.jalviza.enuo.utils.SysApplication;

public class Login extends Activity {
	Button registration;
	TextView forgetpass;
	EditText etUserName, etUserPass;
	CheckBox chk;
	String name, password,gh;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	Intent intent;
	/**
	 * Sent as the type parameter of every login request; nothing here changes it.
	 */
	int type=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		SysApplication.getInstance().addActivity(this);
		registration = (Button) findViewById(R.id.registration);
		forgetpass = (TextView) findViewById(R.id.forgetpass);
		etUserName = (EditText) findViewById(R.id.etusername);
		etUserPass = (EditText) findViewById(R.id.etpassword);
		chk = (CheckBox) findViewById(R.id.cbsave);
		pref = this.getSharedPreferences("UserInfo", MODE_PRIVATE);
		editor = pref.edit();
		name = pref.getString("username", "");
		password = pref.getString("pass", "");
		LinearLayout re_result=(LinearLayout)findViewById(R.id.login_back);
		re_result.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(intent.hasExtra("gh")){
        	gh=bundle.getString("gh");
        }
		// 判断用户登录信息
		if (name == null) {
			chk.setChecked(false);
		} else {
			chk.setChecked(true);
			etUserName.setText(name);
			etUserPass.setText(password);
		}
		registration.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Login.this, PRegistration.class);
				startActivity(intent);
				finish();
			}
		});
		forgetpass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Login.this, Forget.class);
				startActivity(intent);
			}
		});
	}
	 
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			name = etUserName.getText().toString().trim();
			password = etUserPass.getText().toString().trim();
			// 提示用户输入账号
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
					break;
			}
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				break;
			}
			String url = DbIndexKs.URL+"log";
			// Credentials go as query parameters, each escaped with Uri.encode.
			url+="?username=" + Uri.encode(name) + "&password=" + Uri.encode(password)+"&type="+type;
			new NewsAsyncTask().execute(url);
			break;

		default:
			break;
		}
	}
	class CheckAsyncTask extends AsyncTask<String,Void,String>{

		@Override
		protected String doInBackground(String... params) {
			return JsonData.getJsonData(params[0]);
		}
		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
			if(pass!=null){
				// The reply is read as two flag characters, each '0' meaning true, so "01" stores
				// infomation=true and ispay=false. It must be at least two characters long, or
				// substring throws.
				if(pass.substring(0, 1).equals("0")){
					editor.putString("infomation", "true");
					editor.commit();
				}else{
					editor.putString("infomation", "false");
					editor.commit();
				}
				if(pass.substring(1,2).equals("0")){
					editor.putString("ispay", "true");
					editor.commit();
				}else{
					editor.putString("ispay", "false");	
					editor.commit();
				}
			}
		}
	
	}
	class NewsAsyncTask extends AsyncTask<String,Void,String>{

		@Override
		protected String doInBackground(String... params) {
			return JsonData.getJsonData(params[0]);
		}
		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
			Toast.makeText(Login.this, pass, Toast.LENGTH_SHORT).show();
			// Only the exact reply 登陆成功 counts as success. The password is kept for prefilling
			// only while the checkbox is ticked.
			if (pass.equals("登陆成功")) {
				editor.putString("username", name);
				editor.putString("islogin", "1");//1表示登录成功
				if (chk.isChecked()) {
					editor.putString("pass", password);
				} else {
					editor.remove("pass");
				}
				editor.commit();
				// finish() only schedules the close, so the status check and the PatientGuahao
				// launch below still run. CheckAsyncTask later writes through the same editor
				// after this commit.
				finish();
				if(name!=null){
					String url="http://www.clinic-portal.example/index.php/phone/Json/check";
					url+="?username="+Uri.encode(name);
					new CheckAsyncTask().execute(url);
				}
				if(gh!=null){
					intent = new Intent(Login.this,PatientGuahao.class);
					intent.putExtra("did",gh);
					startActivity(intent);
				}
			}
		}
	
	}
}
