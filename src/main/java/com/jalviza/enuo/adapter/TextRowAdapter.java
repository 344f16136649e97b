/*
 * Generic adapter with one text per row: subclasses pass a row layout and the id of its TextView
 * and supply label, and getView handles inflation and recycling.
 */
package com.jalviza.enuo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 每行一个文字的列表：行布局只含一个 TextView
 */
abstract class TextRowAdapter<T> extends BaseAdapter {
	private List<T> mList;
	private LayoutInflater mInflater;
	private int layout, textId;

	TextRowAdapter(Context context, List<T> data, int layout, int textId) {
		mList = data;
		mInflater = LayoutInflater.from(context);
		this.layout = layout;
		this.textId = textId;
	}

	/** 行中显示的文字 */
	abstract String label(T item);

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(layout, null);
			// The TextView itself becomes the row's tag, so reuse needs no holder class and no
			// lookup; textId must name a TextView inside layout, or the cast on reuse fails.
			convertView.setTag(convertView.findViewById(textId));
		}
		((TextView) convertView.getTag()).setText(label(mList.get(position)));
		return convertView;
	}
}
