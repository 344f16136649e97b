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
import com.jalviza.enuo.model.DbSelf;

import java.util.List;

/**
 * 症状的子症状列表
 */
public class ApSelf extends BaseAdapter {
	private List<DbSelf> mList;
	private LayoutInflater mInflater;

	public ApSelf(Context context, List<DbSelf> data, ListView mListView) {
		mList = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DbSelf getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.self_db, null);
			viewHolder.tv_self = (TextView) convertView.findViewById(R.id.tv_self);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_self.setText(mList.get(position).zhengzhuang);
		return convertView;
	}

	class ViewHolder {
		public TextView tv_self;
	}
}
