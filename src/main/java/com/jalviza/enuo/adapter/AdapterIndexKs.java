/*
 * Fills the home-page department grid: each item_index_ks cell shows the department photo loaded
 * by Picasso and the department name, while counting and item lookup are inherited from ArrKs.
 */
package com.jalviza.enuo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.DbIndexKs;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 首页科室宫格：图标与科室名
 */
public class AdapterIndexKs extends ArrKs {
	private Context mContext;

	public AdapterIndexKs(Context context, List<DbIndexKs> data, GridView mGridView) {
		super(context, data, mGridView);
		// Kept here because getView needs a context both for inflation and for Picasso.
		mContext = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_index_ks, null);
			viewHolder.iv_index_ks = (ImageView) convertView.findViewById(R.id.iv_index_ks);
			viewHolder.tv_index_ks = (TextView) convertView.findViewById(R.id.tv_index_ks);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DbIndexKs ks = getItem(position);
		// fit() scales the image to the ImageView's size, and one drawable stands in both while
		// loading and on failure; Picasso's into() replaces any earlier request for this recycled
		// view.
		Picasso.with(mContext).load(ks.photo).fit()
				.placeholder(R.drawable.index1_02)
				.error(R.drawable.index1_02)
				.into(viewHolder.iv_index_ks);
		viewHolder.tv_index_ks.setText(ks.department);
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_index_ks;
		public TextView tv_index_ks;
	}
}
