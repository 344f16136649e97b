/*
 * Hospital rows for department search: the rank view shows the department h_dep, and this bind
 * leaves the insurance icon untouched.
 */
package com.jalviza.enuo.adapter;

import android.content.Context;
import android.widget.ListView;

import com.jalviza.enuo.model.Hos;

import java.util.List;

/**
 * 科室找医院列表：显示科室，不显示等级与医保
 */
public class HosAdapter extends FHosAdapter {

	public HosAdapter(Context context, List<Hos> al, ListView listView) {
		super(context, al, listView);
	}

	@Override
	protected void bind(ViewHolder viewHolder, Hos hos) {
		viewHolder.tv_hos_zhen.setText(hos.h_zhen);
		viewHolder.tv_hos_rank.setText(hos.h_dep);
		viewHolder.tv_hos_info.setText(hos.h_information);
		viewHolder.tv_hos_ill.setText(hos.h_ill);
	}
}
