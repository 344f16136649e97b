/*
 * Builds the home screen: a doctor ListView whose header, inflated separately, holds four shortcut
 * buttons and a department GridView. When a connection is present, two tasks fetch departments and
 * doctors in parallel, each showing the progress dialog while it runs; otherwise an alert offers
 * the wireless settings. A third task, rerun on every resume, fetches a semicolon-separated
 * activity string that controls a vote banner and routes taps to the vote screen or to login.
 * readStream is also used by DocPlFragment through getInstance.
 */
package com.jalviza.enuo.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.act.Cjb;
import com.jalviza.enuo.act.DocInfo;
import com.jalviza.enuo.act.FindDoc;
import com.jalviza.enuo.act.FindHos;
import com.jalviza.enuo.act.FindKeshi;
import com.jalviza.enuo.act.Login;
import com.jalviza.enuo.act.Map;
import com.jalviza.enuo.act.Vote;
import com.jalviza.enuo.adapter.AdapterIndexKs;
import com.jalviza.enuo.adapter.IndexDoctorAdapter;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.model.Doc;
import com.jalviza.enuo.net.ConnectionDetector;
import com.jalviza.enuo.utils.DataString;
import com.jalviza.enuo.utils.JsonData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Covers inflating the header view with a null parent, which is needed because the ListView adopts
 * it as a header.
 */
