/*
 * Password change screen for the username stored in the "UserInfo" preferences. Focus listeners on
 * the three fields show early toasts when a field is left empty or the confirmation differs, but
 * they block nothing. The button click repeats the checks in order and only then sends the
 * changepass request. NewsAsyncTask shows the server's reply and, on "提交成功", opens Login and
 * closes this screen.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.utils.JsonData;
import com.jalviza.enuo.utils.SysApplication;

public class ChangePass extends Activity{
	LinearLayout ll_cpa_xg;
	private EditText ypass,pass,xpass;
	private Button bt_change_pass;
	String name ;
	SharedPreferences pref ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pass);
		SysApplication.getInstance().addActivity(this);
		pref = getSharedPreferences("UserInfo",MODE_PRIVATE);
		name=pref.getString("username", "");
		ll_cpa_xg=(LinearLayout)findViewById(R.id.ll_cpa_xg);
		
		ypass=(EditText)findViewById(R.id.et_ypass);
		pass=(EditText)findViewById(R.id.et_pass);
		xpass=(EditText)findViewById(R.id.et_xpass);
		bt_change_pass=(Button)findViewById(R.id.bt_change_pass);
		ll_cpa_xg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ypass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The check runs only when the field loses focus; the return just ends the
				// listener.
				if (!hasFocus) {
					String ymm= ypass.getText().toString();
					if (TextUtils.isEmpty(ymm)) {
						Toast.makeText(ChangePass.this, "请输入原密码", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
		});
		pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String mm=  pass.getText().toString();
					if (TextUtils.isEmpty(mm)) {
						Toast.makeText(ChangePass.this, "请输入修改密码", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
		});
		xpass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Compares against the new-password field as it stands at this moment; editing
					// that field later is not rechecked here.
					String mm=  pass.getText().toString();
					String xmm=  xpass.getText().toString();
					if (TextUtils.isEmpty(xmm)) {
						Toast.makeText(ChangePass.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
						return;
					}else if (!mm.equals(xmm)) {
						Toast.makeText(ChangePass.this, "密码不一致", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
		});
		bt_change_pass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String ymm= ypass.getText().toString();
				String mm=  pass.getText().toString();
				String xmm=  xpass.getText().toString();
				// Checks stop at the first failure, in the order original, new, confirmation, then
				// equality, so each click shows at most one toast.
				if (TextUtils.isEmpty(ymm)) {
					Toast.makeText(ChangePass.this, "请输入原密码", Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(mm)) {
					Toast.makeText(ChangePass.this, "请输入修改密码", Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(xmm)) {
					Toast.makeText(ChangePass.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
				}else if (!mm.equals(xmm)) {
					Toast.makeText(ChangePass.this, "密码不一致", Toast.LENGTH_SHORT).show();
				}else {
					String url =DbIndexKs.URL+"changepass";
					// The confirmation is sent as xpassword; at this point it equals the new
					// password. Uri.encode escapes each value for the query string.
					url +="?username="+Uri.encode(name)+"&password="+Uri.encode(ymm)+"&xpassword="+Uri.encode(xmm);
					new NewsAsyncTask().execute(url);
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
			// no reply (the request failed): nothing to show
			if (pass == null) {
				return;
			}
			Toast.makeText(ChangePass.this,pass,Toast.LENGTH_SHORT).show();
			if (pass.equals("提交成功")) {
				// On success Login is started and this screen is finished, so pressing back does
				// not return here.
				Intent intent =new Intent(ChangePass.this, Login.class);
				startActivity(intent);
				finish();
			}
		}
		}
}
