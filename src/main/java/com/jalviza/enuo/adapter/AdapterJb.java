/*
 * Lists disease names as plain strings, one per item_ks row; label returns each string unchanged.
 */
package com.jalviza.enuo.adapter;

import android.content.Context;
import android.widget.ListView;

import com.jalviza.enuo.R;

import java.util.List;

/**
 * 医生擅长的疾病，每行一个病名
 */
public class AdapterJb extends TextRowAdapter<String> {

	public AdapterJb(Context context, List<String> data, ListView mListView) {
		super(context, data, R.layout.item_ks, R.id.arr_ks);
	}

	@Override
	String label(String item) {
		return item;
	}
}
