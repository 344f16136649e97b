/*
 * Binds PtConfirm orders to item_pt_confirm rows. Each row shows jb, price and pay with a 元
 * suffix, the hospital text parsed as HTML, and the order's dnumber. The ispay string given to the
 * constructor applies to every row and decides where a tap on tv_con_con leads. The text "true"
 * opens Pay, and anything else opens SetPayPass; both receive the dnumber as the "pro" extra. In
 * both cases the hosting Activity is then finished.
 */
package com.jalviza.enuo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.act.Pay;
import com.jalviza.enuo.act.SetPayPass;
import com.jalviza.enuo.model.PtConfirm;

import java.util.List;

public class ApPtConfirm extends BaseAdapter implements OnScrollListener {
	private List<PtConfirm> mList;
	private LayoutInflater mInflater;
	private boolean mFirstIn;
	public static String[] URLS;
	Context mContext;
	String ispay;

	/**
	 * mispay must not be null, because the click handler calls equals on it. The Context must be
	 * an Activity, because the handler casts it in order to call finish.
	 */
	public ApPtConfirm(Context context, List<PtConfirm> data,
			ListView listView, String mispay) {
		mList = data;
		mInflater = LayoutInflater.from(context);
		mFirstIn = true;
		mContext = context;
		ispay= mispay;
		listView.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PtConfirm getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.item_pt_confirm, null);
			viewHolder.tv_con_jb = (TextView) convertView
					.findViewById(R.id.tv_con_jb);
			viewHolder.tv_con_price = (TextView) convertView
					.findViewById(R.id.tv_con_price);
			viewHolder.tv_con_pay = (TextView) convertView
					.findViewById(R.id.tv_con_pay);
			viewHolder.tv_con_con = (TextView) convertView
					.findViewById(R.id.tv_con_con);
			viewHolder.tv_con_zf = (TextView) convertView
					.findViewById(R.id.tv_con_zf);
			viewHolder.tv_con_dnumber = (TextView) convertView
					.findViewById(R.id.tv_con_dnumber);
			viewHolder.tv_con_hos = (TextView) convertView
					.findViewById(R.id.tv_con_hos);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_con_jb
				.setText(mList.get(position).jb);
		viewHolder.tv_con_price.setText(String
				.valueOf(mList.get(position).price) + "元");
		viewHolder.tv_con_pay.setText(String.valueOf(mList.get(position).pay)
				+ "元");
		viewHolder.tv_con_zf.setText(String.valueOf(mList.get(position).time)
				+ "元");
		// hos is parsed as HTML, so tags inside it render as styling rather than appearing as
		// literal text.
		Spanned text = Html.fromHtml(mList.get(position).hos);
		viewHolder.tv_con_hos.setText(text);
		// pro is captured at bind time and used both as the displayed number and as the extra sent
		// on click.
		final String pro = mList.get(position).dnumber;
		viewHolder.tv_con_dnumber.setText(pro);
		viewHolder.tv_con_con.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the exact string "true" opens Pay; "TRUE", "1" or an empty string all lead
				// to SetPayPass. After either launch the current Activity finishes, so Back from
				// the next screen does not return to this list.
				if (!ispay.equals("true")) {
					Intent it = new Intent(mContext, SetPayPass.class);
					it.putExtra("pro", pro);
					mContext.startActivity(it);
					 ((Activity) mContext).finish();
				} else {
					Intent it = new Intent(mContext, Pay.class);
					it.putExtra("pro", pro);
					mContext.startActivity(it);
					 ((Activity) mContext).finish();
				}
			}
		});
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// mFirstIn turns false on the first callback that reports a visible row and then stays
		// false.
		if (mFirstIn && visibleItemCount > 0) {
			mFirstIn = false;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Caches one row's child views and is stored as the row's tag.
	 */
	class ViewHolder {
		public TextView tv_con_jb;
		public TextView tv_con_price;
		public TextView tv_con_pay;
		public TextView tv_con_con;
		public TextView tv_con_zf;
		public TextView tv_con_dnumber;
		public TextView tv_con_hos;
	}
}
