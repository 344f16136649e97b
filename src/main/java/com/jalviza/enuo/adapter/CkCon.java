/*
 * Lists DbPtPromise items in a ListView, each row showing its dnumber, hospital, jb, cycle,
 * effect, understand and price fields, plus two buttons. The confirm button opens the CheckEnuo
 * activity with the row's dnumber as the "pro" extra. The cancel button asks for confirmation and
 * then sends that dnumber to the server through cAsyncTask. When the server reply equals the exact
 * success text, the task asks the shared CheckConfirm instance to rebuild its view. The
 * constructor also registers the adapter as the ListView's scroll listener.
 */
package com.jalviza.enuo.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.act.CheckEnuo;
import com.jalviza.enuo.fragment.CheckConfirm;
import com.jalviza.enuo.model.DbPtPromise;
import com.jalviza.enuo.utils.JsonData;

import java.util.List;

public class CkCon extends BaseAdapter implements AbsListView.OnScrollListener {
	/** 实际要使用的数据 */
	private List<DbPtPromise> mList;
	/** 布局加载器： 通过它，就可以从item的xml文件生成对应的View */
	private LayoutInflater mInflater;
	private Context mContext;
	// 是否是第一次进入
	private boolean mFirstIn;
	/**
	 * Holds the most recently shown cancel dialog; each click on a cancel button replaces it.
	 */
	AlertDialog dialog;
	// 构造器，并将数据保存到mList变量中
	public CkCon(Context context, List<DbPtPromise> data, ListView mListView) {
		mList = data;
		mInflater = LayoutInflater.from(context);
		mFirstIn = true;
		mContext = context;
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
	public DbPtPromise getItem(int position) {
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
			viewHolder = new ViewHolder();
			// 1. 通过 item.xml 生成对应的 convertView
			convertView = mInflater.inflate(R.layout.item_ck_con, null);
			viewHolder.tv_ck_dnumber = (TextView) convertView
					.findViewById(R.id.tv_ck_dnumber);
			viewHolder.tv_ck_hos = (TextView) convertView
					.findViewById(R.id.tv_ck_hos);
			viewHolder.tv_ck_doc = (TextView) convertView
					.findViewById(R.id.tv_ck_doc);
			viewHolder.tv_ck_zs = (TextView) convertView
					.findViewById(R.id.tv_ck_zs);
			viewHolder.tv_ck_xbs = (TextView) convertView
					.findViewById(R.id.tv_ck_xbs);
			viewHolder.tv_ck_yjjc = (TextView) convertView
					.findViewById(R.id.tv_ck_yjjc);
			viewHolder.tv_ck_price = (TextView) convertView
					.findViewById(R.id.tv_ck_price);
			viewHolder.bt_ck_conf = (Button) convertView
					.findViewById(R.id.bt_ck_conf);
			viewHolder.bt_ck_qconf = (Button) convertView
					.findViewById(R.id.bt_ck_qconf);
			viewHolder.ll_ck_yc = (LinearLayout) convertView.findViewById(R.id.ll_ck_yc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 2. 把数据更新到item上
		viewHolder.tv_ck_dnumber.setText(mList.get(position).dnumber);
		viewHolder.tv_ck_hos.setText(mList.get(position).hospital);
		viewHolder.tv_ck_doc.setText(mList.get(position).jb);
		viewHolder.tv_ck_zs.setText(mList.get(position).cycle);
		viewHolder.tv_ck_xbs.setText(mList.get(position).effect);
		viewHolder.tv_ck_yjjc.setText(mList.get(position).understand);
		viewHolder.tv_ck_price.setText(mList.get(position).price + "元");
		// Both click listeners below capture this value. Listeners are set again on every bind, so
		// a recycled row's buttons always act on the item it now shows.
		final String pro = mList.get(position).dnumber;
		viewHolder.bt_ck_conf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(mContext,CheckEnuo.class);
				i.putExtra("pro", pro);
				mContext.startActivity(i);
			}
		});
		viewHolder.bt_ck_qconf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is sent unless the positive button is pressed; the negative button only
				// closes the dialog.
				dialog = new AlertDialog.Builder(mContext)
				.setMessage("确认取消检查？")
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request carries the row's dnumber as the pro query parameter.
						String durl="http://www.medbooking.example/index.php/phone/Json/qxcheck?pro="+pro;
						// A new task is created for each confirmation, because an AsyncTask
						// instance can be executed only once.
						new cAsyncTask().execute(durl);
					}
				})
				.setNegativeButton("取消", null)
				.show();
			}
		});
		// 3. 返回该convertView显示
		return convertView;
	}

	class ViewHolder {
		public TextView tv_ck_dnumber;
		public TextView tv_ck_hos;
		public TextView tv_ck_doc;
		public TextView tv_ck_zs;
		public TextView tv_ck_xbs;
		public TextView tv_ck_yjjc;
		public TextView tv_ck_price;
		public Button bt_ck_conf;
		public Button bt_ck_qconf;
		LinearLayout ll_ck_yc;
	}

	/**
	 * mFirstIn is cleared by the first scroll callback that reports at least one visible row.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mFirstIn && visibleItemCount > 0) {
			// 屏幕上显示出来是第一个item
			mFirstIn = false;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	public static String[] URLS;
	/**
	 * Fetches the given URL off the main thread with JsonData.getJsonData and handles the reply
	 * back on the main thread.
	 */
	class cAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			// Only the first URL argument is used.
			return JsonData.getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
			// The server's reply text is shown to the user as is, whatever it says.
			Toast.makeText(mContext, pass, Toast.LENGTH_SHORT).show();
			// Only an exact match with this success message triggers the refresh; any other reply
			// produces just the toast.
			if (pass.equals("取消约定成功!")) {
				// Calls initView on the shared CheckConfirm instance so that screen is rebuilt
				// after the cancel.
				CheckConfirm.getInstance().initView();
			}
		}
		
	}
}
