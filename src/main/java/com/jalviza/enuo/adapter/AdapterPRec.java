/*
 * Adapter for a ListView of DbPtRecord entries. It binds six fields of each record into the
 * item_record row through a ViewHolder cached in the row's tag. Unlike the other adapters here it
 * keeps no first-scroll flag, and the scroll callbacks it installs on the list in the constructor
 * do nothing.
 */
package com.jalviza.enuo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.DbPtRecord;

import java.util.List;

public class AdapterPRec extends BaseAdapter implements AbsListView.OnScrollListener {
	public static String[] URLS;
	private List<DbPtRecord> mList;
	private LayoutInflater mInflater;

	/**
	 * Becoming the scroll listener replaces whatever listener the ListView had, even though both
	 * callbacks here are empty.
	 */
	public AdapterPRec(Context context, List<DbPtRecord> data, ListView listView) {
		mList = data;
		mInflater = LayoutInflater.from(context);
		listView.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DbPtRecord getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so a record's id shifts when earlier items are removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_record, null);
			viewHolder.tv_re_gh = (TextView) convertView.findViewById(R.id.tv_re_gh);
			viewHolder.tv_re_time = (TextView) convertView.findViewById(R.id.tv_re_time);
			viewHolder.tv_re_doc = (TextView) convertView.findViewById(R.id.tv_re_doc);
			viewHolder.tv_re_jb = (TextView) convertView.findViewById(R.id.tv_re_jb);
			viewHolder.tv_re_price = (TextView) convertView.findViewById(R.id.tv_re_price);
			viewHolder.tv_re_pay = (TextView) convertView.findViewById(R.id.tv_re_pay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every field is set on each call, so a recycled row never keeps text from the record it
		// showed before. tv_re_pay shows r_statue.
		viewHolder.tv_re_gh.setText(mList.get(position).r_gh);
		viewHolder.tv_re_time.setText(mList.get(position).r_time);
		viewHolder.tv_re_doc.setText(mList.get(position).r_doc);
		viewHolder.tv_re_jb.setText(mList.get(position).r_jb);
		viewHolder.tv_re_price.setText(mList.get(position).r_price);
		viewHolder.tv_re_pay.setText(mList.get(position).r_statue);

		return convertView;
	}

	class ViewHolder {
		public TextView tv_re_gh;
		public TextView tv_re_time;
		public TextView tv_re_doc;
		public TextView tv_re_jb;
		public TextView tv_re_price;
		public TextView tv_re_pay;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

}
