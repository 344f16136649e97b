/*
 * Lets the stored user activate a VIP card. onCreate reads the username saved under "UserInfo".
 * doClick is wired to the activate button: it checks the card number and password, builds a GET
 * query for the actVip endpoint and passes it to NewsAsyncTask. The task fetches the server's
 * reply text off the main thread and shows it as a toast. The screen closes only when that text
 * equals the activation-success message exactly.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.utils.JsonData;
import com.jalviza.enuo.utils.SysApplication;

public class Vip extends Activity {
	EditText etCardNo;
	EditText etCardPass;
	Intent intent;
	SharedPreferences pref;
	/**
	 * name is read once in onCreate and sent with every activation request; password holds the
	 * value trimmed at the last button press.
	 */
	String name,password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip);

		SysApplication.getInstance().addActivity(this);// ---添入退出列表

		etCardNo = (EditText) findViewById(R.id.et_vip_card);
		etCardPass = (EditText) findViewById(R.id.et_vip_pass);

		pref = getSharedPreferences("UserInfo", MODE_PRIVATE);// 打开文件
		name = pref.getString("username", "");// 读取用户名

		LinearLayout re_result = (LinearLayout) findViewById(R.id.vip_back);
		re_result.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Only the bt_jh id does anything. An empty card number is reported before an empty password,
	 * so at most one toast appears per click and no request is sent in either case.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.bt_jh:
			String cardno = etCardNo.getText().toString().trim();
			password = etCardPass.getText().toString().trim();

			if (TextUtils.isEmpty(cardno)) {
				Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
				break;
			} else if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				break;
			}
			// 参数需编码，避免特殊字符破坏查询串
			String url = DbIndexKs.URL + "actVip";
			url+="?username="+Uri.encode(name);
			url+="&cardno="+Uri.encode(cardno);
			url += "&password=" + Uri.encode(password);
			new NewsAsyncTask().execute(url);
			break;
		}
	}

	/**
	 * Treats the whole body returned by JsonData.getJsonData as a message for the user, not as
	 * structured data.
	 */
	class NewsAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return JsonData.getJsonData(params[0]);// 获得文字提示
		}

		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
			Toast.makeText(Vip.this, pass, Toast.LENGTH_SHORT).show();
			if(pass.equals("该vip充值卡激活成功")){
				finish();
			}
		}
	}
}
