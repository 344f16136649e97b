/*
 * Shows three tabs whose TextViews swap a fragment into fg_ck_pro and mark the active tab orange,
 * plus a badge driven by a server count. The fragment instances are made once in onCreate and
 * reused on every switch. A pro extra in the launching intent opens the CheckApp tab first;
 * otherwise CheckResult opens. initViews must run after fragmentManager and the fragments exist,
 * because its performClick goes straight into switchFragment.
 */
package com.jalviza.enuo.act;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.fragment.CheckApp;
import com.jalviza.enuo.fragment.CheckConfirm;
import com.jalviza.enuo.fragment.CheckResult;
import com.jalviza.enuo.model.Doc;
import com.jalviza.enuo.utils.DataString;
import com.jalviza.enuo.utils.JsonData;
import com.jalviza.enuo.utils.SysApplication;

public class CheckPromise extends FragmentActivity implements OnClickListener {
	TextView tv_ck_res, tv_ck_pro, tv_ck_con;
	LinearLayout ck_pro;
	/**
	 * Opaque ARGB colors for the active and inactive tab text.
	 */
	int orange = 0xfff1aa2c;
	int black = 0xff000000;
	CheckResult ckresFrament;
	CheckConfirm ckconFragment;
	CheckEnuo ckenuoFragment;
	CheckApp ckappFragment;
	FragmentManager fragmentManager;
	SharedPreferences pref;
	String name, did, con, url;
	ProgressDialog dialog;
	Intent intent;
	Doc mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_promise);
		SysApplication.getInstance().addActivity(this);
		pref = CheckPromise.this.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		name = pref.getString("username", "");
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		// con stays null unless the pro extra is present. Only its presence matters, since it
		// picks the first tab.
		if (intent.hasExtra("pro")) {
			con = bundle.getString("pro");
		}
		fragmentManager = getSupportFragmentManager();
		ckresFrament = new CheckResult();
		ckconFragment = new CheckConfirm();
		ckenuoFragment = new CheckEnuo();
		ckappFragment = new CheckApp();
		initViews();
	}

	private void initViews() {
		dialog = DataString.dialog(this, dialog);
		ck_pro = (LinearLayout) findViewById(R.id.ck_pro);
		tv_ck_res = (TextView) this.findViewById(R.id.tv_ck_res);
		tv_ck_pro = (TextView) this.findViewById(R.id.tv_ck_pro);
		tv_ck_con = (TextView) this.findViewById(R.id.tv_ck_con);
		tv_ck_res.setOnClickListener(this);
		tv_ck_pro.setOnClickListener(this);
		tv_ck_con.setOnClickListener(this);
		ck_pro.setOnClickListener(this);
		// Listeners are set above, so performClick routes through onClick, which both shows the
		// fragment and colors the tabs.
		if (con != null) {
			tv_ck_con.performClick();
		} else {
			tv_ck_res.performClick();
		}
		url = "http://www.clinic.example/index.php/phone/Json/checktip";
		// The username is URL-encoded so spaces or non-ASCII characters survive as a query value.
		url = url + "?username=" + Uri.encode(name);
		new NewsAsyncTask().execute(url);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ck_pro:
			finish();
			break;
		case R.id.tv_ck_res:
			switchFragment(R.id.fg_ck_pro, ckresFrament, CheckResult.TAG);
			tv_ck_res.setTextColor(orange);
			tv_ck_pro.setTextColor(black);
			tv_ck_con.setTextColor(black);
			break;
		case R.id.tv_ck_pro:
			// tv_ck_pro shows CheckConfirm and tv_ck_con shows CheckApp. Each case colors only its
			// own tab orange.
			switchFragment(R.id.fg_ck_pro, ckconFragment,
					CheckConfirm.TAG);
			tv_ck_res.setTextColor(black);
			tv_ck_pro.setTextColor(orange);
			tv_ck_con.setTextColor(black);
			break;
		case R.id.tv_ck_con:
			switchFragment(R.id.fg_ck_pro, ckappFragment, CheckApp.TAG);
			tv_ck_res.setTextColor(black);
			tv_ck_pro.setTextColor(black);
			tv_ck_con.setTextColor(orange);
			break;
		default:
			break;
		}
	}

	/**
	 * replace removes whatever fragment sits in fgId and adds the given one under tag. commit
	 * schedules the change rather than running it at once.
	 */
	private void switchFragment(int fgId, Fragment fragment, String tag) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(fgId, fragment, tag);
		ft.commit();
	}

	class NewsAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return JsonData.getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
			// A null answer leaves the badge as the layout set it. 0 hides it, and any other value
			// shows it; for example, 3 makes it visible.
			if (pass != null) {	
				TextView appointtip_num=(TextView)findViewById(R.id.appointtip_num);
				if(!pass.equals("0")){
					appointtip_num.setVisibility(View.VISIBLE);
				}else{
					appointtip_num.setVisibility(View.GONE);
				}
			}
		}
	}
}
