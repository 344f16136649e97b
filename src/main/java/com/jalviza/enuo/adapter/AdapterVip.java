/*
 * Feeds a ListView with one row per DbIndexKs record, showing its card number, fee, creation and
 * end times and delete flag as text. getView inflates item_vip only when the list offers no
 * recycled row. It caches the five TextViews in a ViewHolder stored as the view's tag, and refills
 * them from the record at the given position on every call.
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

public class AdapterVip extends BaseAdapter{

	/**
	 * Held by reference, not copied, so changes to the caller's list show up after
	 * notifyDataSetChanged; getCount and getItem read it directly.
	 */
	private List<DbIndexKs> mList;
	private LayoutInflater mInflater;

	public AdapterVip(Context context, List<DbIndexKs> data, ListView listView) {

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

	/**
	 * Inflating with a null parent means the layout's root layout params are ignored; the lint
	 * warning about this is suppressed.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_vip, null);

			viewHolder.tv_vip_cardno = (TextView) convertView.findViewById(R.id.tv_vip_cardno);
			viewHolder.tv_vip_fee = (TextView) convertView.findViewById(R.id.tv_vip_fee);
			viewHolder.tv_vip_ctime = (TextView) convertView.findViewById(R.id.tv_vip_ctime);
			viewHolder.tv_vip_etime = (TextView) convertView.findViewById(R.id.tv_vip_etime);
			viewHolder.tv_vip_delete = (TextView) convertView.findViewById(R.id.tv_vip_delete);

			// Tagging the row with its holder lets the else branch skip the findViewById lookups
			// when the row is recycled.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_vip_cardno.setText(mList.get(position).cardno);
		viewHolder.tv_vip_fee.setText(mList.get(position).fee);
		viewHolder.tv_vip_ctime.setText(mList.get(position).ctime);
		viewHolder.tv_vip_etime.setText(mList.get(position).etime);
		viewHolder.tv_vip_delete.setText(mList.get(position).is_delete);

		return convertView;
	}

	class ViewHolder {

		public TextView tv_vip_cardno;
		public TextView tv_vip_fee;
		public TextView tv_vip_ctime;
		public TextView tv_vip_etime;
		public TextView tv_vip_delete;
	}

}
