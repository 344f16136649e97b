/*
 * Binds a list of Hos records to ListView rows, reusing inflated rows through a ViewHolder stored
 * as the view tag and loading each row's picture with Picasso. The constructor registers the
 * adapter as the list's own scroll listener. onScroll raises isLastRow when the final row is on
 * screen, and onScrollStateChanged turns that flag into a single toast once scrolling settles. The
 * constructor also copies every record's hosUrl into the static URLS array, sized to the list
 * length at that moment.
 */
package com.jalviza.enuo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.Hos;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MHosAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private LayoutInflater mInflater;
	public static String[] URLS;
	/**
	 * Set by onScroll and cleared by onScrollStateChanged after the toast, so the bottom message
	 * appears once per arrival rather than on every scroll event.
	 */
	boolean isLastRow = false;
	Context mContext;
	private List<Hos> mList;

	public MHosAdapter(Context context, List<Hos> al, ListView listView) {
		mList = al;
		mInflater = LayoutInflater.from(context);
		// URLS is static, so building a new adapter replaces the array seen through the class;
		// three records give a length-3 array.
		URLS = new String[al.size()];
		for (int i = 0; i < al.size(); i++) {
			URLS[i] = al.get(i).hosUrl;
		}
		mContext = context;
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
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views looked up once and cached in the holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_mh_hos, null);
			viewHolder.iv_mh_hos = (ImageView) convertView
					.findViewById(R.id.iv_mh_hos);
			viewHolder.iv_mh_yb = (ImageView) convertView
					.findViewById(R.id.iv_mh_yb);
			viewHolder.tv_mh_name = (TextView) convertView
					.findViewById(R.id.tv_mh_name);
			viewHolder.tv_mh_dun = (TextView) convertView
					.findViewById(R.id.tv_mh_dun);
			viewHolder.tv_mh_rank = (TextView) convertView
					.findViewById(R.id.tv_mh_rank);
			viewHolder.tv_mh_zhen = (TextView) convertView
					.findViewById(R.id.tv_mh_zhen);
			viewHolder.tv_mh_price = (TextView) convertView
					.findViewById(R.id.tv_mh_price);
			viewHolder.tv_mh_cycle = (TextView) convertView
					.findViewById(R.id.tv_mh_cycle);
			viewHolder.tv_mh_introduce = (TextView) convertView
					.findViewById(R.id.tv_mh_introduce);
			viewHolder.tv_mh_effect = (TextView) convertView
					.findViewById(R.id.tv_mh_effect);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String url = mList.get(position).hosUrl;
		// fit() scales the image to the ImageView's size, and the same drawable serves as
		// placeholder while loading and as fallback on error.
		Picasso.with(mContext).load(url).fit()
				.placeholder(R.drawable.index1_02).error(R.drawable.index1_02)
				.into(viewHolder.iv_mh_hos);
		viewHolder.tv_mh_name.setText(mList.get(position).h_hospital_name);
		viewHolder.tv_mh_dun.setText(mList.get(position).h_dun);
		viewHolder.tv_mh_rank.setText(mList.get(position).h_rank);
		viewHolder.tv_mh_zhen.setText(mList.get(position).h_zhen);
		// The price text joins two fields with a dash and the yuan sign, e.g. bus "200" and h_dep
		// "500" give "200-500元".
		viewHolder.tv_mh_price.setText(mList.get(position).bus + "-"
				+ mList.get(position).h_dep + "元");
		viewHolder.tv_mh_cycle.setText(mList.get(position).c_ill);
		viewHolder.tv_mh_introduce.setText(mList.get(position).h_information);
		// h_ill is parsed as HTML so its markup shows as styled text.
		Spanned text = Html.fromHtml(mList.get(position).h_ill);
		viewHolder.tv_mh_effect.setText(text);
		String yb = mList.get(position).yb;
		// Any yb other than "无" ("none") shows the badge; both branches set visibility because
		// recycled rows keep the previous row's state.
		if (!yb.equals("无")) {
			viewHolder.iv_mh_yb.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_mh_yb.setVisibility(View.GONE);
		}
		return convertView;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last item is visible, e.g. first 7 + visible 3 == total 10; the total > 0
		// check stops an empty list (0 + 0 == 0) from counting as the bottom.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0) {
			isLastRow = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The toast ("reached the bottom") waits until scrolling reaches the idle state, so it
		// shows after the list stops rather than mid-fling.
		if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			Toast.makeText(mContext, "已到达底部", Toast.LENGTH_SHORT).show();
			isLastRow = false;
		}
	}

	class ViewHolder {
		public ImageView iv_mh_hos;
		public ImageView iv_mh_yb;
		public TextView tv_mh_name;
		public TextView tv_mh_dun;
		public TextView tv_mh_rank;
		public TextView tv_mh_zhen;
		public TextView tv_mh_price;
		public TextView tv_mh_cycle;
		public TextView tv_mh_introduce;
		public TextView tv_mh_effect;

	}
}
