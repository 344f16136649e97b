/*
 * Shows the feature-introduction screen, with a back control that finishes it and a heading that
 * includes the installed versionName.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.utils.SysApplication;

//软件功能介绍
public class Function extends Activity {
	TextView function_back;
	TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.function);
		function_back = (TextView) findViewById(R.id.function_back);
		// 添加退出页面
		SysApplication.getInstance().addActivity(this);
		// 返回上一界面点击事件
		function_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Function.this.finish();
			}
		});
		//版本
		version = (TextView) findViewById(R.id.func_info);  
		// If getVersion returns null, string concatenation puts "null" into the heading.
		version.setText("e诺 for Android " + getVersion()+ "版本功能介绍");  
	}
	public String getVersion() {
		// Reads this package's versionName from PackageManager; any exception is printed and null
		// is returned.
		String versionName = null;
		try {
			// 获取versionName
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager
					.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
