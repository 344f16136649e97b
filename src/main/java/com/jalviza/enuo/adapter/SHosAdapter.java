/*
 * Hospital rows for self-check recommendations: like the base bind, but the info view shows the
 * address field and the ill view is not set.
 */
package com.jalviza.enuo.adapter;

import android.content.Context;
import android.widget.ListView;

import com.jalviza.enuo.model.Hos;

import java.util.List;

/**
 * 自查推荐医院列表：显示地址
 */
public class SHosAdapter extends FHosAdapter {

	public SHosAdapter(Context context, List<Hos> al, ListView listView) {
		super(context, al, listView);
	}

	@Override
	protected void bind(ViewHolder viewHolder, Hos hos) {
		viewHolder.tv_hos_zhen.setText(hos.h_zhen);
		viewHolder.tv_hos_rank.setText(hos.h_rank);
		showYb(viewHolder, hos.yb);
		viewHolder.tv_hos_info.setText(hos.address);
	}
}
