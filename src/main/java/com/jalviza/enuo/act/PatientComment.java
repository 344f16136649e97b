/*
 * Collects a patient's review of one record, named by the "pro" extra, and sends it to the server
 * as a single GET request. Four checkboxes and one radio group keep "0"/"1" flags in fields. The
 * submit handler reads those fields at click time, so the request carries the state after the last
 * toggle. A background task fetches the reply and shows it as a toast. On the exact success text
 * it opens PatientMyComment and closes this screen.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.utils.JsonData;
import com.jalviza.enuo.utils.SysApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PatientComment extends Activity {
	SharedPreferences pref;
	/**
	 * Every flag starts at "0", so a checkbox or radio group that is never touched is sent as "0".
	 * dnumber holds the "pro" extra, and content holds the encoded text from the last submit.
	 */
	String name, zh = "0", service = "0", level = "0", huanj = "0", wz = "0", dnumber, content;
	LinearLayout ll_c_nuo, ll_c_service, ll_c_jn, ll_c_hj, ll_c_pl;
	CheckBox nuo, fw, jn, hj;
	Button bt_c_submit;
	EditText et_c_content;
	RadioGroup group;
	RadioButton yes, no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_comment);
		SysApplication.getInstance().addActivity(this);
		// With no stored username, the value becomes the empty string and is sent as that.
		pref = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		name = pref.getString("username", "");
		Intent intent = getIntent();
		// The launching Intent must carry extras with a "pro" string, because getExtras() is used
		// directly; that value becomes the dnumber parameter.
		dnumber = intent.getExtras().getString("pro");
		nuo = (CheckBox) findViewById(R.id.cb_nuo);
		fw = (CheckBox) findViewById(R.id.cb_fw);
		jn = (CheckBox) findViewById(R.id.cb_jn);
		hj = (CheckBox) findViewById(R.id.cb_hj);
		ll_c_nuo = (LinearLayout) findViewById(R.id.ll_c_nuo);
		ll_c_service = (LinearLayout) findViewById(R.id.ll_c_service);
		ll_c_jn = (LinearLayout) findViewById(R.id.ll_c_jn);
		ll_c_hj = (LinearLayout) findViewById(R.id.ll_c_hj);
		ll_c_pl = (LinearLayout) findViewById(R.id.ll_c_pl);
		bt_c_submit = (Button) findViewById(R.id.bt_c_submit);
		et_c_content = (EditText) findViewById(R.id.et_c_content);
		// 返回
		ll_c_pl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each checkbox listener pairs a flag with a detail panel. Checking sets the flag to "1"
		// and shows the panel. Unchecking resets it to "0" and uses GONE, so the panel takes no
		// layout space.
		nuo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					zh = "1";
					ll_c_nuo.setVisibility(View.VISIBLE);
				} else {
					zh = "0";
					ll_c_nuo.setVisibility(View.GONE);
				}
			}
		});
		fw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					service = "1";
					ll_c_service.setVisibility(View.VISIBLE);
				} else {
					service = "0";
					ll_c_service.setVisibility(View.GONE);
				}
			}
		});
		jn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					level = "1";
					ll_c_jn.setVisibility(View.VISIBLE);
				} else {
					level = "0";
					ll_c_jn.setVisibility(View.GONE);
				}
			}
		});
		hj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					huanj = "1";
					ll_c_hj.setVisibility(View.VISIBLE);
				} else {
					huanj = "0";
					ll_c_hj.setVisibility(View.GONE);
				}
			}
		});
		// 单选题

		group = (RadioGroup) findViewById(R.id.rg_wz);
		yes = (RadioButton) findViewById(R.id.rb_yes);
		no = (RadioButton) findViewById(R.id.rb_no);

		// Only rb_yes maps to "1"; any other id, including rb_no or -1 after a cleared group,
		// gives "0".
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_yes) {
					wz = "1";
				} else {
					wz = "0";
				}

			}
		});

		bt_c_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming first means input of only whitespace counts as empty, so it gets the
				// toast instead of a request.
				content = et_c_content.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(PatientComment.this, "请输入评论内容",
							Toast.LENGTH_SHORT).show();
				} else {
					String DURL = "http://www.clinic-portal.example/index.php/phone/Json/pj";
					try {
						// Only the free text is encoded, as UTF-8 in form style, where a space
						// becomes "+". The flags are single digits.
						content = URLEncoder.encode(content, "utf-8");
						// Example: with nuo and jn checked and rb_yes chosen, the tail is
						// "&zh=1&service=0&level=1&huanj=0&wz=1".
						DURL += "?username=" + name + "&dnumber=" + dnumber
								+ "&content=" + content + "&zh=" + zh
								+ "&service=" + service + "&level=" + level
								+ "&huanj=" + huanj + "&wz=" + wz;
						// A new task is created per click because an AsyncTask instance can be
						// executed only once.
						new NewsAsyncTask().execute(DURL);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	class NewsAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Whatever text JsonData.getJsonData returns for the URL is passed on unchanged to
			// onPostExecute.
			return JsonData.getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
			Toast.makeText(PatientComment.this, pass, Toast.LENGTH_SHORT).show();
			// Only this exact reply counts as success. Any other reply is just shown, and the form
			// stays open for another try. On success, finish() removes this screen, so Back does
			// not return to the submitted form.
			if (pass.equals("评价成功")) {
				Intent intent = new Intent(PatientComment.this,
						PatientMyComment.class);
				startActivity(intent);
				finish();

			}
		}

	}
}
