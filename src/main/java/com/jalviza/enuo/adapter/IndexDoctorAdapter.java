/*
 * Shows one ListView row per Doc: a Picasso-loaded photo and seven text fields, such as name,
 * hospital name and treatment, each copied straight from the matching Doc field. The constructor
 * keeps the caller's list, fills the static URLS array from each item's doctorUrl and registers
 * the adapter as the ListView's scroll listener. Rows are recycled with a ViewHolder stored in the
 * view's tag, so child views are looked up only once per inflated row. onScroll and
 * onScrollStateChanged share isLastRow to toast once when a scroll settles at the end of the list.
 */
package com.jalviza.enuo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.jalviza.enuo.model.Doc;
import com.squareup.picasso.Picasso;

import java.util.List;

public class IndexDoctorAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	/** 实际要使用的数据 */
	private List<Doc> mList;

	/** 布局加载器： 通过它，就可以从item的xml文件生成对应的View */
	private LayoutInflater mInflater;

	// 上下文
	Context mContext;
	/**
	 * Static, so all instances share it and the most recently constructed adapter decides its
	 * contents; its length equals that adapter's data size.
	 */
	public static String[] URLS;

	boolean isLastRow = false;

	// 构造器，并将数据保存到mList变量中
	public IndexDoctorAdapter(Context context, List<Doc> data, ListView mListView) {
		this.mList = data;
		this.mInflater = LayoutInflater.from(context);
		IndexDoctorAdapter.URLS = new String[data.size()];
		for (int i = 0; i < data.size(); i++) {
			IndexDoctorAdapter.URLS[i] = data.get(i).doctorUrl;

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
	public Doc getItem(int position) {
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
			// Reached only when the ListView has no recycled row to offer; later binds reuse this
			// inflated view through its tag.
			viewHolder = new ViewHolder();
			// 1. 通过 item.xml 生成对应的 convertView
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

		// 2. 把数据更新到item上
		String url = mList.get(position).doctorUrl;
		// fit() sizes the image to the ImageView. Picasso replaces the view's earlier request when
		// a recycled row is rebound, so an old photo does not land in the new row.
		Picasso.with(mContext).load(url).fit()
				.placeholder(R.drawable.index1_02)
				.error(R.drawable.index1_02)
				.into(viewHolder.iv_index_doctor);
		// Every text field is set on every bind, so no value from a previously shown item survives
		// recycling.
		viewHolder.tv_index_d_name.setText(mList.get(position).d_name);
		viewHolder.tv_index_d_nuo.setText(mList.get(position).d_nuo);
		viewHolder.tv_index_d_zhen.setText(mList.get(position).d_zhen);
		viewHolder.tv_index_d_professional.setText(mList.get(position).d_professional);
		viewHolder.tv_index_d_hospital_name.setText(mList.get(position).d_hospital_name);
		viewHolder.tv_index_d_treatment.setText(mList.get(position).d_treatment);
		viewHolder.tv_index_d_ill.setText(mList.get(position).d_ill);
				
		// 3. 返回该convertView显示
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_index_doctor;
		public TextView tv_index_d_name;
		public ImageView iv_arrange_nuo;
		public TextView tv_index_d_nuo;
		public TextView tv_index_d_zhen;
		public TextView tv_index_d_professional;
		public TextView tv_index_d_hospital_name;
		public TextView tv_index_d_treatment;
		public TextView tv_index_d_ill;
	}

	/**
	 * Example: firstVisibleItem 30 plus visibleItemCount 10 equals totalItemCount 40, so the last
	 * row is on screen; totalItemCount > 0 keeps an empty list from matching.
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
		// isLastRow stays true until this idle check, so reaching the bottom during a fling still
		// gives exactly one toast when the list stops.
		if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
			Toast.makeText(mContext, "已到达底部", Toast.LENGTH_SHORT).show();
			isLastRow = false;
		}

	}
}
