/*
 * Shows one ListView row per Hos item, built from its comment fields: user, time, labelled illness
 * and doctor lines, the content and an optional follow-up. The follow-up line appears, with an
 * orange HTML label, only when c_zhui differs from the literal string "null". The constructor
 * registers the adapter as the ListView's scroll listener. onScroll sets isLastRow when the last
 * row is on screen, and onScrollStateChanged turns that into one toast when scrolling stops.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.Hos;

import java.util.List;

public class IndexhComm extends BaseAdapter implements AbsListView.OnScrollListener {
	/** 实际要使用的数据 */
	private List<Hos> mList;
	/** 布局加载器： 通过它，就可以从item的xml文件生成对应的View */
	private LayoutInflater mInflater;
	// 是否是第一次进入
	private boolean mFirstIn;
	// 上下文
	Context mContext;
	// 判断是否滚动到最后一个
	boolean isLastRow = false;

	// 构造器，并将数据保存到mList变量中
	public IndexhComm(Context context, List<Hos> data, ListView mListView) {
		this.mList = data;
		this.mInflater = LayoutInflater.from(context);
		this.mFirstIn = true;
		this.mContext = context;
		// Replaces any scroll listener the ListView already had.
		mListView.setOnScrollListener(this);
	}

	// 获取条目个数
	@Override
	public int getCount() {
		return mList.size();
	}

	// 比如这里我们想获取第3个位置的数据mList.get(3)
	@Override
	public Hos getItem(int position) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// 对convertView进行重用
		if (convertView == null) {
			// Reached only when no recycled row is offered; the holder then lives in the row's tag
			// for later binds.
			viewHolder = new ViewHolder();
			// 1. 通过 item.xml 生成对应的 convertView
			convertView = mInflater.inflate(R.layout.item_inhcom, null);
			viewHolder.tv_hcomm_username = (TextView) convertView
					.findViewById(R.id.tv_hcomm_username);
			viewHolder.tv_hcomm_time = (TextView) convertView
					.findViewById(R.id.tv_hcomm_time);
			viewHolder.tv_hcomm_jb = (TextView) convertView
					.findViewById(R.id.tv_hcomm_jb);
			viewHolder.tv_hcomm_containt = (TextView) convertView
					.findViewById(R.id.tv_hcomm_containt);
			viewHolder.tv_hcomm_zhui = (TextView) convertView
					.findViewById(R.id.tv_hcomm_zhui);
			viewHolder.tv_hcomm_docname = (TextView) convertView
					.findViewById(R.id.tv_hcomm_docname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Compares against the four-letter string "null", not a Java null; an empty c_zhui still
		// shows the row with only its label.
		if (!mList.get(position).c_zhui.equals("null")) {
			viewHolder.tv_hcomm_zhui.setVisibility(View.VISIBLE);
			// The font tag colours only the label; the follow-up text after it is parsed as HTML
			// too.
			Spanned spannedHtml = Html.fromHtml("<font color='#f1aa2c'>"
					+ "追评："+"</font>" + mList.get(position).c_zhui);
			viewHolder.tv_hcomm_zhui.setText(spannedHtml);
		} else {
			// 重用的convertView可能显示过追评
			viewHolder.tv_hcomm_zhui.setVisibility(View.GONE);
		}
		// 2. 把数据更新到item上
		viewHolder.tv_hcomm_username.setText(mList.get(position).c_user);
		viewHolder.tv_hcomm_time.setText(mList.get(position).c_nowdate);
		viewHolder.tv_hcomm_jb.setText("约定医疗：" + mList.get(position).c_ill);
		viewHolder.tv_hcomm_containt.setText(mList.get(position).c_content);
		// As with the illness line, the doctor name gets a fixed label prefix by plain
		// concatenation.
		viewHolder.tv_hcomm_docname.setText("约定医生：" + mList.get(position).c_doctor);
		// 3. 返回该convertView显示
		return convertView;
	}

	class ViewHolder {
		public TextView tv_hcomm_username;
		public TextView tv_hcomm_time;
		public TextView tv_hcomm_jb;
		public TextView tv_hcomm_containt;
		public TextView tv_hcomm_zhui;
		public TextView tv_hcomm_docname;
	}

	/**
	 * Example: firstVisibleItem 0, visibleItemCount 6 and totalItemCount 6, a list that fits on
	 * screen, already count as the bottom, so the first scroll that settles shows the toast.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		if (mFirstIn && visibleItemCount > 0) {
			// 屏幕上显示出来是第一个item
			mFirstIn = false;
		}
		// 判断是否滚到最底部
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0) {
			isLastRow = true;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// isLastRow is cleared after the toast, so there is one toast per scroll that reached the
		// end.
		if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
			Toast.makeText(mContext, "已到达底部", Toast.LENGTH_SHORT).show();
			isLastRow = false;
		}
	}
}
