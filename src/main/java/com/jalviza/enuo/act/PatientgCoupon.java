/*
 * Static coupon screen with no network work. onCreate inflates the layout and registers the
 * activity with SysApplication. It then wires three tappable rows: one closes this screen, and the
 * other two open PatientCoupon and PatienthCoupon. The summary text is fixed HTML built in code.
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

public class PatientgCoupon extends Activity {
LinearLayout ll_gou_coupon,g_cz,g_hb;
TextView g_zcour;
/**
 * Shared by both navigation listeners; each click overwrites it with a fresh Intent before
 * starting the target activity.
 */
Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_gou_coupon);
		SysApplication.getInstance().addActivity(this);
		g_zcour=(TextView)findViewById(R.id.g_zcour);
		g_cz=(LinearLayout)findViewById(R.id.g_cz);
		g_hb=(LinearLayout)findViewById(R.id.g_hb);
		ll_gou_coupon=(LinearLayout)findViewById(R.id.ll_gou_coupon);
		ll_gou_coupon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				PatientgCoupon.this.finish();
			}
			
		});
		g_cz.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				intent=new Intent(PatientgCoupon.this,PatientCoupon.class);
				startActivity(intent);
			}
			
		});
		g_hb.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				intent=new Intent(PatientgCoupon.this,PatienthCoupon.class);
				startActivity(intent);
			}
			
		});
		// Html.fromHtml renders the amount line in white, and the <br> puts the deposit offer on a
		// second line.
		Spanned text = Html.fromHtml("<font color=#ffffff>金额：200元"+"</font>"  + "<br>" + "预存100元，送100元");
		 g_zcour.setText(text);
		
	}	
	
}
