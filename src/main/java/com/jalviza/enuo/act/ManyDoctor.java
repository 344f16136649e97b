/*
 * Shows one hospital's details and the doctors who treat a chosen condition there, using the
 * hospital id and condition id passed in the launching intent. onCreate builds two query URLs from
 * those ids and starts two AsyncTasks. HAsyncTask parses the first hospital record into the list
 * header and the page title. NewsAsyncTask binds the doctor list to MdDoctorAdapter and opens
 * DocInfo for a tapped row. Both tasks share one ProgressDialog: each shows it before its fetch
 * and dismisses it when done. Both parsers return an empty or partial list instead of throwing
 * when the network or JSON fails.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.MdDoctorAdapter;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.model.Doc;
import com.jalviza.enuo.model.Hos;
import com.jalviza.enuo.utils.DataString;
import com.jalviza.enuo.utils.SysApplication;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManyDoctor extends Activity {

	String hid;
	String cid;
	ProgressDialog dialog;
	TextView md_hos;
	ListView mListView;
	Intent intent;
	ImageView iv_search_fh;
	ImageView home_ivida;
	TextView tv_inh_name;
	LinearLayout ll_ihos_l;
	ImageView iv_inh_yb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manydoctor);
		SysApplication.getInstance().addActivity(this);
		// The header is inflated without a parent so it can be handed to addHeaderView. Its child
		// views are looked up through headerView, not the activity.
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.mdheader, null, false);
		intent = getIntent();
		// The intent must carry extras with "hid" and "cid". If there are no extras, getExtras
		// returns null and the next line throws.
		Bundle bundle = intent.getExtras();
		hid = bundle.getString("hid");
		cid = bundle.getString("cid");
		iv_search_fh = (ImageView) findViewById(R.id.search_ivmd);
		home_ivida = (ImageView) findViewById(R.id.home_ivmd);
		tv_inh_name=(TextView) headerView.findViewById(R.id.tv_inh_name);
		ll_ihos_l=(LinearLayout) headerView.findViewById(R.id.ll_ihos_l);
		iv_inh_yb=(ImageView) headerView.findViewById(R.id.iv_inh_yb);
		md_hos = (TextView) findViewById(R.id.md_hos);
		mListView = (ListView) findViewById(R.id.lv_md_doc);
		// This block of the shared header layout stays hidden on this screen.
		ll_ihos_l.setVisibility(View.GONE);
		// The header is added here, before NewsAsyncTask calls setAdapter, because older ListView
		// versions reject addHeaderView after an adapter is set.
		mListView.addHeaderView(headerView);
		md_hos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_search_fh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ManyDoctor.this,Navigationbar.class);
				startActivity(intent);
			}
		});
		home_ivida.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ManyDoctor.this,Banner.class);
				startActivity(intent);
			}
		});
		// The same dialog instance is shown and dismissed by both tasks below.
		dialog=DataString.dialog(ManyDoctor.this, dialog);
		// Both ids are appended to the query string as they are, without encoding, so they must
		// already be valid in a URL.
		String hurl = DbIndexKs.URL + "manydoctor?hid="+hid+"&cid="+cid;
		String url=DbIndexKs.URL + "mddoctor?hid="+hid+"&cid="+cid;
		// With the platform's default AsyncTask.execute on API 11 and later, tasks run one at a
		// time on a shared background thread, so the hospital fetch finishes before the doctor
		// fetch starts.
		new HAsyncTask().execute(hurl);
		new NewsAsyncTask().execute(url);
	}

	class HAsyncTask extends AsyncTask<String, Void, List<Hos>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected List<Hos> doInBackground(String... params) {

			return getHJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<Hos> result) {
			super.onPostExecute(result);
			// An empty list means the fetch or parse failed or the server sent no rows. The header
			// then keeps its layout defaults and only the dialog is closed.
			if (result.isEmpty()) {
				dialog.dismiss();
				return;
			}
			// Only the first record is used, even if the server returns several.
			Hos mList = result.get(0);
			ImageView iv_ind_docim = (ImageView) findViewById(R.id.iv_inh_hosim);
			TextView tv_inh_name = (TextView) findViewById(R.id.tv_inh_name);
			TextView tv_inh_rank = (TextView) findViewById(R.id.tv_inh_rank);
			TextView tv_inh_dun = (TextView) findViewById(R.id.tv_inh_dun);
			TextView hos_phone = (TextView) findViewById(R.id.hos_phone);
			TextView tv_inh_net = (TextView) findViewById(R.id.tv_inh_net);
			TextView tv_inh_ylx = (TextView) findViewById(R.id.tv_inh_ylx);
			TextView tv_inh_num = (TextView) findViewById(R.id.tv_inh_num);
			TextView tv_inh_address = (TextView) findViewById(R.id.tv_inh_address);
			TextView tv_inh_road = (TextView) findViewById(R.id.tv_inh_road);
			tv_inh_name.setText(mList.h_hospital_name);
			// The title is capped at 12 characters. For example, a 15-character condition name
			// shows as its first 12 characters followed by "...".
			if(mList.c_ill.length()>12){
				md_hos.setText(mList.c_ill.substring(0,12)+"...");
			}else{
				md_hos.setText(mList.c_ill);
			}
			tv_inh_rank.setText(mList.h_rank);
			tv_inh_dun.setText(mList.h_dun);
			hos_phone.setText(mList.h_phone);
			tv_inh_net.setText(mList.net);
			tv_inh_ylx.setText(mList.ylx);
			tv_inh_num.setText(mList.num);
			tv_inh_address.setText(mList.address);
			tv_inh_road.setText(mList.bus);
			
			// Show the insurance badge unless the value is "无" (none)
			if(!mList.yb.equals("无")){
				iv_inh_yb.setVisibility(View.VISIBLE);
			}else{
				iv_inh_yb.setVisibility(View.GONE);
			}
			
			// fit() scales the photo to the ImageView's measured size. The same drawable is shown
			// while loading and if the load fails.
			Picasso.with(ManyDoctor.this).load(mList.hosUrl).fit()
					.placeholder(R.drawable.index1_02)
					.error(R.drawable.index1_02).into(iv_ind_docim);
			// Any link spans in the phone text respond to taps.
			hos_phone.setMovementMethod(LinkMovementMethod.getInstance());
			dialog.dismiss();
		}
	}
	/**
	 * Runs on the AsyncTask's background thread. It expects a top-level object with a "data"
	 * array. If any listed key is missing, getString throws JSONException, which ends the loop and
	 * keeps only the entries already added.
	 */
	public List<Hos> getHJsonData(String url) {
		List<Hos> indexDocList = new ArrayList<Hos>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new URL(url).openStream());
			JSONObject jsonObject;
			Hos indexDoc;
			try {
				jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					indexDoc = new Hos();
					// The server sends a relative photo path, which is prefixed with
					// DbIndexKs.PURL to make a full URL.
					indexDoc.hosUrl = DbIndexKs.PURL
							+ jsonObject.getString("photo");
					indexDoc.hos_id = jsonObject.getString("id");
					indexDoc.h_hospital_name = jsonObject
							.getString("hospital_name");
					indexDoc.h_rank = jsonObject.getString("rank");
					indexDoc.h_dun = jsonObject.getString("dun");
					indexDoc.h_phone=jsonObject.getString("phone");
					// The raw count has a fixed display suffix appended here, so num is ready to
					// show as is.
					indexDoc.num=jsonObject.getString("num")+"人评论";
					indexDoc.net=jsonObject.getString("website");
					indexDoc.yb=jsonObject.getString("yb");
					indexDoc.ylx=jsonObject.getString("yljg");
					indexDoc.address=jsonObject.getString("address");
					indexDoc.bus=jsonObject.getString("bus");
					indexDoc.h_ill=jsonObject.getString("ill");
					// "dis" is stored in c_ill, which onPostExecute uses as the page title.
					indexDoc.c_ill=jsonObject.getString("dis");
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

	class NewsAsyncTask extends AsyncTask<String, Void, List<Doc>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected List<Doc> doInBackground(String... params) {

			return getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<Doc> result) {
			super.onPostExecute(result);
			
			// The adapter is given the result list and the ListView. On a failed fetch the list is
			// empty and only the header shows.
			final MdDoctorAdapter adapter = new MdDoctorAdapter(ManyDoctor.this, result, mListView);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The list has a header view, so item positions are shifted by one; the header
					// itself opens no doctor
					if (position == 0) {
						return;
					}
					// For example, a tap at position 1 maps to adapter item 0, the first doctor.
					Doc doc=adapter.getItem(position-1);
					Intent intent=new Intent(ManyDoctor.this,DocInfo.class);
					// DocInfo receives the doctor id under the extra name "did".
					intent.putExtra("did", doc.d_id);
					startActivity(intent);
				}
			});
			dialog.dismiss();
		}
	}

	/**
	 * Has the same error behaviour as getHJsonData. Note that the JSON key "price" fills d_ill and
	 * "jb" fills c_ill.
	 */
	public List<Doc> getJsonData(String url) {
		List<Doc> indexDocList = new ArrayList<Doc>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new URL(url).openStream());
			JSONObject jsonObject;
			Doc indexDoc;
			try {
				jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					indexDoc = new Doc();
					indexDoc.doctorUrl = DbIndexKs.PURL
							+ jsonObject.getString("doctor_photo");
					indexDoc.d_id = jsonObject.getString("id");
					indexDoc.d_name = jsonObject.getString("name");
					indexDoc.d_nuo = jsonObject.getString("nuo");
					indexDoc.d_treatment = jsonObject.getString("treatment");
					indexDoc.d_ill = jsonObject.getString("price");
					indexDoc.d_professional = jsonObject
							.getString("professional");
					indexDoc.c_ill = jsonObject
							.getString("jb");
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
}
