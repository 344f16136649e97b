/*
 * Fills a GridView with the department text of DbIndexKs items, one item_ks cell per item, and
 * reuses a cell's ViewHolder when the grid recycles that cell. The constructor also registers the
 * adapter as the grid's scroll listener.
 */
package com.jalviza.enuo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.DbIndexKs;

import java.util.List;

public class ArrKs extends BaseAdapter implements OnScrollListener {
	private List<DbIndexKs> mList;
	private LayoutInflater mInflater;
	private boolean mFirstIn;
	

	public ArrKs(Context context, List<DbIndexKs> data,
			GridView mGridView) {
		mList = data;
		mInflater = LayoutInflater.from(context);
		mFirstIn = true;
		mGridView.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DbIndexKs getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new cell inflates item_ks once and keeps its single TextView in the tag. A recycled
		// cell reads the TextView back from the tag instead.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_ks, null);
			viewHolder.arr_ks = (TextView) convertView.findViewById(R.id.arr_ks);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.arr_ks.setText(mList.get(position).department);

		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// mFirstIn turns false on the first callback that reports a visible cell and never returns
		// to true.
		if (mFirstIn && visibleItemCount > 0) {
		
			mFirstIn = false;
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Holds the one TextView of a cell between recycles.
	 */
	class ViewHolder {
		public TextView arr_ks;
	}
}
