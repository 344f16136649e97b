/*
 * Shows one hospital's detail page: a header with the hospital's facts and tab links, above a list
 * of the hospital's doctors. onCreate reads the "hid" extra, wires the header and navigation
 * clicks, then starts two AsyncTasks at once: HAsyncTask fills the header from the hosMain
 * endpoint and NewsAsyncTask fills the list from the hosexpert endpoint. Each task downloads and
 * parses JSON off the UI thread through getHJsonData or getJsonData, then binds the result in
 * onPostExecute. The two tasks touch different views, so either may finish first.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.IndexDoctorAdapter;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.model.Doc;
import com.jalviza.enuo.model.Hos;
import com.jalviza.enuo.utils.SysApplication;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the header widgets and the hospital id for the click handlers; hid is read when a tab is
 * tapped, not copied into each listener when it is created.
 */
public class IndexHosDoc extends Activity {
    ImageView  iv_search_fh;
    ImageView home_ivida;
    TextView search_tvfh;
    TextView tv_inh_int;
    TextView tv_inh_zdoc;
    TextView tv_inh_ks;
    TextView tv_inh_comm;
    ImageView iv_inh_yb;
    private ListView mListView;
    /**
     * Shared by onCreate and the tab listeners, which overwrite it with each new navigation
     * Intent, so after a tap it no longer holds the intent that started this activity.
     */
    Intent intent;
    String hid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_hos_doc);
        SysApplication.getInstance().addActivity(this);
        // The header is inflated with a null parent and not attached here; the ListView takes it
        // as its first row in the next steps.
        View zks = LayoutInflater.from(this).inflate(R.layout.index_hos, null, false);
        iv_search_fh = (ImageView) findViewById(R.id.search_ivihd);
        home_ivida = (ImageView) findViewById(R.id.home_ivihd);
        search_tvfh = (TextView) findViewById(R.id.search_tvihd);
        mListView = (ListView) findViewById(R.id.lv_inh_doc);
        // The header is added before setAdapter runs in NewsAsyncTask, which older ListView
        // versions require, and it shifts every doctor row down one position.
        mListView.addHeaderView(zks);
        intent = getIntent();

       // The starting Intent must carry extras with a "hid" string, because getExtras() is
       // dereferenced directly; that id goes into both request URLs and every tab Intent.
       hid= intent.getExtras().getString("hid");
        tv_inh_int= (TextView) zks.findViewById(R.id.tv_inh_int);
        tv_inh_zdoc= (TextView) zks.findViewById(R.id.tv_inh_zdoc);
        tv_inh_ks= (TextView) zks.findViewById(R.id.tv_inh_ks);
        tv_inh_comm= (TextView) zks.findViewById(R.id.tv_inh_comm);
        iv_inh_yb= (ImageView) zks.findViewById(R.id.iv_inh_yb);
        // Opaque ARGB color (alpha 0xFF) applied to the doctor tab label.
        tv_inh_zdoc.setTextColor(0xFFF1AA2C);
        search_tvfh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_search_fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IndexHosDoc.this,Navigationbar.class);
                startActivity(intent);
            }
        });
        home_ivida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IndexHosDoc.this, Banner.class);
                startActivity(intent);
            }
        });
        tv_inh_int.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(IndexHosDoc.this, IndexHosIntroduce.class);
                intent.putExtra("hid",hid);
                startActivity(intent);
            }
        });
        tv_inh_ks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(IndexHosDoc.this, IndexHosKeshi.class);
                intent.putExtra("hid",hid);
                startActivity(intent);
            }
        });
        tv_inh_comm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(IndexHosDoc.this, IndexHosComment.class);
                intent.putExtra("hid",hid);
                startActivity(intent);
            }
        });
        // Both endpoints take the same hid query parameter; hurl feeds the header task and url
        // feeds the doctor list task.
        String url = DbIndexKs.URL + "hosexpert?hid="+hid;
        String hurl = DbIndexKs.URL + "hosMain?hid="+hid;
        new HAsyncTask().execute(hurl);
        new NewsAsyncTask().execute(url);
    }
    /**
     * Downloads the URL and maps each object in the top-level "data" array to a Hos. Errors are
     * only printed: an IO or URL failure returns an empty list, and a JSON failure partway returns
     * the entries parsed before it, so callers get a list and never null.
     */
    public List<Hos> getHJsonData(String url) {
        List<Hos> indexDocList = new ArrayList<>();
        try {
            // Opening the stream does network IO, so this method runs only from doInBackground.
            String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
            JSONObject jsonObject;
            Hos indexDoc;
            try {
                jsonObject = new JSONObject(jsonString);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    indexDoc = new Hos();
                    // The photo field holds a path that is appended to a fixed host prefix to form
                    // a full image URL.
                    indexDoc.hosUrl = "http://www.hospital-portal.example"+jsonObject.getString("hospital_photo");
                    indexDoc.hos_id = jsonObject.getString("id");
                    indexDoc.h_hospital_name = jsonObject.getString("hospital_name");
                    indexDoc.h_rank = jsonObject.getString("rank");
                    indexDoc.h_dun = jsonObject.getString("dun");
                    indexDoc.h_phone = jsonObject.getString("phone");
                    // The comment count is kept as display text with a fixed suffix appended, not
                    // as a number.
                    indexDoc.num = jsonObject.getString("num")+"人评论";
                    indexDoc.net = jsonObject.getString("website");
                    indexDoc.yb = jsonObject.getString("yb");
                    indexDoc.ylx = jsonObject.getString("yljg");
                    indexDoc.address = jsonObject.getString("address");
                    indexDoc.bus = jsonObject.getString("bus");
                    indexDocList.add(indexDoc);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return indexDocList;
    }
    /**
     * Same download and error handling as getHJsonData, but maps each "data" element to a Doc for
     * the doctor list; any missing key throws JSONException and stops the loop, keeping earlier
     * doctors.
     */
    public List<Doc> getJsonData(String url) {
        List<Doc> indexDocList = new ArrayList<>();
        try {
            String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
            JSONObject jsonObject;
            Doc indexDoc;
            try {
                jsonObject = new JSONObject(jsonString);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    indexDoc = new Doc();
                    indexDoc.doctorUrl = "http://www.hospital-portal.example"+jsonObject.getString("doctor_photo");
                    indexDoc.d_id = jsonObject.getString("id");
                    indexDoc.d_name = jsonObject.getString("name");
                    indexDoc.d_nuo = jsonObject.getString("nuo");
                    indexDoc.d_zhen = jsonObject.getString("zhen");
                    indexDoc.d_professional = jsonObject.getString("professional");
                    indexDoc.d_hospital_name = jsonObject.getString("hospital_name");
                    indexDoc.d_treatment = jsonObject.getString("treatment");
                    indexDoc.d_ill = jsonObject.getString("ill");
                    indexDocList.add(indexDoc);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return indexDocList;
    }

    /**
     * Loads the hospital record and fills the header views with it.
     */
    class HAsyncTask extends AsyncTask<String, Void, List<Hos>> {

        @Override
        protected List<Hos> doInBackground(String... params) {
            return getHJsonData(params[0]);
        }

        @Override
        protected void onPostExecute(List<Hos> hos) {
            super.onPostExecute(hos);
            // Nothing was loaded (network or parse failure)
            if (hos.isEmpty()) {
                return;
            }
            // Only the first record is used; extra entries in "data" are ignored.
            Hos mList = hos.get(0);
            ImageView iv_ind_docim = (ImageView) findViewById(R.id.iv_inh_hosim);
            TextView tv_inh_name = (TextView) findViewById(R.id.tv_inh_name);
            TextView tv_inh_rank = (TextView) findViewById(R.id.tv_inh_rank);
            TextView tv_inh_dun = (TextView) findViewById(R.id.tv_inh_dun);
            TextView hos_phone = (TextView) findViewById(R.id.hos_phone);
            TextView tv_inh_net = (TextView) findViewById(R.id.tv_inh_net);
            TextView tv_inh_ylx = (TextView) findViewById(R.id.tv_inh_ylx);
            TextView tv_inh_num = (TextView) findViewById(R.id.tv_inh_num);
            TextView tv_inh_address = (TextView) findViewById(R.id.tv_inh_address);
            TextView tv_inh_road = (TextView) findViewById(R.id.tv_inh_road);
            tv_inh_name.setText(mList.h_hospital_name);
            tv_inh_rank.setText(mList.h_rank);
            tv_inh_dun.setText(mList.h_dun);
            hos_phone.setText(mList.h_phone);
            // Builds an anchor whose href and visible text are both the website value, so the raw
            // address shows as a tappable link once the movement method is set.
            Spanned text = Html.fromHtml("<a href=" + mList.net + ">" + mList.net + "</a>");
            tv_inh_net.setText(text);
            tv_inh_net.setMovementMethod(LinkMovementMethod.getInstance());
            tv_inh_ylx.setText(mList.ylx);
            tv_inh_num.setText(mList.num);
            tv_inh_address.setText(mList.address);
            tv_inh_road.setText(mList.bus);
            // The insurance badge shows for any yb value other than that one literal and is hidden
            // only on an exact match.
            if(!mList.yb.equals("无")){
                iv_inh_yb.setVisibility(View.VISIBLE);//设置是否可见
            }   else{
                iv_inh_yb.setVisibility(View.GONE);//设置是否可见
            }
            // fit() scales the image to the ImageView's measured size; the same drawable serves as
            // both placeholder and error image.
            Picasso.with(IndexHosDoc.this)
                    .load(mList.hosUrl)
                    .fit()
                    .placeholder(R.drawable.index1_02)//设置资源文件加载的图片
                    .error(R.drawable.index1_02)//获取失败，占位
                    .into(iv_ind_docim);//将图片显示到指定的控件中

            hos_phone.setMovementMethod(LinkMovementMethod.getInstance());//电话可以拨打
        }
    }

    /**
     * Loads the hospital's doctors and binds them to the ListView below the header.
     */
    class NewsAsyncTask extends AsyncTask<String, Void, List<Doc>> {

        @Override
        protected List<Doc> doInBackground(String... params) {
            return getJsonData(params[0]);
        }

        @Override
        protected void onPostExecute(List<Doc> indexDoc) {
            super.onPostExecute(indexDoc);
            // The adapter is made even for an empty list, so a failed load leaves only the header
            // row visible.
            IndexDoctorAdapter adapter = new IndexDoctorAdapter(IndexHosDoc.this, indexDoc, mListView);
            mListView.setAdapter(adapter);//为lv设置adapter
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position 0 is the header view, which opens no doctor
                    if (position == 0) {
                        return;
                    }
                    // Subtracts one to skip the header row, for example a tap at position 3 opens
                    // adapter item 2, the third doctor; the chosen doctor's id is passed to
                    // DocInfo as "did".
                    Doc doc = adapter.getItem(position - 1);
                    Intent intent = new Intent(IndexHosDoc.this, DocInfo.class);
                    intent.putExtra("did", doc.d_id);
                    startActivity(intent);
                }
            });
        }
    }
}
