/*
 * Lets the user set a payment password for the username stored in the "UserInfo" preferences. A
 * submit click checks the two fields and sends them to the setppw endpoint on a background task.
 * The server's reply is always shown. Only the exact success text closes the screen, and when a
 * "pro" extra was passed it also records "ispay" and opens PatientConfirm.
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
import com.jalviza.enuo.utils.JsonData;
import com.jalviza.enuo.utils.SysApplication;

//设置支付密码
public class SetPayPass extends Activity{

	LinearLayout ll_setpay;
	EditText pass,qpass;
	Button bt_sp_sb;
	String name,pro;
	Intent intent;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.set_pay_password);
		SysApplication.getInstance().addActivity(this);
		pref = getSharedPreferences("UserInfo",
				MODE_PRIVATE);
		editor = pref.edit(); 
		// Falls back to an empty string when no username is stored, and that value is still sent.
		name = pref.getString("username", "");
		//初始化控件
		ll_setpay = (LinearLayout)findViewById(R.id.ll_setpay);
		pass = (EditText)findViewById(R.id.et_sp_pass);
		qpass = (EditText)findViewById(R.id.et_sp_qpass);
		bt_sp_sb = (Button)findViewById(R.id.bt_sp_sb);
		
		intent = getIntent();
		Bundle b = intent.getExtras();
		// pro stays null unless the caller passes it, and that null decides where success leads.
		if(intent.hasExtra("pro")){
			pro = b.getString("pro");
		}
		
		//按钮点击事件
		ll_setpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetPayPass.this.finish();
			}
		});
		
		bt_sp_sb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mm = pass.getText().toString();
				String xmm = qpass.getText().toString();
				// The checks run in order: first field empty, then confirmation empty, then
				// mismatch. Each failure shows a toast and sends no request.
				if (!TextUtils.isEmpty(mm)) {
					if (!TextUtils.isEmpty(xmm)) {
						if (mm.equals(xmm)) {
							String url = "http://www.medsite.example/index.php/phone/Json/setppw";
							// query values are encoded so that characters like '&' cannot alter the request
							url = url + "?username="+ Uri.encode(name) + "&pass=" + Uri.encode(mm);
							new NewsAsyncTask().execute(url);
						} else {
							Toast.makeText(SetPayPass.this, "密码不一致", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(SetPayPass.this, "请输入确认支付密码", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SetPayPass.this, "请输入支付密码", Toast.LENGTH_SHORT).show();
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
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Toast.makeText(SetPayPass.this, result, Toast.LENGTH_SHORT).show();
				// Only the exact success text counts. Any other reply is just shown, and the
				// screen stays open for another attempt.
				if (result.equals("设置成功")) {
					if(pro != null){
						editor.putString("ispay", "true");
						// commit writes the flag synchronously, before PatientConfirm is started.
						editor.commit();
						intent = new Intent(SetPayPass.this,
								PatientConfirm.class);
						startActivity(intent);
						SetPayPass.this.finish();
					}else{
						SetPayPass.this.finish();
					}
				}
		}
	}
}