@SuppressLint("InflateParams")
public class IndexFragment extends Fragment{
	public static final String TAG ="IndexFragment";
	private static IndexFragment indexFragInstance = null;
	/**
	 * Lazily creates one static instance on the first call and returns that same instance on every
	 * later call.
	 */
	public static IndexFragment getInstance() {
		if (indexFragInstance == null) {
			indexFragInstance = new IndexFragment();
		}
		return indexFragInstance;
	}
	private GridView mGridView;
	private ListView mListView;
	/**
	 * Request URLs for the department grid and the doctor list, built from the shared server base.
	 */
	String URL =DbIndexKs.URL+"indexKeshi";
	String DURL =DbIndexKs.URL+"indexDoc";
	ProgressDialog dialog;
	TextView vote;
	String log;
	SharedPreferences pref;
	/**
	 * Read from preferences each time the activity response arrives, not on click.
	 */
	boolean isLogin;
	View view,zks;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.index, container,false);
		// Inflated without a parent since it lives inside the doctor list as a header rather than
		// in the fragment layout.
		zks =inflater.inflate(R.layout.finddepartment, null,false);
		pref =getActivity().getSharedPreferences("UserInfo",Context.MODE_PRIVATE);
		//进度条
		dialog=DataString.dialog(getActivity(),dialog);
		vote =(TextView) view.findViewById(R.id.vote);
		//分类按钮
		initViews();
		//刷新数据
		refreshActity();
		return view;
	}
	
	/**
	 * Must run after view and zks are inflated, since it looks up views in both.
	 */
	private void initViews(){
		LinearLayout cjb = (LinearLayout)zks.findViewById(R.id.orange_cjb);
		LinearLayout zyy = (LinearLayout)zks.findViewById(R.id.orange_zyy);
		LinearLayout zys = (LinearLayout)zks.findViewById(R.id.orange_zys);
		LinearLayout zbyy = (LinearLayout)zks.findViewById(R.id.orange_zbyy);
		cjb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Cjb.class);
				startActivity(intent);
			}
		});
		zyy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FindHos.class);
				startActivity(intent);
			}
		});
		zys.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FindDoc.class);
				startActivity(intent);
			}
		});
		zbyy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Map.class);
				startActivity(intent);
			}
		});
		// Connectivity is checked once here; the department and doctor requests are only issued
		// when it reports a connection.
		ConnectionDetector cd=new ConnectionDetector(getActivity());
		boolean isInternetPresent  = cd.isConnectingToInternet();
		//联网重刷数据
		mGridView =(GridView)zks.findViewById(R.id.gv_index);
		mListView =(ListView)view.findViewById(R.id.lv_index_doctor);
		// The header is attached before either branch sets an adapter, so it precedes the doctor
		// rows and shifts their positions by one.
		mListView.addHeaderView(zks);
		if(isInternetPresent){
			new KsAsyncTask().execute(URL);
			new NewsAsyncTask().execute(DURL);
		}else{
			mListView.setAdapter(null);
			AlertDialog.Builder dialog=new AlertDialog.Builder(getActivity());
			dialog.setTitle("提示信息");
			dialog.setMessage("请检查网络设置");
			// The positive button opens the system wireless settings; the negative one just closes
			// the alert.
			dialog.setPositiveButton("确定",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,int whichButton){
					Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
				}
			});
			dialog.setNegativeButton("取消",new DialogInterface.OnClickListener(){
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * Fetches the current activity string that drives the vote banner.
	 */
	private void refreshActity() {
		String url =DbIndexKs.URL+"index";
		new VoteAsyncTask().execute(url);
	}

	class VoteAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			return JsonData.getJsonData(params[0]);

		}

		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
			// The literal response "null" means there is no current activity and hides the banner.
			// Otherwise a response like "A;B" shows "A" on the banner and passes "B" to the vote
			// screen as the "actity" extra, so it must contain at least one ';'.
			if (!pass.equals("null")) {
				final String[] actity =pass.split(";");
				vote.setVisibility(View.VISIBLE);
				vote.setText(actity[0]);
				// Any non-empty "islogin" value counts as logged in.
				log =pref.getString("islogin", "");
				// 判断是否已经登录
				isLogin =!TextUtils.isEmpty(log);
				vote.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the login state read when the response arrived; because onResume
						// reruns this task, returning from the login screen refreshes it.
						if (isLogin) {
							Intent intent = new Intent(getActivity(), Vote.class);
							intent.putExtra("actity",actity[1]);
							startActivity(intent);

						} else {
							Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(getActivity(), Login.class);
							startActivity(intent);
						}
					}
				});
			}else{
				vote.setVisibility(View.GONE);
			}
		}

	}

	class KsAsyncTask extends AsyncTask<String, Void, List<DbIndexKs>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The department and doctor tasks share one dialog field, so each shows it and each
			// dismisses it when done.
			dialog.show();
		}

		@Override
		protected List<DbIndexKs> doInBackground(String... params) {
			return getKJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<DbIndexKs> indexDoc) {
			super.onPostExecute(indexDoc);
			if (getActivity() != null) {
				// The adapter is kept final so the click listener can map a grid position back to
				// its department.
				final	AdapterIndexKs adapter=new AdapterIndexKs(getActivity(), indexDoc,mGridView);
				mGridView.setAdapter(adapter);
				//获取科室的id值，进入到科室详情页面
				mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long rowId) {
						DbIndexKs ks =adapter.getItem(position);
						Intent intent = new Intent(getActivity(), FindKeshi.class);
						// The department's integer id is passed as "kid" to the department detail
						// screen.
						intent.putExtra("kid", ks.id);
						startActivity(intent);
					}
				});
			}
			// Dismissed outside the attached check so the dialog never stays open after the
			// fragment detaches.
			dialog.dismiss();
		}

	}
	//医生数据接口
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
		protected void onPostExecute(List<Doc> indexDoc) {
			super.onPostExecute(indexDoc);
			if (getActivity() != null) {
				final IndexDoctorAdapter adapter=new IndexDoctorAdapter(getActivity(), indexDoc,mListView);
				mListView.setAdapter(adapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long rowId) {
						// 列表有头部视图，位置需减一；头部本身不打开医生
						if (position == 0) {
							return;
						}
						Doc doc = adapter.getItem(position-1);
						Intent intent = new Intent(getActivity(), DocInfo.class);
						// The doctor id travels as "did", the extra DocPlFragment reads from its
						// hosting activity's intent.
						intent.putExtra("did", doc.d_id);
						startActivity(intent);
					}
				});
			}
			dialog.dismiss();
		}

	}
	/**
	 * Parses the "data" array into doctor entries; each photo path is made absolute by prefixing
	 * the fixed site host. Network or URL errors yield an empty list; a JSON error keeps the
	 * doctors parsed before the failing entry.
	 */
	public List<Doc> getJsonData(String url) {
		List<Doc> indexDocList = new ArrayList<Doc>();
		try {
			String jsonString = readStream(new URL(url).openStream());
			JSONObject jsonObject;
			Doc indexDoc;
			try {
				jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					indexDoc = new Doc();
					indexDoc.doctorUrl = "http://www.medportal.example"+ jsonObject.getString("doctor_photo");
					indexDoc.d_id = jsonObject.getString("id");
					indexDoc.d_name = jsonObject.getString("name");
					indexDoc.d_nuo = jsonObject.getString("nuo");
					indexDoc.d_zhen = jsonObject.getString("zhen");
					indexDoc.d_professional = jsonObject.getString("professional");
					indexDoc.d_hospital_name = jsonObject.getString("hospital_name");
					indexDoc.d_treatment = jsonObject.getString("treatment");
					indexDoc.d_ill = jsonObject.getString("ill");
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
	//科室
	public List<DbIndexKs> getKJsonData(String url) {
		// Parses departments the same way; "id" is read with getInt, so a value that is not an
		// integer aborts parsing with the entries read so far.
		List<DbIndexKs> indexKsList = new ArrayList<DbIndexKs>();
		try {
			String jsonString = readStream(new URL(url).openStream());
			JSONObject jsonObject;
			DbIndexKs indexDoc;
			try {
				jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					indexDoc = new DbIndexKs();

					indexDoc.photo = "http://www.medportal.example"+ jsonObject.getString("photo");
					indexDoc.id = jsonObject.getInt("id");
					indexDoc.department = jsonObject.getString("department");

					indexKsList.add(indexDoc);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return indexKsList;
	}
	/**
	 * Decodes the stream as UTF-8 and returns its whole text, or "" or a partial text if reading
	 * fails.
	 */
	public String readStream(InputStream is) {
		String result = "";
		try {
			InputStreamReader	isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			String line = "";
			while ((line = br.readLine()) != null) {
				// Lines are joined without separators, so line breaks in the response are dropped;
				// JSON parsing is unaffected.
				result += line;
			}
			br.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	public void onResume() {
		// Refetches the activity string on every resume so the banner text and login state stay
		// current.
		refreshActity();
		super.onResume();
	}
}
