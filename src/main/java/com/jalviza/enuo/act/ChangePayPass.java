/*
 * Lets the logged-in user change a payment password using three fields: the old password, the new
 * one and a confirmation. Each field is checked when it loses focus, and all three are checked
 * again, in order, when the change button is pressed. Only when every field is filled and the two
 * new entries match does the click build a GET request with the stored username, the old password
 * and the confirmed new one, and run it on an AsyncTask. The reply text is shown as a toast, and
 * the screen closes only when that text is exactly the success message.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.utils.JsonData;
import com.jalviza.enuo.utils.SysApplication;

public class ChangePayPass extends Activity {
	SharedPreferences pref;
	/**
	 * Read once in onCreate from the UserInfo preferences; it is an empty string if no username
	 * was saved, and it is sent to the server either way.
	 */
	String name;
	private EditText ypass;
	private EditText pass;
	private EditText xpass;

	private Button bt_change_pass;
	LinearLayout ll_cppa_xg;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pay_pass);
		SysApplication.getInstance().addActivity(this);
		pref = getSharedPreferences("UserInfo", MODE_PRIVATE);
		name = pref.getString("username","");
		//获取控件
		ll_cppa_xg = (LinearLayout) findViewById(R.id.ll_cppa_xg);
		ypass = (EditText) findViewById(R.id.et_pay_ypass);
		pass = (EditText) findViewById(R.id.et_pay_pass);
		xpass = (EditText) findViewById(R.id.et_pay_xpass);
		
		bt_change_pass = (Button) findViewById(R.id.bt_cpay_pass);
		
		//给返回按钮设置点击事件
		ll_cppa_xg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		//给三个EditText设置监听事件
		ypass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					//失去焦点
					String ymm = ypass.getText().toString();
					
					if(TextUtils.isEmpty(ymm)){
						Toast.makeText(ChangePayPass.this, "请输入原密码", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					//失去焦点
					String mm = pass.getText().toString();
					
					if(TextUtils.isEmpty(mm)){
						Toast.makeText(ChangePayPass.this, "请输入修改密码", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		xpass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					//失去焦点
					String mm = pass.getText().toString();
					String xmm = xpass.getText().toString();
					
					if(TextUtils.isEmpty(xmm)){
						Toast.makeText(ChangePayPass.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
					}
					else if(!mm.equals(xmm)){
						Toast.makeText(ChangePayPass.this, "密码不一致", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		bt_change_pass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String ymm = ypass.getText().toString();
				String mm = pass.getText().toString();
				String xmm = xpass.getText().toString();
				
				// The checks run in this order and only the first failing one is toasted, so an
				// empty old password together with mismatched new ones shows just the old-password
				// prompt.
				if(TextUtils.isEmpty(ymm)){
					Toast.makeText(ChangePayPass.this, "请输入原密码", Toast.LENGTH_SHORT).show();
				}
				else if(TextUtils.isEmpty(mm)){
					Toast.makeText(ChangePayPass.this, "请输入修改密码", Toast.LENGTH_SHORT).show();
				}
				else if(TextUtils.isEmpty(xmm)){
					Toast.makeText(ChangePayPass.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
				}
				else if(!mm.equals(xmm)){
					Toast.makeText(ChangePayPass.this, "密码不一致", Toast.LENGTH_SHORT).show();
				}
				else{
					String url = "http://www.clinic-app.example/index.php/phone/Json/changeppw";
					// Each value is URI-encoded so characters such as & or spaces cannot break the
					// query; xmm is sent as the new password, and it equals mm at this point.
					url = url + "?username="+Uri.encode(name)+"&password="+Uri.encode(ymm)+"&xpassword="+Uri.encode(xmm);
					new NewsAsyncTask().execute(url);
				}
				
			}
		});
	}
	
	/**
	 * Fetches the reply off the UI thread through JsonData, then handles the raw string on the UI
	 * thread.
	 */
	class NewsAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... args) {
			return JsonData.getJsonData(args[0]);
		}
		
		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
			// no reply (the request failed): nothing to show
			if (pass == null) {
				return;
			}
			Toast.makeText(ChangePayPass.this, pass, Toast.LENGTH_SHORT).show();
			// Any other reply, such as an error text from the server, is only toasted, and the
			// user stays on the form to try again.
			if (pass.equals("提交成功")) {
				finish();
			}
		}
	}
}
