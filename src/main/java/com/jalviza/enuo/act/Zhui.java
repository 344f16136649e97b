/*
 * Screen for adding a follow-up to an entry identified by the "pro" extra. onCreate at once starts
 * HAsyncTask to fetch text for that entry and shows the reply in tv_z_zhui. The button reads the
 * typed text, URL-encodes it as UTF-8 and sends it with pro as a GET query through NewsAsyncTask.
 * That reply is shown as a toast, and the screen closes only when it equals the follow-up success
 * message.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Zhui extends Activity {
	LinearLayout ll_zhui;
	Button bt_zhui;
	EditText et_zhui;
	TextView tv_z_zhui;
	
	String pro;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhui);

		SysApplication.getInstance().addActivity(this);// ---添入退出列表
		
		Intent intent = getIntent();
		// The intent must carry extras; pro is appended to both request URLs without encoding.
		pro = intent.getExtras().getString("pro");

		ll_zhui = (LinearLayout) findViewById(R.id.ll_zhui);
		tv_z_zhui = (TextView) findViewById(R.id.tv_z_zhui);
		et_zhui = (EditText) findViewById(R.id.et_zhui);
		bt_zhui = (Button) findViewById(R.id.bt_zhui);

		ll_zhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String url = "http://www.hospital-app.example/index.php/phone/Json/pl?pro="+pro;
		new HAsyncTask().execute(url);

		bt_zhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String zhui = et_zhui.getText().toString().trim();
				String xurl = "http://www.hospital-app.example/index.php/phone/Json/zhui";
				try {
					zhui = URLEncoder.encode(zhui, "utf-8");
					xurl += "?pro=" + pro;
					xurl += "&zhui=" + zhui;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The emptiness check runs on the encoded text, which still works because encoding
				// an empty string yields an empty string.
				if (TextUtils.isEmpty(zhui)) {
					Toast.makeText(Zhui.this, "请输入追加评论内容", Toast.LENGTH_SHORT).show();
				} else {
					new NewsAsyncTask().execute(xurl);
				}
			}
		});

	}

	/**
	 * Runs once when the screen opens and puts the reply into tv_z_zhui as-is.
	 */
	class HAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return JsonData.getJsonData(params[0]);// 获得文字提示
		}

		
		@Override
		protected void onPostExecute(String hos) {
			super.onPostExecute(hos);
			tv_z_zhui.setText(hos);
		}
	}
	
	class NewsAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return JsonData.getJsonData(params[0]);// 获得文字提示
		}

		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
			Toast.makeText(Zhui.this, pass, Toast.LENGTH_SHORT).show();
			if (pass.equals("追加评论成功")) {
				finish();
			}
		}
	}
}
