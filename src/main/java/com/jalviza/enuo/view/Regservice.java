/*
 * Displays the registration service agreement; it registers with SysApplication so exit closes it,
 * and the back button finishes only this screen.
 */
package com.jalviza.enuo.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jalviza.enuo.R;
import com.jalviza.enuo.utils.SysApplication;

/**
 * 注册服务协议
 */
public class Regservice extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regservice);
		SysApplication.getInstance().addActivity(this);
		findViewById(R.id.regservice_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
