/*
 * Payment-password screen for the order named by the "pro" extra. The saved username from the
 * "UserInfo" preferences and the typed password are put into a query URL. The request is sent off
 * the main thread through JsonData.getJsonData, and the returned text is shown as a toast. The
 * reply decides what happens next: one exact message opens PatientComment with the same "pro" and
 * closes this screen, a second closes it only, and anything else keeps the user here to try again.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.utils.JsonData;
import com.jalviza.enuo.utils.SysApplication;

//支付界面
public class Pay extends Activity {
	private EditText pass;
	private Button bt_pay_pass;
	String pro,name;
	SharedPreferences pref;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		SysApplication.getInstance().addActivity(this);
		pref = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    	// Empty string when no username has been saved; the value is sent as it is.
    	name=pref.getString("username", "");
		Intent intent=getIntent();
		// The starting intent must carry extras with "pro"; it is passed on to PatientComment
		// after a successful payment.
		pro=intent.getExtras().getString("pro");
		LinearLayout caredoc=(LinearLayout)findViewById(R.id.pay);
		caredoc.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Pay.this.finish();
			}
			
		});
		 TextView tv=(TextView)findViewById(R.id.tv_pay_pass);
		 tv.setOnClickListener(new View.OnClickListener(){
			 @Override
			 public void onClick(View v) {
					
				}	 
		 });
		pass=(EditText)findViewById(R.id.et_password);
		bt_pay_pass=(Button)findViewById(R.id.bt_pay_qr);
		bt_pay_pass.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String mm=pass.getText().toString();
				// An empty password is rejected here, with a toast, and no request is made.
				if(TextUtils.isEmpty(mm)){
					Toast.makeText(Pay.this, "请输入支付密码", Toast.LENGTH_SHORT).show();
				}else{
					String url="http://www.clinic-portal.example/index.php/phone/Json/tran";
					// Only the password goes through Uri.encode; username and pro are appended as
					// they are.
					url=url+"?username="+name+"&paypassword="+Uri.encode(mm)+"&pro="+pro;
				new NewsAsyncTask().execute(url);
				}
			}
		 });
		
				
	}
    class NewsAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return JsonData.getJsonData(params[0]);
		}
		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
			Toast.makeText(Pay.this, pass, Toast.LENGTH_SHORT).show();
			// Exact string matches, so any other wording from the server, including error text,
			// falls through both branches and the screen stays open.
			if(pass.equals("用户确认支付成功")){
				Intent intent=new Intent(Pay.this,PatientComment.class);
				intent.putExtra("pro", pro);
				startActivity(intent);
				Pay.this.finish();
			}else if(pass.equals("用户确认分期支付成功")){
				Pay.this.finish();
			}
		}
	}
}
