/*
 * Binds coupon records to list rows, each showing the record's fee and sent fields in item_coupon;
 * the list is held by reference, so its size and order decide the rows.
 */
package com.jalviza.enuo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.DbIndexKs;

import java.util.List;

/**
 * 优惠券列表：金额与来源
 */
public class AdapterCoupon extends BaseAdapter {
	private List<DbIndexKs> mList;
	private LayoutInflater mInflater;

	public AdapterCoupon(Context context, List<DbIndexKs> data, ListView mListView) {
		this.mList = data;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DbIndexKs getItem(int position) {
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
		// A null convertView means there is no recycled row, so it is inflated once and both
		// TextViews are cached in a ViewHolder on the row's tag; later reuse skips findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_coupon, null);
			viewHolder.tv_coupon_fee = (TextView) convertView.findViewById(R.id.tv_coupon_fee);
			viewHolder.tv_coupon_sent = (TextView) convertView.findViewById(R.id.tv_coupon_sent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both fields are set on every call, because a recycled row still shows the previous
		// item's text.
		viewHolder.tv_coupon_fee.setText(mList.get(position).fee);
		viewHolder.tv_coupon_sent.setText(mList.get(position).sent);
		return convertView;
	}

	class ViewHolder {
		public TextView tv_coupon_fee;
		public TextView tv_coupon_sent;
	}
}
