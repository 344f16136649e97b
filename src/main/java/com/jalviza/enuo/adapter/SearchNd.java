/*
 * Hospital rows for search results: bind sets rank, information and ill, while the zhen view and
 * the insurance icon are not touched.
 */
package com.jalviza.enuo.adapter;

import android.content.Context;
import android.widget.ListView;

import com.jalviza.enuo.model.Hos;

import java.util.List;

/**
 * 搜索医院结果列表：不显示诊与医保
 */
public class SearchNd extends FHosAdapter {

	public SearchNd(Context context, List<Hos> al, ListView listView) {
		super(context, al, listView);
	}

	@Override
	protected void bind(ViewHolder viewHolder, Hos hos) {
		viewHolder.tv_hos_rank.setText(hos.h_rank);
		viewHolder.tv_hos_info.setText(hos.h_information);
		viewHolder.tv_hos_ill.setText(hos.h_ill);
	}
}
