/*
 * Shows one doctor's profile. It reads the "did" extra, fetches that doctor's record from the
 * server in a background task, and fills the header views from the first record it parses. A
 * bottom row of four tabs swaps fragments into one container, turning the selected tab orange and
 * the others black. Other controls close the screen, open other activities or launch a chat link.
 * The hospital name becomes clickable only after a load succeeds, because its listener needs the
 * loaded record's hospital id.
 */
package com.jalviza.enuo.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.fragment.DocApFragment;
import com.jalviza.enuo.fragment.DocInFragment;
import com.jalviza.enuo.fragment.DocJbFragment;
import com.jalviza.enuo.fragment.DocPlFragment;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.model.Doc;
import com.jalviza.enuo.utils.DataString;
import com.jalviza.enuo.utils.SysApplication;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocInfo extends FragmentActivity implements View.OnClickListener{
	ProgressDialog dialog;
	/**
	 * Built once from the shared base URL; initViews appends the doctor id as the "did" query
	 * parameter.
	 */
	private static String HURL=DbIndexKs.URL+"docMain";
	String did;
	ImageView home_ivida,iv_search_fh;
	TextView doc_csult_qq,doc_yy,search_tvfh,
			tv_foot_index,tv_foot_arrange,tv_foot_self,tv_foot_home;
	/**
	 * Opaque ARGB colours: orange marks the selected tab and black the other three.
	 */
	int orange=0xfff1aa2c;
	int black=0xff000000;
	FragmentManager fragmentManager;
	/**
	 * The four fragments are created once in onCreate and reused, so returning to a tab puts the
	 * same instance back into the container.
	 */
	DocInFragment docinFrament;
	DocJbFragment docjbFragment;
	DocApFragment docapFragment;
	DocPlFragment doccomFragment;
	/**
	 * Holds the first record of a successful load and stays null until then; the hospital-name
	 * listener reads it at click time.
	 */
	Doc mList;
	/**
	 * Reassigned by each navigation click, so after the first click it no longer refers to the
	 * launching intent.
	 */
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_doc);
		SysApplication.getInstance().addActivity(this);
		fragmentManager=getSupportFragmentManager();
		docinFrament=new DocInFragment();
		docjbFragment=new DocJbFragment();
		docapFragment=new DocApFragment();
		doccomFragment=new DocPlFragment();
		 // The fragments must exist before this call, because initViews ends with a performClick
		 // that switches to docinFrament.
		 initViews();
	}
	private void initViews() {
		intent=getIntent();
		// The launching intent must carry extras that include "did", as FindDoc's intent does.
		did=intent.getExtras().getString("did");
		// The dialog is built before the task starts because onPreExecute shows it.
		dialog=DataString.dialog(DocInfo.this, dialog);
		String url=HURL+"?did="+did;
		new NewsAsyncTask().execute(url);
		iv_search_fh=(ImageView) findViewById(R.id.search_ividi);
		home_ivida=(ImageView) findViewById(R.id.home_ividi);
		search_tvfh=(TextView) findViewById(R.id.search_tvidi);
		tv_foot_index=(TextView) findViewById(R.id.tv_ind_int);
		tv_foot_arrange=(TextView) findViewById(R.id.tv_ind_jb);
		tv_foot_self=(TextView) findViewById(R.id.tv_ind_yt);
		tv_foot_home=(TextView) findViewById(R.id.tv_ind_comm);
		doc_csult_qq=(TextView) findViewById(R.id.doc_csult_qq);
		doc_yy=(TextView) findViewById(R.id.doc_yy);
		tv_foot_index.setOnClickListener(this);
		tv_foot_arrange.setOnClickListener(this);
		tv_foot_self.setOnClickListener(this);
		tv_foot_home.setOnClickListener(this);
		doc_csult_qq.setOnClickListener(this);
		doc_yy.setOnClickListener(this);
		search_tvfh.setOnClickListener(this);
		iv_search_fh.setOnClickListener(this);
		home_ivida.setOnClickListener(this);
		// Selects the first tab through the same path as a user tap, which replaces the container
		// with the info fragment and highlights its tab.
		tv_foot_index.performClick();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_tvidi:
			DocInfo.this.finish();
			break;
		case R.id.home_ividi:
			intent=new Intent(DocInfo.this,Banner.class);
			startActivity(intent);
			break;
		case R.id.search_ividi:
			intent=new Intent(DocInfo.this,Navigationbar.class);
			startActivity(intent);
			break;
		case R.id.doc_yy:
			intent=new Intent(DocInfo.this,PatientGuahao.class);
			intent.putExtra("did", did);
			startActivity(intent);
			break;
		case R.id.doc_csult_qq:
			// opens a QQ chat with the account given by uin
			String url="mqqwpa://im/chat?chat_type=wpa&uin=123456789";
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			break;
		// Each tab case replaces the fragment, then blackens all four tabs, then colours its own
		// tab; in the reverse order the reset would erase the highlight.
		case R.id.tv_ind_int:
			switchFragment(R.id.fragment_Index_Doc, docinFrament, DocInFragment.TAG);
			resetTabColors();
			tv_foot_index.setTextColor(orange);
			break;
		case R.id.tv_ind_jb:
			switchFragment(R.id.fragment_Index_Doc, docjbFragment, DocJbFragment.TAG);
			resetTabColors();
			tv_foot_arrange.setTextColor(orange);
			break;
		case R.id.tv_ind_yt:
			switchFragment(R.id.fragment_Index_Doc, docapFragment, DocApFragment.TAG);
			resetTabColors();
			tv_foot_self.setTextColor(orange);
			break;
		case R.id.tv_ind_comm:
			switchFragment(R.id.fragment_Index_Doc, doccomFragment, DocPlFragment.TAG);
			resetTabColors();
			tv_foot_home.setTextColor(orange);
			break;
		default:
			break;
		}
	
	}
	private void resetTabColors() {
		tv_foot_index.setTextColor(black);
		tv_foot_arrange.setTextColor(black);
		tv_foot_self.setTextColor(black);
		tv_foot_home.setTextColor(black);
	}
	/**
	 * replace removes whatever fragment is in the container and adds this one under the tag;
	 * commit only schedules the change on the main thread.
	 */
	private void switchFragment(int id, Fragment fragment, String tag) {
		fragmentManager
		.beginTransaction()
			.replace(id, fragment, tag)
		.commit();
	}
	/**
	 * Opens the stream on the calling thread, so it runs from doInBackground. It expects an object
	 * whose "data" array holds one object per doctor. Errors are only printed, and the records
	 * parsed so far are returned. The result is never null but may be empty or partial: if element
	 * 2 lacks "treatment", getString throws and only elements 0 and 1 are returned.
	 */
	public List<Doc> getJsonData(String url) {
		List<Doc> indexDocList=new ArrayList<Doc>();
		try {
			InputStream mInputStream=new URL(url).openStream();
			String jsonString=IndexFragment.getInstance().readStream(mInputStream);
			try {
				JSONObject jsonObject=new JSONObject(jsonString);
				JSONArray jsonArray=jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					// The outer variable is reused to hold the current array element.
					jsonObject=jsonArray.getJSONObject(i);
					Doc indexDoc=new Doc();
					// The response gives the photo as a path, which is joined to a fixed host
					// prefix.
					indexDoc.doctorUrl="http://www.doctor-portal.example"+jsonObject.getString("doctor_photo");
					indexDoc.d_id=jsonObject.getString("id");
					indexDoc.d_name=jsonObject.getString("name");
					indexDoc.d_nuo=jsonObject.getString("nuo");
					indexDoc.department=jsonObject.getString("sDepName");
					// The comment count is stored as display text with a fixed label appended.
					indexDoc.d_num=jsonObject.getString("num")+"人评论";
					indexDoc.d_zhen=jsonObject.getString("zhen");
					indexDoc.d_professional=jsonObject.getString("professional");
					indexDoc.d_hospital_name=jsonObject.getString("hospital_name");
					indexDoc.d_treatment=jsonObject.getString("treatment");
					// The hospital id is kept in cid and later sent to the hospital screen as the
					// "hid" extra.
					indexDoc.cid=jsonObject.getString("hos_id");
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
	/**
	 * Fetches the profile off the main thread, then binds it to the header views on the main
	 * thread.
	 */
	class NewsAsyncTask extends AsyncTask<String, Void, List<Doc>>{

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
		protected void onPostExecute(List<Doc> hos) {
			super.onPostExecute(hos);
			// nothing loaded (network or parse failure)
			if(hos.isEmpty()){
				dialog.dismiss();
				return;
			}
			// Only the first record is shown; any further records are ignored.
			mList=hos.get(0);
			ImageView iv_ind_docim=(ImageView) findViewById(R.id.iv_ind_docim);
			TextView tv_ind_name=(TextView) findViewById(R.id.tv_ind_name);
			TextView tv_ind_professional=(TextView) findViewById(R.id.tv_ind_professional);
			TextView tv_ind_nuo=(TextView) findViewById(R.id.tv_ind_nuo);
			TextView tv_ind_sDepName=(TextView) findViewById(R.id.tv_ind_sDepName);
			TextView tv_ind_hos_name=(TextView) findViewById(R.id.tv_ind_hos_name);
			TextView tv_ind_treatment=(TextView) findViewById(R.id.tv_ind_treatment);
			TextView tv_ind_num=(TextView) findViewById(R.id.tv_ind_num);
			tv_ind_name.setText(mList.d_name);
			tv_ind_professional.setText(mList.d_professional);
			tv_ind_nuo.setText(mList.d_nuo);
			tv_ind_sDepName.setText(mList.department);
			tv_ind_hos_name.setText(mList.d_hospital_name);
			tv_ind_treatment.setText(mList.d_treatment);
			tv_ind_num.setText(mList.d_num);
			// Set here, not in initViews, so a tap can only happen once mList is assigned.
			tv_ind_hos_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intent=new Intent(DocInfo.this,IndexHosIntroduce.class);
					intent.putExtra("hid", mList.cid);
					startActivity(intent);
				}
			});
			// Scales the photo to the view's bounds and shows the same drawable while loading and
			// when the load fails.
			Picasso.with(DocInfo.this).load(mList.doctorUrl).fit().placeholder(R.drawable.index1_02).error(R.drawable.index1_02).into(iv_ind_docim);
			dialog.dismiss();
		}
	}
}
