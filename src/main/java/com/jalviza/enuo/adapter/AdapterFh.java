/*
 * Spinner adapter that shows each area's name field in the shared item_ks row, reusing
 * TextRowAdapter for inflation and recycling.
 */
package com.jalviza.enuo.adapter;

import android.content.Context;
import android.widget.Spinner;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.DbHosArea;

import java.util.List;

/**
 * 下拉框的地区、科室名称
 */
public class AdapterFh extends TextRowAdapter<DbHosArea> {

	public AdapterFh(Context context, List<DbHosArea> data, Spinner mSpinner) {
		super(context, data, R.layout.item_ks, R.id.arr_ks);
	}

	@Override
	String label(DbHosArea item) {
		return item.name;
	}
}
