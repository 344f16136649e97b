/*
 * Shows a web page inside the app. The address comes from the launching intent's "actity" extra.
 * The saved "UserInfo" username is sent as the form field maic in a POST body when the page loads.
 * JavaScript, DOM storage and database storage are switched on so the page's scripts can run.
 */
package com.jalviza.enuo.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.utils.MyWebChromeClient;
import com.jalviza.enuo.utils.SysApplication;

import org.apache.http.util.EncodingUtils;

public class Vote extends Activity {
	private WebView webView;
	SharedPreferences pref;
	String name;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote);
		SysApplication.getInstance().addActivity(this);// ---添入退出列表

		pref = getSharedPreferences("UserInfo", MODE_PRIVATE);// 打开文件
		name = pref.getString("username", "");// 读取用户名

		findViewById(R.id.vote_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.vote_webView);
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setVerticalScrollbarOverlay(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);

		Intent intent = getIntent();
		// getExtras() is dereferenced directly, so the launching intent must carry extras that
		// include actity.
		String url = intent.getExtras().getString("actity");
		String postData = "maic=" + name;
		webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
	}

}
