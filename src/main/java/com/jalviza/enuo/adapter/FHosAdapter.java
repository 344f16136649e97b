/*
 * Base adapter for hospital lists. getView inflates item_hos once per recycled row, caches its
 * views, loads the photo and sets name and dun, then hands the other fields to bind, which
 * HosAdapter, SHosAdapter and SearchNd override. The constructor also installs the adapter as the
 * list's scroll listener, so the scroll callbacks can toast once the user stops at the end.
 */
package com.jalviza.enuo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.Hos;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 找医院列表：图片、名称、诺、诊、等级、医保、简介、擅长
 */
public class FHosAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private LayoutInflater mInflater;
	/**
	 * Set by onScroll when the last item is on screen, and consumed by onScrollStateChanged.
	 */
	boolean isLastRow = false;
	Context mContext;
	protected List<Hos> mList;

	public FHosAdapter(Context context, List<Hos> al, ListView listView) {
		mList = al;
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// Replaces any scroll listener already set on the list.
		listView.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Hos getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_hos, null);
			viewHolder.iv_hos_photo = (ImageView) convertView.findViewById(R.id.iv_hos_photo);
			viewHolder.iv_hos_yb = (ImageView) convertView.findViewById(R.id.iv_hos_yb);
			viewHolder.tv_hos_name = (TextView) convertView.findViewById(R.id.tv_hos_name);
			viewHolder.tv_hos_rank = (TextView) convertView.findViewById(R.id.tv_hos_rank);
			viewHolder.tv_hos_dun = (TextView) convertView.findViewById(R.id.tv_hos_dun);
			viewHolder.tv_hos_zhen = (TextView) convertView.findViewById(R.id.tv_hos_zhen);
			viewHolder.tv_hos_info = (TextView) convertView.findViewById(R.id.tv_hos_info);
			viewHolder.tv_hos_ill = (TextView) convertView.findViewById(R.id.tv_hos_ill);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Hos hos = mList.get(position);
		Picasso.with(mContext).load(hos.hosUrl).fit()
				.placeholder(R.drawable.index1_02)
				.error(R.drawable.index1_02)
				.into(viewHolder.iv_hos_photo);
		viewHolder.tv_hos_name.setText(hos.h_hospital_name);
		viewHolder.tv_hos_dun.setText(hos.h_dun);
		bind(viewHolder, hos);
		return convertView;
	}

	/** 各列表显示的字段不同 */
	protected void bind(ViewHolder viewHolder, Hos hos) {
		// Views this method leaves unset keep whatever an earlier item set on a recycled row.
		viewHolder.tv_hos_zhen.setText(hos.h_zhen);
		viewHolder.tv_hos_rank.setText(hos.h_rank);
		showYb(viewHolder, hos.yb);
		viewHolder.tv_hos_info.setText(hos.h_information);
		viewHolder.tv_hos_ill.setText(hos.h_ill);
	}

	/** 医保为"无"时不显示医保图标 */
	protected void showYb(ViewHolder viewHolder, String yb) {
		// yb must be non-null, as equals is called on it; every value except exactly "无" shows the
		// icon.
		viewHolder.iv_hos_yb.setVisibility(yb.equals("无") ? View.GONE : View.VISIBLE);
	}

	static class ViewHolder {
		public ImageView iv_hos_photo, iv_hos_yb;
		public TextView tv_hos_name, tv_hos_rank, tv_hos_dun, tv_hos_zhen, tv_hos_info, tv_hos_ill;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Called on every scroll step. E.g. first 5 plus visible 5 against a total of 10 gives 10
		// == 10, so the last row is visible; the total > 0 test keeps an empty list (0 + 0 == 0)
		// from counting as the bottom.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0) {
			isLastRow = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Toasts only once scrolling has come to rest, then clears the flag so each arrival at the
		// bottom gives a single toast.
		if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
			Toast.makeText(mContext, "已到达底部", Toast.LENGTH_SHORT).show();
			isLastRow = false;
		}
	}
}
