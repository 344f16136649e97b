/*
 * Shows one hospital's introduction text. onCreate reads the "hid" extra, wires the back,
 * navigation and home buttons, and starts NewsAsyncTask, which downloads the hosMain record off
 * the UI thread through getJsonData and then puts its introduction into a TextView.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.model.Hos;
import com.jalviza.enuo.utils.SysApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexHosIntroduce extends Activity {
    ImageView  iv_search_fh;
    ImageView home_ivida;
    TextView tv_ind_int;
    TextView search_tvfh;
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_hos_introduce);
        SysApplication.getInstance().addActivity(this);
        intent = getIntent();

        // The starting Intent must carry extras with a "hid" string; it selects the record fetched
        // from the same endpoint the doctor screen uses for its header.
        String hid= intent.getExtras().getString("hid");
        String url = DbIndexKs.URL + "hosMain?hid="+hid;
        iv_search_fh = (ImageView) findViewById(R.id.search_ivihi);
        home_ivida = (ImageView) findViewById(R.id.home_ivihi);
        search_tvfh = (TextView) findViewById(R.id.search_tvihi);
        tv_ind_int= (TextView) findViewById(R.id.tv_inh_int);
        search_tvfh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_search_fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(IndexHosIntroduce.this, Navigationbar.class);
                startActivity(intent);

            }
        });
        home_ivida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(IndexHosIntroduce.this, Banner.class);
                startActivity(intent);
            }
        });
        // Opaque ARGB color (alpha 0xFF) applied to this screen's introduction tab label.
        tv_ind_int.setTextColor(0xFFF1AA2C);
        new NewsAsyncTask().execute(url);
    }

    /**
     * Reads only hos_information from each "data" element. Errors are printed and swallowed, so
     * the result is empty on an IO or URL failure and partial on a JSON failure, never null.
     */
    public List<Hos> getJsonData(String url) {
        List<Hos> indexDocList = new ArrayList<>();
        try {
            String jsonString = IndexFragment.getInstance().readStream(new URL(url).openStream());
            JSONObject jsonObject;
            Hos indexDoc;
            try {
                jsonObject = new JSONObject(jsonString);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    indexDoc = new Hos();
                    // indent the text with two ideographic spaces
                    indexDoc.h_information ="　　"+ jsonObject.getString("hos_information");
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
    class NewsAsyncTask extends AsyncTask<String, Void, List<Hos>> {

        @Override
        protected List<Hos> doInBackground(String... params) {
            return getJsonData(params[0]);
        }

        @Override
        protected void onPostExecute(List<Hos> hos) {
            super.onPostExecute(hos);
            // Nothing was loaded (network or parse failure)
            if (hos.isEmpty()) {
                return;
            }
            // Only the first record's text is shown; if nothing loaded, the early return leaves
            // the introduction view unchanged.
            Hos mList = hos.get(0);
            TextView tv_ind_intr = (TextView) findViewById(R.id.tv_inh_introduce);
            tv_ind_intr.setText(mList.h_information);
        }
    }
}
