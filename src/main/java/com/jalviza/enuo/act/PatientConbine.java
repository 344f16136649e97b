/*
 * Loads the billable steps of one record (the "pro" extra), lists them with checkboxes, and
 * returns the chosen ones to the caller. A background task parses the "data" array into DbPtEnuo
 * items and installs an ApPtConbine adapter. The confirm button reads the adapter's mChecked
 * flags, totals the price, yb_money and pay_money of the checked rows, and joins their step ids.
 * The results go back through setResult with code 2, so the caller has to start this screen for a
 * result and check for that code.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.ApPtConbine;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbPtEnuo;
import com.jalviza.enuo.utils.ArithUtil;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientConbine extends Activity {
	private ListView mListView;

	private static String DURL = "http://www.clinic-portal.example/index.php/phone/Json/ptcon";
	ApPtConbine adapter;
	/**
	 * Rows parsed by getJsonData are appended here, and this same list object is handed to the
	 * adapter.
	 */
	List<DbPtEnuo> indexDocList = new ArrayList<DbPtEnuo>();
	Button bt_conb_qr;
	Intent intent;
	String pro;
	/**
	 * Holds the positions of checked rows; it is cleared and rebuilt on each confirm click.
	 */
	List<Integer> listItemID = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_conbine);
		SysApplication.getInstance().addActivity(this);
		intent = getIntent();
		pro = intent.getExtras().getString("pro");
		LinearLayout re_result = (LinearLayout) findViewById(R.id.enuo_back);
		bt_conb_qr = (Button) findViewById(R.id.bt_conb_qr);
		re_result.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.lv_pt_conbine);
		String url = DURL + "?pro=" + pro;
		new NewsAsyncTask().execute(url);
		bt_conb_qr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listItemID.clear();
				// 判断选中了那些CheckBox
				for (int i = 0; adapter != null && i < adapter.mChecked.size(); i++) {
					if (adapter.mChecked.get(i)) {
						listItemID.add(i);
					}
				}
				if (listItemID.size() != 0) {
					Intent data = new Intent();
					// Example: checked rows with pay_money 30.5 and 12 and step ids "3" and "7"
					// give pay_money 42.5 and payid "3+7+". The trailing "+" is kept.
					double pay_money = 0.0;
					double price = 0.0;
					double yb_money = 0.0;
					StringBuilder payid=new StringBuilder();
					for (int i = 0; i < listItemID.size(); i++) {
						int position = listItemID.get(i);
						pay_money = ArithUtil.add(pay_money, adapter
								.getItem(position).getPay_money());
						price = ArithUtil.add(price, adapter.getItem(position)
								.getPrice());
						// yb_money is summed with plain double addition, while pay_money and price
						// go through ArithUtil.add.
						yb_money =yb_money+adapter.getItem(position).getYb_money();
						payid.append(adapter.getItem(position).step+"+");
					}
					data.putExtra("pay_money", pay_money);
					data.putExtra("price", price);
					data.putExtra("yb_money", yb_money);
					data.putExtra("payid", payid.toString());
					// The result code is 2, not RESULT_OK (-1), so the receiver must compare
					// against 2.
					setResult(2, data);
					finish();
				} else {
					Toast.makeText(PatientConbine.this, "没有选中任何记录",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Downloads and parses the record's steps; it blocks, so it is called only from
	 * doInBackground. If a JSON error occurs partway through, the rows parsed before it are still
	 * returned. A network error returns the list as it already was.
	 */
	public List<DbPtEnuo> getJsonData(String url) {
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new URL(url).openStream());
			JSONObject jsonObject;
			DbPtEnuo indexDoc;
			try {
				jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					indexDoc = new DbPtEnuo();
					// Every element needs step, price, yb_money and pay_money keys. A missing key
					// or a non-numeric amount throws JSONException, which ends the loop at that
					// element.
					indexDoc.step = jsonObject.getString("step");
					indexDoc.price = jsonObject.getDouble("price");
					indexDoc.yb_money = jsonObject.getDouble("yb_money");
					indexDoc.pay_money = jsonObject.getDouble("pay_money");
					indexDocList.add(indexDoc);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return indexDocList;
	}

	// 初始化数据
	class NewsAsyncTask extends AsyncTask<String, Void, List<DbPtEnuo>> {

		@Override
		protected List<DbPtEnuo> doInBackground(String... params) {
			return getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<DbPtEnuo> indexDoc) {
			super.onPostExecute(indexDoc);
			// The adapter is built even for an empty list, which then shows no rows.
			adapter = new ApPtConbine(PatientConbine.this, indexDoc, mListView);
			mListView.setAdapter(adapter);
		}

	}
}
