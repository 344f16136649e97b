/*
 * Binds DbPtPromise records to ListView rows and wires three handlers per row, each using the
 * record's dnumber as the "pro" extra or parameter. One opens PatientZhen, one opens PatientEnuo
 * and finishes the host, and one asks for confirmation, then sends a cancel request through
 * cAsyncTask off the UI thread. That task toasts the server's reply and, on the exact success
 * text, restarts PatientPromise and finishes the host. The Context passed in must be an Activity,
 * since handlers cast it to finish it.
 */
package com.jalviza.enuo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.act.PatientEnuo;
import com.jalviza.enuo.act.PatientPromise;
import com.jalviza.enuo.act.PatientZhen;
import com.jalviza.enuo.model.DbPtPromise;
import com.jalviza.enuo.utils.JsonData;

import java.util.List;

public class Promise extends BaseAdapter implements AbsListView.OnScrollListener {

	private LayoutInflater mInflater;
	/**
	 * Holds the most recent confirmation dialog; each tap on the cancel button overwrites it.
	 */
	AlertDialog dialog;
	public static String[] URLS;
	private boolean mFirstIn;
	private List<DbPtPromise> mList;
	/**
	 * When non-null, every row hides its confirm/cancel section.
	 */
	String mdid;
	private Context mContext;

	public Promise(Context context, List<DbPtPromise> al, ListView listView,
			String did) {
		mList = al;
		mInflater = LayoutInflater.from(context);
		mFirstIn = true;
		mContext = context;
		mdid = did;
		listView.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DbPtPromise getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_pt_promise, null);
			viewHolder.tv_ptp_dnumber = (TextView) convertView
					.findViewById(R.id.tv_ptp_dnumber);
			viewHolder.tv_ptp_jb = (TextView) convertView
					.findViewById(R.id.tv_ptp_jb);
			viewHolder.tv_ptp_hos = (TextView) convertView
					.findViewById(R.id.tv_ptp_hos);
			viewHolder.bt_look = (TextView) convertView
					.findViewById(R.id.bt_look);
			viewHolder.tv_ptp_price = (TextView) convertView
					.findViewById(R.id.tv_ptp_price);
			viewHolder.tv_ptp_statue = (TextView) convertView
					.findViewById(R.id.tv_ptp_statue);
			viewHolder.tv_ptp_cycle = (TextView) convertView
					.findViewById(R.id.tv_ptp_cycle);
			viewHolder.tv_ptp_effect = (TextView) convertView
					.findViewById(R.id.tv_ptp_effect);
			viewHolder.tv_ptp_understand = (TextView) convertView
					.findViewById(R.id.tv_ptp_understand);
			viewHolder.bt_ptp_conf = (Button) convertView
					.findViewById(R.id.bt_ptp_conf);
			viewHolder.bt_ptp_qconf = (Button) convertView
					.findViewById(R.id.bt_ptp_qconf);
			viewHolder.ll_qr_yc = (LinearLayout) convertView
					.findViewById(R.id.ll_qr_yc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_ptp_dnumber.setText(mList.get(position).dnumber);
		viewHolder.tv_ptp_jb.setText(mList.get(position).jb);
		viewHolder.tv_ptp_hos.setText(mList.get(position).hospital);
		viewHolder.tv_ptp_price.setText(mList.get(position).price);
		viewHolder.tv_ptp_statue.setText(mList.get(position).statue);
		viewHolder.tv_ptp_cycle.setText(mList.get(position).cycle);
		Spanned text = Html.fromHtml(mList.get(position).effect);
		viewHolder.tv_ptp_effect.setText(text);
		Spanned text1 = Html.fromHtml(mList.get(position).understand);
		viewHolder.tv_ptp_understand.setText(text1);
		// Only GONE is ever set here; mdid is fixed for the adapter's lifetime, so recycled rows
		// never need switching back to visible.
		if (mdid != null) {
			viewHolder.ll_qr_yc.setVisibility(View.GONE);
		}
		// Captured as final so the listeners created on this bind refer to this row's number;
		// rebinding a recycled row replaces them with new ones.
		final String pro = mList.get(position).dnumber;
		viewHolder.bt_look.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PatientZhen.class);
				intent.putExtra("pro", pro);
				mContext.startActivity(intent);
			}
		});
		viewHolder.bt_ptp_conf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// PatientEnuo is started before the host is finished, which takes the list screen
				// off the back stack; a non-Activity context fails at the cast.
				Intent intent = new Intent(mContext, PatientEnuo.class);
				intent.putExtra("pro", pro);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			}
		});
		viewHolder.bt_ptp_qconf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = new AlertDialog.Builder(mContext)
						.setMessage("确认取消约定？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The record number is appended as is to the cancel
										// request's query string.
										String durl = "http://www.clinic-booking.example/index.php/phone/Json/qxappoint?pro="
												+ pro;
										// The network call runs in cAsyncTask's background thread;
										// only the reply handling comes back to the UI thread.
										new cAsyncTask().execute(durl);
									}
								}).setNegativeButton("取消", null).show();
			}
		});
		return convertView;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// mFirstIn is cleared on the first scroll callback that reports visible items.
		if (mFirstIn && visibleItemCount > 0) {
			mFirstIn = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * doInBackground returns the raw response text from JsonData.getJsonData for the single URL
	 * passed to execute; onPostExecute then handles it on the UI thread.
	 */
	class cAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return JsonData.getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
			Toast.makeText(mContext, pass, Toast.LENGTH_SHORT).show();
			// Success is detected by exact match with the server's message ("cancel succeeded!");
			// any other reply is only shown as a toast and the screen stays.
			if (pass.equals("取消约定成功!")) {
				Intent intent = new Intent(mContext, PatientPromise.class);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			}
		}
	}

	/**
	 * bt_look is held as a TextView while the two action controls are Buttons, matching the casts
	 * made in getView.
	 */
	class ViewHolder {
		public TextView tv_ptp_dnumber;
		public TextView tv_ptp_jb;
		public TextView tv_ptp_hos;
		public TextView bt_look;
		public TextView tv_ptp_price;
		public TextView tv_ptp_statue;
		public TextView tv_ptp_cycle;
		public TextView tv_ptp_effect;
		public TextView tv_ptp_understand;
		public Button bt_ptp_conf;
		public Button bt_ptp_qconf;
		LinearLayout ll_qr_yc;
	}
}
