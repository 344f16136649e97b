/*
 * Binds a list of DbPtMyCom records to item_pt_mycom rows in a ListView, and the constructor
 * registers the adapter as that list's scroll listener. Each getView call either inflates a row
 * and caches its child views in a ViewHolder, or reuses the holder of a recycled row. It then sets
 * visibility, text and four click handlers from the record at that position. The handlers open
 * other screens through mContext, passing a hospital id, a doctor id or the record's dnumber as
 * extras. The list is held by reference, so its size and order drive getCount, getItem and every
 * click.
 */
package com.jalviza.enuo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.act.DocInfo;
import com.jalviza.enuo.act.IndexHosIntroduce;
import com.jalviza.enuo.act.PatientRecord;
import com.jalviza.enuo.act.Zhui;
import com.jalviza.enuo.model.DbPtMyCom;

import java.util.List;

public class ApPatientMyComm extends BaseAdapter implements OnScrollListener {
	private List<DbPtMyCom> mList;
	private LayoutInflater mInflater;
	private boolean mFirstIn;
	public static String[] URLS;
	private Context mContext;

	/**
	 * mContext is kept so that the row click handlers can start activities.
	 */
	public ApPatientMyComm(Context context, List<DbPtMyCom> data,
			ListView listView) {
		mList = data;
		mInflater = LayoutInflater.from(context);
		mFirstIn = true;
		mContext = context;
		listView.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DbPtMyCom getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means a new row. It is inflated once and its child views are stored
		// in the tag, so later binds of a recycled row skip every findViewById call.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_pt_mycom, null);
			viewHolder.iv_mc_nuo = (ImageView) convertView
					.findViewById(R.id.iv_mc_nuo);

			viewHolder.ll_mc_zhui = (LinearLayout) convertView
					.findViewById(R.id.ll_mc_zhui);

			viewHolder.ll_c_zhui = (LinearLayout) convertView
					.findViewById(R.id.ll_c_zhui);
			viewHolder.tv_mc_time = (TextView) convertView
					.findViewById(R.id.tv_mc_time);
			viewHolder.tv_mc_nuo = (TextView) convertView
					.findViewById(R.id.tv_mc_nuo);
			viewHolder.tv_mc_contant = (TextView) convertView
					.findViewById(R.id.tv_mc_contant);
			viewHolder.tv_mc_zhui = (TextView) convertView
					.findViewById(R.id.tv_mc_zhui);
			viewHolder.tv_mc_hos = (TextView) convertView
					.findViewById(R.id.tv_mc_hos);
			viewHolder.tv_mc_doc = (TextView) convertView
					.findViewById(R.id.tv_mc_doc);
			viewHolder.tv_mc_look = (TextView) convertView
					.findViewById(R.id.tv_mc_look);
			viewHolder.tv_mc_zp = (TextView) convertView
					.findViewById(R.id.tv_mc_zp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A nuo of "1" hides the text label and shows the image instead. Any other value shows
		// the text label and hides the image.
		if (mList.get(position).nuo.equals("1")) {
			viewHolder.tv_mc_nuo.setVisibility(View.GONE);
			viewHolder.iv_mc_nuo.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_mc_nuo.setVisibility(View.VISIBLE);
			viewHolder.iv_mc_nuo.setVisibility(View.GONE);
		}
		// zhui is compared with the four-letter text "null", not with a Java null. That text shows
		// ll_c_zhui, and any other value shows ll_mc_zhui holding the zhui text. Both branches set
		// both layouts because a recycled row keeps the visibility left by the row it showed
		// before.
		if (mList.get(position).zhui.equals("null")) {
			viewHolder.ll_mc_zhui.setVisibility(View.GONE);
			viewHolder.ll_c_zhui.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ll_mc_zhui.setVisibility(View.VISIBLE);
			viewHolder.ll_c_zhui.setVisibility(View.GONE);
			viewHolder.tv_mc_zhui.setText(mList.get(position).zhui);
		}
		viewHolder.tv_mc_time.setText(mList.get(position).nowdate);
		viewHolder.tv_mc_contant.setText(mList.get(position).content);
		viewHolder.tv_mc_hos.setText(mList.get(position).hospital);
		viewHolder.tv_mc_doc.setText(mList.get(position).doctor);
		// hid and did are read at bind time and captured by the hospital and doctor handlers
		// below.
		final String hid = mList.get(position).id;
		final String did = mList.get(position).doid;
		// Listeners are replaced on every bind, so a recycled row never keeps the click target of
		// the row it showed before.
		viewHolder.tv_mc_hos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, IndexHosIntroduce.class);
				it.putExtra("hid", hid);
				mContext.startActivity(it);
			}
		});
		viewHolder.tv_mc_doc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, DocInfo.class);
				it.putExtra("did", did);
				mContext.startActivity(it);

			}
		});
		viewHolder.tv_mc_look.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the hospital and doctor handlers, this reads mList when tapped, using the
				// bound position, so it sees the list as it is at click time.
				Intent it = new Intent(mContext, PatientRecord.class);
				it.putExtra("dn", mList.get(position).dnumber);
				mContext.startActivity(it);
			}
		});
		viewHolder.tv_mc_zp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, Zhui.class);
				it.putExtra("pro", mList.get(position).dnumber);
				mContext.startActivity(it);
			}
		});
		return convertView;
	}

	/**
	 * mFirstIn starts true and turns false on the first callback that reports at least one visible
	 * row. It never returns to true.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mFirstIn && visibleItemCount > 0) {
			mFirstIn = false;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Caches one row's child views. It is stored as the row's tag and read back when the row is
	 * recycled.
	 */
	class ViewHolder {
		public TextView tv_mc_contant;
		public TextView tv_mc_time;
		public TextView tv_mc_nuo;
		public TextView tv_mc_zhui;
		public ImageView iv_mc_nuo;
		public TextView tv_mc_hos;
		public TextView tv_mc_doc;
		public TextView tv_mc_look;
		public TextView tv_mc_zp;
		public LinearLayout ll_mc_zhui;
		public LinearLayout ll_c_zhui;
	}
}
