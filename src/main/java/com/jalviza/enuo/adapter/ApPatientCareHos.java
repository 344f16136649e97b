/*
 * Lists followed hospitals with name and rank, reusing the DbPtcDoc model and a ViewHolder for row
 * recycling. The constructor registers the adapter as the ListView's scroll listener. Each getView
 * refills the two texts and rebinds a click on the name that opens IndexHosIntroduce. Unlike the
 * doctor list, the record's own id is what goes out as the "hid" extra.
 */
package com.jalviza.enuo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.act.IndexHosIntroduce;
import com.jalviza.enuo.model.DbPtcDoc;

import java.util.List;

/**
 * 我关注的医院
 */

public class ApPatientCareHos extends BaseAdapter implements AbsListView.OnScrollListener {


    private LayoutInflater mInflater;
    public static String[] URLS;
    private boolean mFirstIn;
    private List<DbPtcDoc> mList;
    Context mContext;


    public ApPatientCareHos(Context context, List<DbPtcDoc> data, ListView mListView) {
        this.mList = data;
        this.mInflater = LayoutInflater.from(context);
        mFirstIn = true;
        mContext = context;


        mListView.setOnScrollListener(this);
    }

    public int getCount() {
        return mList.size();
    }

    public DbPtcDoc getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_pt_carehos, null);
            // The holder field tv_cd_name keeps the view found as tv_ch_name; both the name text
            // and the click below go through it.
            viewHolder.tv_cd_name = (TextView) convertView.findViewById(R.id.tv_ch_name);
            viewHolder.tv_ch_rank = (TextView) convertView.findViewById(R.id.tv_ch_rank);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_cd_name.setText(mList.get(position).hospital_name);
        viewHolder.tv_ch_rank.setText(mList.get(position).rank);


        // Final so the listener can capture it; the listener is rebuilt on each bind, so a
        // recycled row opens the hospital it now shows.
        final String hid = mList.get(position).id;

        viewHolder.tv_cd_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, IndexHosIntroduce.class);
                intent.putExtra("hid", hid);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Flips only once, on the first scroll callback that reports visible rows.
        if (mFirstIn && visibleItemCount > 0) {
            mFirstIn = false;
        }

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    class ViewHolder {
        public TextView tv_cd_name;
        public TextView tv_ch_rank;
    }


}
