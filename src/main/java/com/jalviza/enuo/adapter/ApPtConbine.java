/*
 * Binds DbPtEnuo items to item_conbine rows, each showing step, price, yb_money and pay_money with
 * a checkbox. Checkbox state is kept in mChecked, one Boolean per position, rather than in the row
 * views, which are recycled. A tap on a checkbox stores its new state. It also copies that row's
 * values into the static fields step, price, yb_money and c_money, which then describe the last
 * tapped row.
 */
package com.jalviza.enuo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.DbPtEnuo;

import java.util.ArrayList;
import java.util.List;

public class ApPtConbine extends BaseAdapter implements OnScrollListener {
	private List<DbPtEnuo> mList;
	private LayoutInflater mInflater;
	private boolean mFirstIn;
	public static String[] URLS;
	private Context mContext;
	/**
	 * These are static, so they are shared by every instance. Each checkbox tap overwrites them,
	 * whether it checks or unchecks the box, and they keep their default values until the first
	 * tap.
	 */
	public static double yb_money,price;
	public static String step,c_money;

	public ApPtConbine(Context context, List<DbPtEnuo> data,
			ListView listView) {
		mList = data;
		mInflater = LayoutInflater.from(context);
		mFirstIn = true;
		mContext = context;
		listView.setOnScrollListener(this);
		// mChecked gets exactly data.size() entries here. getView reads it by position, so the
		// list must not grow after construction.
		mChecked = new ArrayList<Boolean>();// ArrayList<Boolean>初始化
		for (int i = 0; i < data.size(); i++) {
			mChecked.add(false); // 这里一定要这么做，给CheckBox一个默认值，不然在你选择的时候会出项问题；
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DbPtEnuo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Holds one entry per row, true when that row's checkbox is checked. It is public so callers
	 * can read the selection.
	 */
	public List<Boolean> mChecked ; 
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_conbine, null);
			viewHolder.tv_con_step = (TextView) convertView
					.findViewById(R.id.tv_con_step);
			viewHolder.tv_con_price = (TextView) convertView
					.findViewById(R.id.tv_con_price);
			viewHolder.tv_con_yb = (TextView) convertView
					.findViewById(R.id.tv_con_yb);
			viewHolder.tv_con_pay = (TextView) convertView
					.findViewById(R.id.tv_con_pay);
			viewHolder.en_cb = (CheckBox) convertView
					.findViewById(R.id.cb_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_con_step.setText(mList.get(position).step);
		viewHolder.tv_con_price.setText(String.valueOf(mList.get(position).price));
		viewHolder.tv_con_yb.setText(String.valueOf(mList.get(position).yb_money));
		viewHolder.tv_con_pay.setText(String.valueOf(mList.get(position).pay_money));
		   // An OnClickListener fires only on user taps. The setChecked call below, made when
		   // binding recycled rows, therefore does not write back into mChecked or the static
		   // fields.
		   viewHolder.en_cb.setOnClickListener(new OnClickListener() {			
				    @Override			
				    public void onClick(View v) {			
				    	  CheckBox cb = (CheckBox) v;  
				    	      mChecked.set(position, cb.isChecked()); 
				    	      step =String.valueOf(mList.get(position).step);
				    	      price =Double.valueOf(mList.get(position).price);
				    	      yb_money = Double.valueOf(mList.get(position).yb_money);
				    	      c_money = String.valueOf(mList.get(position).pay_money);
				    }			
		});
		// Restores the stored state for this position, so a recycled checkbox does not show the
		// previous row's tick. Example: row 0 is checked and its view is reused for row 8;
		// mChecked.get(8) is false, so the box shows empty.
		viewHolder.en_cb.setChecked(mChecked.get(position));
		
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

	class ViewHolder {
		public TextView tv_con_step;
		public TextView tv_con_price;
		public TextView tv_con_yb;
		public TextView tv_con_pay;
		public CheckBox en_cb;
	}
}
