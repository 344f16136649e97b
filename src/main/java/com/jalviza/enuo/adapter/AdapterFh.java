package com.jalviza.enuo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.DbHosArea;

import java.util.List;

/**
 * 下拉框的地区、科室名称
 */
public class AdapterFh extends BaseAdapter {
	private List<DbHosArea> mList;
	private LayoutInflater mInflater;

	public AdapterFh(Context context, List<DbHosArea> data, Spinner mSpinner) {
		mList = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DbHosArea getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.item_ks, null);
			viewHolder.arr_ks = (TextView) convertView.findViewById(R.id.arr_ks);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.arr_ks.setText(mList.get(position).name);
		return convertView;
	}

	class ViewHolder {
		public TextView arr_ks;
	}
}
