/*
 * Lists payment items (DbPtEnuo), each with a checkbox to pick it and a coupon spinner. The
 * constructor sizes mChecked and a parallel list of blank records to the data and empties the
 * static dbPtEnuos. getView then binds each row. It writes the chosen coupon id and reduced amount
 * into that row's record, and adds or removes the record in dbPtEnuos as its box is ticked. The
 * static fields are shared by every row and instance, so they hold the last choice made in any
 * row.
 */
package com.jalviza.enuo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.act.PatientConbine;
import com.jalviza.enuo.model.DbPtEnuo;
import com.jalviza.enuo.utils.ArithUtil;

import java.util.ArrayList;
import java.util.List;

public class ApPatientEnuo extends BaseAdapter implements
		AbsListView.OnScrollListener {

	private List<DbPtEnuo> mList;
	private LayoutInflater mInflater;
	private boolean mFirstIn;
	private Context mContext;
	public List<Boolean> mChecked;
	public static String iid;
	public static String c_money;
	public static double pay_money;

	public static List<DbPtEnuo> dbPtEnuos = new ArrayList<DbPtEnuo>();
	/**
	 * Same length and order as mList; the record for a row collects its coupon and total, and that
	 * same object is what enters dbPtEnuos.
	 */
	List<DbPtEnuo> records;

	public ApPatientEnuo(Context context, List<DbPtEnuo> data, ListView mListView) {

		this.mList = data;
		this.mInflater = LayoutInflater.from(context);
		this.mFirstIn = true;
		this.mContext = context;
		mListView.setOnScrollListener(this);
		mChecked = new ArrayList<Boolean>();
		records = new ArrayList<DbPtEnuo>();
		// Both lists are sized once from data, so the data must not grow while this adapter is in
		// use or later rows would have no entry.
		for (int i=0; i<data.size();i++){
			mChecked.add(false);
			records.add(new DbPtEnuo());
		}
		dbPtEnuos.clear();
	}

	public int getCount() {
		return mList.size();
	}

	public DbPtEnuo getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({"InflateParams", "NewApi"})
	public View getView(final int p, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_enuo, null);
			viewHolder.ll_enuo = (LinearLayout) convertView.findViewById(R.id.ll_enuo);
			viewHolder.tv_e_time = (TextView) convertView.findViewById(R.id.tv_e_time);
			viewHolder.tv_e_ill = (TextView) convertView.findViewById(R.id.tv_e_ill);
			viewHolder.conbine = (TextView) convertView.findViewById(R.id.conbine);
			viewHolder.tv_e_doc = (TextView) convertView.findViewById(R.id.tv_e_doc);
			viewHolder.tv_e_price = (TextView) convertView.findViewById(R.id.tv_e_price);
			viewHolder.tv_e_method = (TextView) convertView.findViewById(R.id.tv_e_method);
			viewHolder.tv_e_step = (TextView) convertView.findViewById(R.id.tv_e_step);
			viewHolder.tv_e_ybmoney = (TextView) convertView.findViewById(R.id.tv_e_ybmoney);
			viewHolder.tv_e_coupon = (TextView) convertView.findViewById(R.id.tv_e_coupon);
			viewHolder.tv_e_paymoney = (TextView) convertView.findViewById(R.id.tv_e_paymoney);
			viewHolder.tv = (TextView) convertView.findViewById(R.id.total);
			viewHolder.en_cb = (CheckBox) convertView.findViewById(R.id.en_cb);
			viewHolder.mSpinner = (Spinner) convertView.findViewById(R.id.sp_coupon);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		viewHolder.tv_e_time.setText(mList.get(p).time);
		viewHolder.tv_e_ill.setText(mList.get(p).ill);
		viewHolder.tv_e_doc.setText(mList.get(p).doc);
		viewHolder.tv_e_price.setText("￥" + mList.get(p).price);
		viewHolder.tv_e_method.setText(mList.get(p).method);
		String step = mList.get(p).step;

		// Rows paid in one go hide the combine link and the ll_enuo block; the else branch is
		// needed because a recycled row may arrive hidden.
		if (mList.get(p).method.equals("一次性支付")) {
			viewHolder.conbine.setVisibility(View.GONE);
			viewHolder.ll_enuo.setVisibility(View.GONE);
		} else {
			viewHolder.conbine.setVisibility(View.VISIBLE);
			viewHolder.ll_enuo.setVisibility(View.VISIBLE);
		}

		// A null step shows 无; otherwise, for example, step "2" with sumstep "3" shows 2(共3个阶段).
		if (step != null) {
			viewHolder.tv_e_step.setText(step + "(共" + mList.get(p).sumstep
					+ "个阶段)");
		} else {
			viewHolder.tv_e_step.setText("无");
		}

		viewHolder.tv_e_ybmoney.setText("￥" + mList.get(p).yb_money);
		
		final double pay_money1 = mList.get(p).pay_money;
		final String pro = mList.get(p).dnumber;

		viewHolder.conbine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Started for a result with request code 1, so the hosting Activity's
				// onActivityResult receives it and the context must be an Activity.
				Intent intent = new Intent(mContext, PatientConbine.class);
				intent.putExtra("pro", pro);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});	

		// The three comma-separated strings are parallel: the k-th coupon name goes with the k-th
		// id and the k-th amount.
		final String[] coupon = mList.get(p).name.split(",");
		final String[] qid = mList.get(p).pid.split(",");
		final String[] money = mList.get(p).money.split(",");
		final DbPtEnuo dbPtEnuo = records.get(p);

		viewHolder.list = new ArrayList<String>();
		viewHolder.list.add("请选择");
		// Names are copied until the first literal "null" entry; the 请选择 placeholder sits at index
		// 0, so spinner position k maps to qid[k-1] and money[k-1].
		for (int i = 0; i < coupon.length; i++) {
			if (coupon[i].equals("null"))
				break;
			viewHolder.list.add(coupon[i]);
		}

		class ItemSelectedListener implements AdapterView.OnItemSelectedListener{    


			@Override
			public void onItemSelected(AdapterView<?> parent, View view,    
					int position, long id) {    
				// Position 0 is the placeholder: it sets the coupon id to "0" and restores the
				// row's full pay_money.
				if (position != 0){
					iid = qid[position-1];
					c_money = money[position-1];
					pay_money = ArithUtil.sub(pay_money1, Double.valueOf(c_money));
				}else{
					iid = "0";
					pay_money = pay_money1;
				}
				dbPtEnuo.setPid(iid);
				// A coupon worth more than the amount would leave a negative result; for example,
				// -20 is raised to 0 before it is stored and shown.
				if (pay_money < 0) {
					pay_money = 0;
				}
				dbPtEnuo.setPay_money(pay_money);
				viewHolder.tv_e_paymoney.setText("￥" + pay_money);
			}    

			@Override
			public void onNothingSelected(AdapterView<?> parent) {    
			}    
		} 

		//使用列表作为数据源    
		viewHolder.mAdapter = new ArrayAdapter <String>(mContext, R.layout.sp_all, viewHolder.list);    
		//设置下拉列表的风格    
		viewHolder.mAdapter.setDropDownViewResource(R.layout.sp_all);  
		viewHolder.mSpinner.setAdapter(viewHolder.mAdapter);     
		// Adapter and listener are rebuilt on every bind, so a recycled row's spinner shows this
		// row's coupons and writes into this row's record.
		viewHolder.mSpinner.setOnItemSelectedListener(new ItemSelectedListener());
		viewHolder.en_cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				mChecked.set(p, cb.isChecked());
				// The total stored on the record is the row's original pay_money, before any
				// coupon; the reduced amount is kept separately through setPay_money.
				c_money = String.valueOf(mList.get(p).pay_money);
				dbPtEnuo.setTotal_money(ApPatientEnuo.c_money);
				if (cb.isChecked()) {
					dbPtEnuos.add(dbPtEnuo);
				} else {
					dbPtEnuos.remove(dbPtEnuo);
				}
			}

		});
		
		// setChecked does not fire the click listener, so restoring a recycled box here leaves
		// dbPtEnuos unchanged.
		viewHolder.en_cb.setChecked(mChecked.get(p));


		return convertView;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (mFirstIn && visibleItemCount > 0) {
			mFirstIn = false;
		}

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	class ViewHolder {
		public LinearLayout ll_enuo;
		public TextView tv_e_time;
		public TextView tv_e_ill;
		public TextView conbine;
		public TextView tv_e_doc;
		public TextView tv_e_price;
		public TextView tv_e_method;
		public TextView tv_e_step;
		public TextView tv_e_ybmoney;
		public TextView tv_e_coupon;
		public TextView tv_e_paymoney;
		public TextView tv;
		public CheckBox en_cb;
		public Spinner mSpinner;
		public ArrayAdapter<String> mAdapter;
		public List<String> list;
	}



}
