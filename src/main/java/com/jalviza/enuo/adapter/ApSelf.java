/*
 * Lists sub-symptoms in self_db rows, showing each DbSelf's zhengzhuang field through
 * TextRowAdapter's recycling.
 */
package com.jalviza.enuo.adapter;

import android.content.Context;
import android.widget.ListView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.DbSelf;

import java.util.List;

/**
 * 症状的子症状列表
 */
public class ApSelf extends TextRowAdapter<DbSelf> {

	public ApSelf(Context context, List<DbSelf> data, ListView mListView) {
		super(context, data, R.layout.self_db, R.id.tv_self);
	}

	@Override
	String label(DbSelf item) {
		return item.zhengzhuang;
	}
}
