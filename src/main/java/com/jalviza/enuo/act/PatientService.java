/*
 * Shows a customer-service screen that registers with SysApplication, keeps no state and closes
 * itself when the ser_id row is tapped.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jalviza.enuo.R;
import com.jalviza.enuo.utils.SysApplication;

//联系客服
public class PatientService extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_service);
		SysApplication.getInstance().addActivity(this);
		LinearLayout ser_id = (LinearLayout) findViewById(R.id.ser_id);
		ser_id.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
}
