/*
 * Adds nothing to IndexDoctorAdapter: the constructor passes its arguments straight through, so
 * the rows look the same.
 */
package com.jalviza.enuo.adapter;

import android.content.Context;
import android.widget.ListView;

import com.jalviza.enuo.model.Doc;

import java.util.List;

/**
 * 自查推荐医生列表，行与首页医生列表相同
 */
public class SDocAdapter extends IndexDoctorAdapter {

	public SDocAdapter(Context context, List<Doc> data, ListView mListView) {
		super(context, data, mListView);
	}
}
