/*
 * Lists entries with "fee" and "sent" values for the stored user, fetched from the "query"
 * endpoint. Two tiles open PatientgCoupon and PatienthCoupon, and a back area closes the screen. A
 * progress dialog from DataString.dialog is shown before the request. It is dismissed after either
 * the list or the placeholder text has been set.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.AdapterCoupon;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.utils.DataString;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientCoupon extends Activity {
	/**
	 * The URL is built when each instance is constructed, from DbIndexKs.URL with "query"
	 * appended.
	 */
	String HURL = DbIndexKs.URL + "query";
	LinearLayout ll_coupon, c_gy, c_hb;
	SharedPreferences pref;
	String name;
	TextView mr_result;
	ListView mListView;
	Intent intent;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_coupon);
		SysApplication.getInstance().addActivity(this);
		pref = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		name = pref.getString("username", "");
		ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
		c_gy = (LinearLayout) findViewById(R.id.c_gy);
		c_hb = (LinearLayout) findViewById(R.id.c_hb);
		mr_result = (TextView) findViewById(R.id.tv_mr_coupon);
		ll_coupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		c_gy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both tiles reuse the intent field, but each click assigns a new Intent, so no
				// extras carry over.
				intent = new Intent(PatientCoupon.this, PatientgCoupon.class);
				startActivity(intent);
			}
		});

		c_hb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(PatientCoupon.this, PatienthCoupon.class);
				startActivity(intent);
			}
		});
		// dialog is passed in while still null and replaced by the return value. It must be
		// assigned before the task runs, because onPreExecute calls show() on it.
		dialog = DataString.dialog(PatientCoupon.this, dialog);
		mListView = (ListView) findViewById(R.id.lv_coupon);
		String url = HURL + "?username=" + name;
		new NewsAsyncTask().execute(url);
	}

	/**
	 * Builds a new list on every call, so repeated loads never add to earlier results. Only fee
	 * and sent are kept from each element. A JSON error returns the rows parsed before it, and a
	 * network error returns an empty list.
	 */
	public static List<DbIndexKs> getJsonData(String url) {
		List<DbIndexKs> recipeList = new ArrayList<DbIndexKs>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new URL(url).openStream());
			JSONObject jsonObject;
			DbIndexKs hos;
			try {
				jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					hos = new DbIndexKs();
					hos.fee = jsonObject.getString("fee");
					hos.sent = jsonObject.getString("sent");
					recipeList.add(hos);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return recipeList;
	}

	// 初始化数据
	class NewsAsyncTask extends AsyncTask<String, Void, List<DbIndexKs>> {
		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground starts, so the dialog is
			// visible for the whole request.
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected List<DbIndexKs> doInBackground(String... params) {
			return PatientCoupon.getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<DbIndexKs> hos) {
			super.onPostExecute(hos);
			// An empty result shows tv_mr_coupon instead of the list, and no adapter is set.
			if (hos.size() == 0) {
				mr_result.setVisibility(View.VISIBLE);
			} else {
				mr_result.setVisibility(View.GONE);
				AdapterCoupon adapter = new AdapterCoupon(PatientCoupon.this,
						hos, mListView);
				mListView.setAdapter(adapter);
			}
			// The dismiss call comes after both branches, so the dialog closes whether or not any
			// entries were found.
			dialog.dismiss();
		}
	}
}
