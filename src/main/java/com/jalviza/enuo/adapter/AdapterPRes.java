/*
 * Adapter for a ListView of DbPtResult entries. It fills eight TextViews of the item_result layout
 * from each record and reuses rows through a ViewHolder tag. r_num is shown as-is, except that the
 * value "0" is replaced by the 预约待确认 text. The constructor makes the adapter the list's scroll
 * listener, and onScroll clears mFirstIn the first time an item is visible.
 */
package com.jalviza.enuo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.DbPtResult;

import java.util.List;

public class AdapterPRes extends BaseAdapter implements AbsListView.OnScrollListener {
	public static String[] URLS;
	private List<DbPtResult> mList;
	private LayoutInflater mInflater;

	private boolean mFirstIn;

	public AdapterPRes(Context context, List<DbPtResult> data, ListView listView) {
		mList = data;
		mInflater = LayoutInflater.from(context);
		mFirstIn = true;
		listView.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_result, null);
			viewHolder.tv_p_hos_name = (TextView) convertView.findViewById(R.id.tv_p_hos_name);
			viewHolder.tv_p_ks = (TextView) convertView.findViewById(R.id.tv_p_ks);
			viewHolder.tv_p_doc = (TextView) convertView.findViewById(R.id.tv_p_doc);
			viewHolder.tv_p_time = (TextView) convertView.findViewById(R.id.tv_p_time);
			viewHolder.tv_p_gh = (TextView) convertView.findViewById(R.id.tv_p_gh);
			viewHolder.tv_p_num = (TextView) convertView.findViewById(R.id.tv_p_num);
			viewHolder.tv_p_jb = (TextView) convertView.findViewById(R.id.tv_p_jb);
			viewHolder.tv_p_statue = (TextView) convertView.findViewById(R.id.tv_p_statue);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_p_hos_name.setText(mList.get(position).r_hos_name);
		// A new listener is attached on every bind. A view with a click listener becomes
		// clickable, so taps on the name are handled by this empty body rather than passed to the
		// list's item click handling.
		viewHolder.tv_p_hos_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		viewHolder.tv_p_ks.setText(mList.get(position).r_ks);
		viewHolder.tv_p_doc.setText(mList.get(position).r_doc);
		viewHolder.tv_p_time.setText(mList.get(position).r_time);
		viewHolder.tv_p_gh.setText(mList.get(position).r_gh);
		String dsort;
		// Example: r_num "0" shows 预约待确认, while r_num "12" shows 12. r_num must be non-null
		// because equals is called on it.
		if(mList.get(position).r_num.equals("0")){
			dsort = "预约待确认";
		}else{
			dsort = mList.get(position).r_num;
		}
		viewHolder.tv_p_num.setText(dsort);
		viewHolder.tv_p_jb.setText(mList.get(position).r_jb);
		viewHolder.tv_p_statue.setText(mList.get(position).r_statue);
		return convertView;
	}

	class ViewHolder {

		public TextView tv_p_hos_name;
		public TextView tv_p_ks;
		public TextView tv_p_doc;
		public TextView tv_p_time;
		public TextView tv_p_gh;
		public TextView tv_p_num;
		public TextView tv_p_jb;
		public TextView tv_p_statue;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Changes state only once; later scrolls find mFirstIn already false.
		if (mFirstIn && visibleItemCount > 0) {
			mFirstIn = false;
		}
	}

}
