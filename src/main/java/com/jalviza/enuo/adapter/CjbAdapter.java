/*
 * Shows one ListView row per CjbDb item: a Picasso-loaded image, name, price, cycle, effect text
 * rendered from HTML, and a hospital line that is hidden when empty. The constructor keeps the
 * caller's list, fills the static URLS array from each item's cjbUrl and registers the adapter as
 * the ListView's scroll listener. getView reuses recycled rows through a ViewHolder stored in each
 * row's tag. The two scroll callbacks share isLastRow to show a toast when a scroll comes to rest
 * at the end of the list.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.CjbDb;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CjbAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	/** 实际要使用的数据 */
	private List<CjbDb> mList;

	/** 布局加载器： 通过它，就可以从item的xml文件生成对应的View */
	private LayoutInflater mInflater;
	// 上下文
	Context mContext;
	/**
	 * Static and shared by every instance; each constructor call replaces it with an array built
	 * from that instance's data, one entry per item.
	 */
	public static String[] URLS;

	boolean isLastRow = false;

	// 构造器，并将数据保存到mList变量中
	public CjbAdapter(Context context, List<CjbDb> data, ListView mListView) {
		this.mList = data;
		this.mInflater = LayoutInflater.from(context);
		CjbAdapter.URLS = new String[data.size()];
		for (int i = 0; i < data.size(); i++) {
			CjbAdapter.URLS[i] = data.get(i).cjbUrl;

		}
		this.mContext = context;
		// Replaces any scroll listener the ListView already had.
		mListView.setOnScrollListener(this);
	}

	// 获取条目个数
	@Override
	public int getCount() {
		return mList.size();
	}

	// 根据某个位置获取对应的数据, 比如这里我们想获取第3个位置的数据mList.get(3);
	@Override
	public CjbDb getItem(int position) {
		return mList.get(position);
	}

	// 获取 item的id
	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id does not follow its item if the list changes.
		return position;
	}

	// getView 方法把xml和数据绑定，并将其返回。系统就可以把它显示在ListView对应的位置
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// 对convertView进行重用
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// 1. 通过 item.xml 生成对应的 convertView
			convertView = mInflater.inflate(R.layout.item_cjb, null);
			viewHolder.ll_dd = (LinearLayout) convertView
					.findViewById(R.id.ll_cjb_hos);
			viewHolder.iv_cjb_photo = (ImageView) convertView
					.findViewById(R.id.iv_cjb_photo);
			viewHolder.tv_cjb_name = (TextView) convertView
					.findViewById(R.id.tv_cjb_name);
			viewHolder.tv_cjb_price = (TextView) convertView
					.findViewById(R.id.tv_cjb_price);
			viewHolder.tv_cjb_cycle = (TextView) convertView
					.findViewById(R.id.tv_cjb_cycle);
			viewHolder.tv_cjb_effect = (TextView) convertView
					.findViewById(R.id.tv_cjb_effect);
			viewHolder.tv_cjb_hos = (TextView) convertView
					.findViewById(R.id.tv_cjb_hos);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 2. 把数据更新到item上
		String url = mList.get(position).cjbUrl;
		// Picasso drops any earlier pending request on this recycled ImageView, so an old image
		// does not land in the new row; index1_02 is shown while loading and on failure.
		Picasso.with(mContext).load(url).fit()
				.placeholder(R.drawable.index1_02)
				.error(R.drawable.index1_02)
				.into(viewHolder.iv_cjb_photo);
		String c_hos=mList.get(position).c_hos;
		// An empty c_hos removes the whole hospital row from the layout, not just its text.
		if (c_hos.equals("")) {
			viewHolder.ll_dd.setVisibility(View.GONE);
		}
		else {
			// 重用的convertView可能被隐藏过
			viewHolder.ll_dd.setVisibility(View.VISIBLE);
			viewHolder.tv_cjb_hos.setText(c_hos);
		}
		viewHolder.tv_cjb_name.setText(mList.get(position).c_name);
		viewHolder.tv_cjb_price.setText(mList.get(position).c_price);
		viewHolder.tv_cjb_cycle.setText(mList.get(position).c_cycle);
		// c_effect is parsed as HTML, so its tags become styling instead of appearing as text.
		Spanned spannedHtml = Html.fromHtml(mList.get(position).c_effect);
		viewHolder.tv_cjb_effect.setText(spannedHtml);

		// 3. 返回该convertView显示
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_cjb_photo;
		public TextView tv_cjb_name;
		public TextView tv_cjb_price;
		public TextView tv_cjb_cycle;
		public TextView tv_cjb_effect;
		public TextView tv_cjb_hos;
		public LinearLayout ll_dd;
	}

	/**
	 * Example: firstVisibleItem 12 plus visibleItemCount 8 equals totalItemCount 20, so the last
	 * row is on screen; a list that fits on one screen (0 + 5 == 5) matches too, and
	 * totalItemCount > 0 keeps an empty list from matching.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 判断是否滚到最底部
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0) {
			isLastRow = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// isLastRow is only cleared here, so the toast shows once each time a scroll that reached
		// the bottom settles to idle.
		if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
			Toast.makeText(mContext, "已到达底部", Toast.LENGTH_SHORT).show();
			isLastRow = false;
		}

	}
}
