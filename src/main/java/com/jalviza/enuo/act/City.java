/*
 * Displays the city layout and closes itself when the city_exit area is tapped.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.jalviza.enuo.R;
import com.jalviza.enuo.utils.SysApplication;

public class City extends Activity {
	LinearLayout cityexit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city);
		// Registers this activity with SysApplication, as the other screens here do.
		SysApplication.getInstance().addActivity(this);
		cityexit = (LinearLayout) this.findViewById(R.id.city_exit);
		cityexit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				City.this.finish();
			}
		});
	}

}
