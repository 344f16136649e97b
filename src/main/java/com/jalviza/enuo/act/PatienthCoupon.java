/*
 * Companion coupon screen laid out like PatientgCoupon. It registers with SysApplication, closes
 * on the header row and opens PatientCoupon or PatientgCoupon from the other two rows. Because
 * PatientgCoupon can open this screen and this one can open it back, alternating taps start a new
 * activity each time.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.utils.SysApplication;

public class PatienthCoupon extends Activity {
	LinearLayout ll_hon_coupon,h_cz,h_gy;
	TextView h_zcour;
	/**
	 * Reassigned on every navigation click; it only holds the last Intent that was started.
	 */
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_hon_coupon);
		SysApplication.getInstance().addActivity(this);
		h_zcour=(TextView)findViewById(R.id.h_zcour);
		ll_hon_coupon=(LinearLayout)findViewById(R.id.ll_hon_coupon);
		h_cz=(LinearLayout)findViewById(R.id.h_cz);
		h_gy=(LinearLayout)findViewById(R.id.h_gy);
		ll_hon_coupon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				PatienthCoupon.this.finish();
			}			
		});
		h_cz.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				intent=new Intent(PatienthCoupon.this,PatientCoupon.class);
				startActivity(intent);
			}			
		});
		h_gy.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				intent=new Intent(PatienthCoupon.this,PatientgCoupon.class);
				startActivity(intent);
			}			
		});
		// Same fixed text as PatientgCoupon: a white amount line, then the offer on the next line
		// after <br>.
		Spanned text = Html.fromHtml("<font color=#ffffff>金额：200元"+"</font>"  + "<br>" + "预存100元，送100元");
		 h_zcour.setText(text);
	}
}
