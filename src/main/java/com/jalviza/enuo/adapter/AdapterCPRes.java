/*
 * Backs a ListView of DbPtResult records, filling seven TextViews of the item_ckresult layout from
 * each record's fields and appending "元" to r_num. Row views are reused through a ViewHolder
 * stored in each view's tag. The constructor makes the adapter the list's scroll listener, and
 * onScroll turns mFirstIn off once any item is visible.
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
import com.jalviza.enuo.model.DbPtResult;

import java.util.List;

public class AdapterCPRes extends BaseAdapter implements AbsListView.OnScrollListener {
	public static String[] URLS;
	/**
	 * Holds the caller's list by reference, not a copy, so later changes to it show only after
	 * notifyDataSetChanged is called.
	 */
	private List<DbPtResult> mList;
	private LayoutInflater mInflater;

	/**
	 * True from construction until the first onScroll call that reports at least one visible item.
	 */
	private boolean mFirstIn;

	public AdapterCPRes(Context context, List<DbPtResult> data, ListView listView) {
		mList = data;
		mInflater = LayoutInflater.from(context);
		mFirstIn = true;
		// A ListView keeps a single scroll listener, so this replaces any listener set earlier.
		listView.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items before it are added or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and findViewById lookups happen only when no recycled view is offered. The
		// holder saved as the tag lets reused rows skip them.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_ckresult, null);
			viewHolder.tv_ckr_hos_name = (TextView) convertView.findViewById(R.id.tv_ckr_hos_name);
			viewHolder.tv_ckr_ks = (TextView) convertView.findViewById(R.id.tv_ckr_ks);
			viewHolder.tv_ckr_doc = (TextView) convertView.findViewById(R.id.tv_ckr_doc);
			viewHolder.tv_ckr_time = (TextView) convertView.findViewById(R.id.tv_ckr_time);
			viewHolder.tv_ckr_gh = (TextView) convertView.findViewById(R.id.tv_ckr_gh);
			viewHolder.tv_ckr_jb = (TextView) convertView.findViewById(R.id.tv_ckr_jb);
			viewHolder.tv_ckr_statue = (TextView) convertView.findViewById(R.id.tv_ckr_statue);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_ckr_hos_name.setText(mList.get(position).r_hos_name);
		viewHolder.tv_ckr_ks.setText(mList.get(position).r_ks);
		viewHolder.tv_ckr_doc.setText(mList.get(position).r_doc);
		viewHolder.tv_ckr_time.setText(mList.get(position).r_time);
		viewHolder.tv_ckr_gh.setText(mList.get(position).r_gh);
		viewHolder.tv_ckr_jb.setText(mList.get(position).r_num + "元");
		viewHolder.tv_ckr_statue.setText(mList.get(position).r_statue);
		return convertView;
	}

	class ViewHolder {

		public TextView tv_ckr_hos_name;
		public TextView tv_ckr_ks;
		public TextView tv_ckr_doc;
		public TextView tv_ckr_time;
		public TextView tv_ckr_gh;
		public TextView tv_ckr_jb;
		public TextView tv_ckr_statue;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (mFirstIn && visibleItemCount > 0) {
			mFirstIn = false;
		}
	}

}
