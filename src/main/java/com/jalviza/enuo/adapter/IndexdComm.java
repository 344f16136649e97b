/*
 * Shows one ListView row per Doc from its comment fields: user, time, a labelled illness line, the
 * content and an optional follow-up. The follow-up line is shown, with an orange HTML label, only
 * when c_zhui is not the literal string "null", and is hidden otherwise. The constructor registers
 * the adapter as the ListView's scroll listener. The scroll callbacks share isLastRow to toast
 * once when a scroll settles at the end of the list.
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
import com.jalviza.enuo.model.Doc;

import java.util.List;

public class IndexdComm extends BaseAdapter implements AbsListView.OnScrollListener {
	/** 实际要使用的数据 */
	private List<Doc> mList;
	/** 布局加载器： 通过它，就可以从item的xml文件生成对应的View */
	private LayoutInflater mInflater;
	// 是否是第一次进入
	private boolean mFirstIn;
	// 上下文
	Context mContext;
	// 判断是否滚动到最后一个
	boolean isLastRow = false;

	// 构造器，并将数据保存到mList变量中
	public IndexdComm(Context context, List<Doc> data, ListView mListView) {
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
	public Doc getItem(int position) {
		return mList.get(position);
	}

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
			viewHolder = new ViewHolder();
			// 1. 通过 item.xml 生成对应的convertView
			convertView = mInflater.inflate(R.layout.item_indcom, null);
			viewHolder.tv_comm_username = (TextView) convertView
					.findViewById(R.id.tv_comm_username);
			viewHolder.tv_comm_time = (TextView) convertView
					.findViewById(R.id.tv_comm_time);
			viewHolder.tv_comm_jb = (TextView) convertView
					.findViewById(R.id.tv_comm_jb);
			viewHolder.tv_comm_containt = (TextView) convertView
					.findViewById(R.id.tv_comm_containt);
			viewHolder.tv_comm_zhui = (TextView) convertView
					.findViewById(R.id.tv_comm_zhui);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Compares against the four-letter string "null", not a Java null; an empty c_zhui
		// therefore still shows the row, holding only the label.
		if (!mList.get(position).c_zhui.equals("null")) {
			viewHolder.tv_comm_zhui.setVisibility(View.VISIBLE);
			// The font tag colours only the label; c_zhui is appended after the closing tag and is
			// parsed as HTML as well.
			Spanned spannedHtml = Html.fromHtml("<font color='#f1aa2c'>"
					+ "追评："+"</font>" + mList.get(position).c_zhui);
			viewHolder.tv_comm_zhui.setText(spannedHtml);
		} else {
			// 重用的convertView可能显示过追评
			viewHolder.tv_comm_zhui.setVisibility(View.GONE);
		}
		// 2. 把数据更新到item上
		viewHolder.tv_comm_username.setText(mList.get(position).c_user);
		viewHolder.tv_comm_time.setText(mList.get(position).c_nowdate);
		// The label is joined to c_ill by plain concatenation, so a Java null c_ill would display
		// as "null".
		viewHolder.tv_comm_jb.setText("约定医疗：" + mList.get(position).c_ill);
		viewHolder.tv_comm_containt.setText(mList.get(position).c_content);
		// 3. 返回该convertView显示
		return convertView;
	}

	class ViewHolder {
		public TextView tv_comm_username;
		public TextView tv_comm_time;
		public TextView tv_comm_jb;
		public TextView tv_comm_containt;
		public TextView tv_comm_zhui;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// mFirstIn is cleared by the first scroll callback that reports at least one visible row.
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
		// isLastRow is only cleared here, so the toast appears once per scroll that reached the
		// last row, when that scroll comes to rest.
		if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
			Toast.makeText(mContext, "已到达底部", Toast.LENGTH_SHORT).show();
			isLastRow = false;
		}
	}
}
