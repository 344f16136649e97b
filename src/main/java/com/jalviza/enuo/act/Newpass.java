/*
 * Shows the new-password layout and registers the activity with SysApplication. It has no other
 * logic.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.os.Bundle;

import com.jalviza.enuo.R;
import com.jalviza.enuo.utils.SysApplication;

public class Newpass extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newpass);
		SysApplication.getInstance().addActivity(this);
	}

}
