/*
 * Fetches the stored user's records and turns each JSON entry into a PtConfirm whose fields hold
 * display strings. A background task does the download and parse. It shows the entries through
 * ApPtConfirm together with the stored "ispay" preference. When no entries come back, a
 * placeholder text is shown instead of the list.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.ApPtConfirm;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.PtConfirm;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientConfirm extends Activity {
	private ListView mListView;
	private static String DURL = "http://www.clinic-portal.example/index.php/phone/Json/pconfirm";
	String name, ispay;
	List<PtConfirm> indexDocList = new ArrayList<PtConfirm>();
	SharedPreferences pref;
	TextView mr_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_confirm);
		SysApplication.getInstance().addActivity(this);
		pref = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		name = pref.getString("username", "");
		// ispay is only handed to the adapter; it is empty when it was never stored.
		ispay = pref.getString("ispay", "");
		mr_result = (TextView) findViewById(R.id.tv_mr_pcon);
		LinearLayout w_pay = (LinearLayout) findViewById(R.id.w_pay);
		w_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.lv_pt_con);
		String url = DURL + "?username=" + name;
		new NewsAsyncTask().execute(url);
	}

	public List<PtConfirm> getJsonData(String url) {
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new URL(url).openStream());
			JSONObject jsonObject;
			PtConfirm indexDoc;
			try {
				jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					indexDoc = new PtConfirm();
					// Fields are filled from keys with other names: pay holds "yb_money" and time
					// holds "zf_money". All values are kept as strings.
					indexDoc.jb = jsonObject.getString("jb");
					indexDoc.price = jsonObject.getString("price");
					indexDoc.pay = jsonObject.getString("yb_money");
					indexDoc.dnumber = jsonObject.getString("dnumber");
					indexDoc.time = jsonObject.getString("zf_money");
					// Only the exact string "0" leaves out the prepaid note. Example: premoney
					// "200" with prepaid "50" gives "200元<br>(含检查预交费用50元)". With prepaid "0" it
					// gives "200元".
					if (!jsonObject.getString("prepaid").equals("0")) {
						indexDoc.hos = jsonObject.getString("premoney")
								+ "元<br>" + "(含检查预交费用"
								+ jsonObject.getString("prepaid") + "元)";
					} else {
						indexDoc.hos = jsonObject.getString("premoney") + "元";
					}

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
		// Rows parsed before a JSON error are still returned. A network failure returns the list
		// as it already was, which is empty on the first load.
		return indexDocList;
	}

	// 初始化数据
	class NewsAsyncTask extends AsyncTask<String, Void, List<PtConfirm>> {

		@Override
		protected List<PtConfirm> doInBackground(String... params) {
			return getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<PtConfirm> indexDoc) {
			super.onPostExecute(indexDoc);
			// The placeholder and the list are shown one at a time; with no entries, no adapter is
			// set at all.
			if (indexDoc.size() == 0) {
				mr_result.setVisibility(View.VISIBLE);
			} else {
				mr_result.setVisibility(View.GONE);
				ApPtConfirm adapter = new ApPtConfirm(PatientConfirm.this,
						indexDoc, mListView, ispay);
				mListView.setAdapter(adapter);
			}
		}

	}

}
