/*
 * Binds Doc records to item_index rows. Each row gets a doctor photo loaded by Picasso, a badge
 * icon and text chosen by the record's type, and the d_name, d_zhen, d_professional,
 * d_hospital_name, d_treatment and d_ill text. The constructor copies each doctorUrl into the
 * static URLS array and registers the adapter as the ListView's scroll listener. onScroll marks
 * when the last row is on screen. onScrollStateChanged then shows a short "已到达底部" toast once
 * scrolling stops and clears the mark.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.Doc;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Arrange extends BaseAdapter implements OnScrollListener {
	private List<Doc> mList;
	private LayoutInflater mInflater;
	/**
	 * URLS is static, so each new Arrange replaces it. It holds one URL per record in list order,
	 * copied at construction, and does not follow later changes to the list.
	 */
	public static String[] URLS;
	/**
	 * onScroll sets this when the last row becomes visible. Only onScrollStateChanged clears it,
	 * once scrolling reaches the idle state.
	 */
	boolean isLastRow = false;
	Context mContext;

	public Arrange(Context context, List<Doc> data, ListView listView) {
		mList = data;
		mInflater = LayoutInflater.from(context);
		URLS = new String[data.size()];
		for (int i = 0; i < data.size(); i++) {
			URLS[i] = data.get(i).doctorUrl;
		}
		mContext = context;
		listView.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Doc getItem(int position) {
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_index, null);
			viewHolder.iv_index_doctor = (ImageView) convertView
					.findViewById(R.id.iv_index_doctor);
			viewHolder.tv_index_d_name = (TextView) convertView
					.findViewById(R.id.tv_index_d_name);
			viewHolder.iv_arrange_nuo = (ImageView) convertView
					.findViewById(R.id.iv_arrange_nuo);

			viewHolder.tv_index_d_nuo = (TextView) convertView
					.findViewById(R.id.tv_index_d_nuo);
			viewHolder.tv_index_d_zhen = (TextView) convertView
					.findViewById(R.id.tv_index_d_zhen);
			viewHolder.tv_index_d_professional = (TextView) convertView
					.findViewById(R.id.tv_index_d_professional);
			viewHolder.tv_index_d_hospital_name = (TextView) convertView
					.findViewById(R.id.tv_index_d_hospital_name);
			viewHolder.tv_index_d_treatment = (TextView) convertView
					.findViewById(R.id.tv_index_d_treatment);
			viewHolder.tv_index_d_ill = (TextView) convertView
					.findViewById(R.id.tv_index_d_ill);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Picasso sizes the image to the ImageView with fit and shows index1_02 while loading and
		// on failure. Loading into a recycled row's ImageView replaces that view's earlier
		// request, so a photo meant for an old row does not land in the new one.
		String url = mList.get(position).doctorUrl;
		Picasso.with(mContext).load(url).fit()
				.placeholder(R.drawable.index1_02).error(R.drawable.index1_02)
				.into(viewHolder.iv_index_doctor);
		// type picks the badge and the field shown in tv_index_d_nuo. "nuo" and any unrecognised
		// value give orangenuo with d_nuo, "fu" gives fu with d_service, and "jn" gives jn with
		// d_level. A null type throws on equals.
		String type = mList.get(position).type;
		if (type.equals("nuo")) {
			viewHolder.iv_arrange_nuo.setImageResource(R.drawable.orangenuo);
			viewHolder.tv_index_d_nuo.setText(mList.get(position).d_nuo);
		} else if (type.equals("fu")) {
			viewHolder.iv_arrange_nuo.setImageResource(R.drawable.fu);
			viewHolder.tv_index_d_nuo.setText(mList.get(position).d_service);
		} else if (type.equals("jn")) {
			viewHolder.iv_arrange_nuo.setImageResource(R.drawable.jn);
			viewHolder.tv_index_d_nuo.setText(mList.get(position).d_level);
		} else {
			viewHolder.iv_arrange_nuo.setImageResource(R.drawable.orangenuo);
			viewHolder.tv_index_d_nuo.setText(mList.get(position).d_nuo);
		}

		viewHolder.tv_index_d_name.setText(mList.get(position).d_name);
		viewHolder.tv_index_d_zhen.setText(mList.get(position).d_zhen);
		viewHolder.tv_index_d_professional
				.setText(mList.get(position).d_professional);
		viewHolder.tv_index_d_hospital_name
				.setText(mList.get(position).d_hospital_name);
		viewHolder.tv_index_d_treatment
				.setText(mList.get(position).d_treatment);
		viewHolder.tv_index_d_ill.setText(mList.get(position).d_ill);

		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: firstVisibleItem 10 plus visibleItemCount 5 equals totalItemCount 15, so the
		// last row is showing. An empty list, with a total of 0, never sets the flag.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0) {
			isLastRow = true;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scrolling away does not clear the flag, so it stays set until the next idle state even
		// if the user moved back up before stopping. The toast then shows once and the flag
		// resets.
		if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
			Toast.makeText(mContext, "已到达底部", Toast.LENGTH_SHORT).show();
			isLastRow = false;
		}

	}

	/**
	 * Caches one row's child views and is stored as the row's tag.
	 */
	class ViewHolder {
		public ImageView iv_index_doctor;
		public TextView tv_index_d_name;
		public TextView tv_index_d_nuo;
		public TextView tv_index_d_zhen;
		public TextView tv_index_d_professional;
		public TextView tv_index_d_hospital_name;
		public TextView tv_index_d_treatment;
		public TextView tv_index_d_ill;
		public ImageView iv_arrange_nuo;
	}
}
