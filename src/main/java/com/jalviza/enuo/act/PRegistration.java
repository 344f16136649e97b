/*
 * Runs a patient sign-up screen: the user enters a name, a password twice, a phone number, an SMS
 * code and an optional extra code, then registers with a web service. Tapping the send-code view
 * validates the phone and starts PAsyncTask, which requests an SMS and starts a countdown on
 * success. The register button only works while the agreement box is ticked; its handler validates
 * the form and starts NewsAsyncTask. A success reply stores the credentials in the "UserInfo"
 * preferences and moves on to Information.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.utils.JsonData;
import com.jalviza.enuo.utils.MyCountTimer;
import com.jalviza.enuo.utils.SysApplication;
import com.jalviza.enuo.view.Regservice;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PRegistration extends Activity {
	TextView tv_rg_rg;
	CheckBox cb_rg_read;
	EditText et_rg_repass;
	EditText et_rg_pass;
	EditText et_prg_user;
	EditText et_prg_yqm;
	EditText et_rg_phone;
	EditText phone_code;
	TextView tv_prg_mf;
	TextView reg_service;
	
	/**
	 * Start as the values saved in preferences, then are overwritten from the form on each
	 * register click; NewsAsyncTask reads username and pass from here when it saves a successful
	 * registration.
	 */
	String username;
	String pass;
	String phone;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_register);  
		SysApplication.getInstance().addActivity(this);
		
		// "UserInfo" is the store the other screens read "username" from, so the keys written here
		// decide who is treated as logged in.
		pref=getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		editor=pref.edit();
		pass=pref.getString("pass", "");
		username=pref.getString("username", "");
		
		et_prg_user = (EditText) findViewById(R.id.et_prg_user);
		et_rg_pass = (EditText) findViewById(R.id.et_prg_pass);
		et_rg_repass = (EditText) findViewById(R.id.et_prg_repass);
		et_rg_phone = (EditText) findViewById(R.id.et_prg_phone);
		tv_prg_mf=(TextView) findViewById(R.id.tv_prg_mf);
		cb_rg_read = (CheckBox) findViewById(R.id.cb_prg_read);
		reg_service=(TextView) findViewById(R.id.preg_service);
		tv_rg_rg = (TextView) findViewById(R.id.tv_prg_rg);
		phone_code=(EditText) findViewById(R.id.et_prg_jym);
		et_prg_yqm=(EditText) findViewById(R.id.et_prg_yqm);
		et_prg_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks run only when focus leaves the field, so typing is never interrupted;
				// they only warn and block nothing, since the register click validates again.
				if(!hasFocus){
					username=et_prg_user.getText().toString().trim();
					if(TextUtils.isEmpty(username)){
						Toast.makeText(PRegistration.this, "请输入用户名", Toast.LENGTH_SHORT).show();
					}else{
						if(!isUser(username)){
							Toast.makeText(PRegistration.this, "用户名必须为英文或者数字组合", Toast.LENGTH_SHORT).show();
						}
					}
					
				}
				
			}
		});
		//发送手机验证码
		tv_prg_mf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone=et_rg_phone.getText().toString().trim();
				// A number that passes is digits only, so it goes into the query below without
				// encoding.
				boolean v_phone=isMobileNO(phone);
				if(v_phone){
					String url="http://www.health-portal.example/index.php/phone/Json/sendMsg?phone="+phone;
					new PAsyncTask().execute(url);
				}else{
					Toast.makeText(PRegistration.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		cb_rg_read.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The register handler exists only while the box is ticked; the button's colour
				// shows the same state.
				if(isChecked){
					tv_rg_rg.setBackgroundColor(Color.parseColor("#00afa1"));
					tv_rg_rg.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Every input is read fresh at click time, and only the first failing
							// check shows its message, in this order: name, name format, password,
							// length, match, phone; the SMS code and the extra code are sent even
							// when empty.
							username=et_prg_user.getText().toString().trim();
							pass=et_rg_pass.getText().toString().trim();
							String repass=et_rg_repass.getText().toString().trim();
							phone=et_rg_phone.getText().toString().trim();
							String smsCode=phone_code.getText().toString().trim();
							String code=et_prg_yqm.getText().toString().trim();
							if(TextUtils.isEmpty(username)){
								Toast.makeText(PRegistration.this, "请输入用户名", Toast.LENGTH_SHORT).show();
							}else if(!isUser(username)){
								Toast.makeText(PRegistration.this, "用户名必须为英文或者数字组合", Toast.LENGTH_SHORT).show();
							}else if(TextUtils.isEmpty(pass)){
								Toast.makeText(PRegistration.this, "请输入密码", Toast.LENGTH_SHORT).show();
							}else if(pass.length()<6){
								Toast.makeText(PRegistration.this, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
							}else if(!pass.equals(repass)){
								Toast.makeText(PRegistration.this, "密码不一致", Toast.LENGTH_SHORT).show();
							}else if(TextUtils.isEmpty(phone)){
								Toast.makeText(PRegistration.this, "请输入手机号", Toast.LENGTH_SHORT).show();
							}else{
								String url="http://www.health-portal.example/index.php/phone/Json/pinsert";
								// query values are encoded so characters like '&' or '#' stay inside their parameter
								url =url+ "?username="+Uri.encode(username)+"&password="+Uri.encode(pass)+"&phone="+Uri.encode(phone)+"&phone_code="+Uri.encode(smsCode)+"&code="+Uri.encode(code);
								new NewsAsyncTask().execute(url);
								
							}
							
							
						}
						
						
					});
				}else{
					//不可用状态
					tv_rg_rg.setBackgroundColor(Color.parseColor("#cccccc"));
					// Detaching the handler makes taps do nothing until the box is ticked again.
					tv_rg_rg.setOnClickListener(null);
				}
			}
		});
		reg_service.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//注册协议
				Intent intent=new Intent(PRegistration.this,Regservice.class);
				startActivity(intent);
				
			}
		});
	
	}
	/**
	 * Accepts one or more ASCII letters or digits and nothing else: "abc123" matches, while
	 * "abc_1", "张三" and "" do not.
	 */
	public boolean isUser(String username) {
		Pattern p = Pattern.compile("^[a-zA-Z0-9]+$");
		Matcher m = p.matcher(username);
		return m.matches();

	}
	/**
	 * Requires exactly 11 digits, starting with 1 and then one of 3, 5, 7 or 8: "13812345678"
	 * matches, "12812345678" and "1381234567" do not.
	 */
	public static boolean isMobileNO(String phone) {
		Pattern p = Pattern
				.compile("[1][3578]\\d{9}");
		Matcher m = p.matcher(phone);

		return m.matches();

	}
	/**
	 * Sends the registration request off the UI thread; the reply text is shown to the user as the
	 * result message.
	 */
	class NewsAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return JsonData.getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
			// no reply (the request failed): nothing to show
			if (pass == null) {
				return;
			}
			Toast.makeText(PRegistration.this, pass, Toast.LENGTH_SHORT).show();
			// Only this exact reply counts as success; any other text is just shown.
			if(pass.equals("注册成功")){
				editor.putString("username", username);
				// The outer field is named explicitly because the parameter also called pass holds
				// the server reply.
				editor.putString("pass", PRegistration.this.pass);
				editor.putString("islogin", "1");
				editor.commit();
				Intent intent=new Intent(PRegistration.this,Information.class);
				startActivity(intent);
				// Finishing removes the sign-up screen, so Back does not return to it.
				finish();
			}
			
		}
	}
	/**
	 * Requests the SMS code; the reply decides between starting the countdown and showing an
	 * error.
	 */
	class PAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			return JsonData.getJsonData(params[0]);
		}
		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
			if(pass !=null){
				// Only the literal reply "true" counts as sent.
				if(pass.equals("true")){
					Toast.makeText(PRegistration.this, "发送成功", Toast.LENGTH_SHORT).show();
					
					//发送成功后倒计时
					tv_prg_mf.setBackgroundColor(Color.LTGRAY);
					// A new timer is created and started on the send-code view after each
					// successful send.
					MyCountTimer timeCount = new MyCountTimer(tv_prg_mf);  
					timeCount.start();
				}else{
					// Any other non-null reply is reported as the number already being registered.
					Toast.makeText(PRegistration.this, "该手机号已被注册", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(PRegistration.this, "发送失败", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
}
