/*
 * Lists PtConfirm orders and lets the user ask for a refund on a row. The constructor registers
 * the adapter as the ListView's scroll listener. getView fills recycled rows through a ViewHolder
 * and wires the row's action text to a confirmation dialog. Confirming runs cAsyncTask with a
 * request address carrying the row's dnumber. When the server's reply text equals the success
 * message, the task opens CheckPromise and finishes the hosting Activity, so the context passed in
 * must be an Activity.
 */
package com.jalviza.enuo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.act.CheckPromise;
import com.jalviza.enuo.model.PtConfirm;
import com.jalviza.enuo.utils.JsonData;

import java.util.List;

public class ApCkApp extends BaseAdapter implements AbsListView.OnScrollListener {


    private LayoutInflater mInflater;
    public static String[] URLS;
    AlertDialog dialog;
    /**
     * Starts true and is cleared by onScroll the first time the list reports any visible rows.
     */
    private boolean mFirstIn;
    private List<PtConfirm> mList;
    Context mContext;

    String ispay;

    public ApCkApp(Context context, List<PtConfirm> data, ListView mListView, String mispay) {
        this.mList = data;
        this.mInflater = LayoutInflater.from(context);
        mFirstIn = true;
        mContext = context;
        ispay = mispay;


        mListView.setOnScrollListener(this);
    }

    public int getCount() {
        return mList.size();
    }

    public PtConfirm getItem(int position) {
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
            convertView = mInflater.inflate(R.layout.item_ck_app, null);
            viewHolder.tv_con_jb = (TextView) convertView.findViewById(R.id.tv_cka_jb);
            viewHolder.tv_con_price = (TextView) convertView.findViewById(R.id.tv_cka_price);
            viewHolder.tv_con_pay = (TextView) convertView.findViewById(R.id.tv_cka_pay);
            viewHolder.tv_con_con = (TextView) convertView.findViewById(R.id.tv_cka_con);
            viewHolder.tv_con_time = (TextView) convertView.findViewById(R.id.tv_cka_time);
            viewHolder.tv_con_dnumber = (TextView) convertView.findViewById(R.id.tv_cka_dnumber);
            viewHolder.tv_con_hos = (TextView) convertView.findViewById(R.id.tv_cka_hos);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_con_jb.setText(mList.get(position).jb);
        viewHolder.tv_con_price.setText(mList.get(position).price);
        viewHolder.tv_con_pay.setText(mList.get(position).pay);
        viewHolder.tv_con_time.setText(mList.get(position).time);
        viewHolder.tv_con_hos.setText(mList.get(position).hos);
        // Captured as final so the listener and dialog below send the dnumber of the row this bind
        // shows.
        final String pro = mList.get(position).dnumber;
        viewHolder.tv_con_dnumber.setText(pro);


        // A new listener is set on each bind, replacing the one left from the row's previous
        // position.
        viewHolder.tv_con_con.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks the user to confirm the refund request; the cancel button has no listener
                // and only closes the dialog, while the confirm button starts the request.
                dialog = new AlertDialog.Builder(mContext)
                        .setMessage("确认申请退款？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                String durl = "http://www.clinic-service.example/index.php/phone/Json/backapply?dnumber=" + pro;
                                // The dialog click runs on the UI thread, where AsyncTask.execute
                                // must be called; the network call itself runs in doInBackground.
                                new cAsyncTask().execute(durl);
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });

        return convertView;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (mFirstIn && visibleItemCount > 0) {
            mFirstIn = false;
        }

    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    class ViewHolder {
        public TextView tv_con_jb;
        public TextView tv_con_price;
        public TextView tv_con_pay;
        public TextView tv_con_con;
        public TextView tv_con_time;
        public TextView tv_con_dnumber;
        public TextView tv_con_hos;
    }

    /**
     * Fetches the given address off the UI thread via JsonData.getJsonData and hands the reply
     * text to onPostExecute on the UI thread.
     */
    class cAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... str) {
            return JsonData.getJsonData(str[0]);
        }

        @Override
        protected void onPostExecute(String pass) {
            super.onPostExecute(pass);

            // The server reply is shown as the toast text, whatever it says.
            Toast.makeText(mContext, pass, Toast.LENGTH_SHORT).show();

            // Only an exact match with the success message navigates; any other reply leaves the
            // screen as it is after the toast.
            if (pass.equals("申请退款成功!")) {

                Intent intent = new Intent(mContext, CheckPromise.class);
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            }
        }
    }
}
