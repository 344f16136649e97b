/*
 * Shows one hospital's profile inside a compound LinearLayout. The constructor inflates index_hos
 * and takes the hospital id from the host Activity's intent. It makes four text views open detail
 * screens with that id, then starts NewsAsyncTask with the id in the query. That task runs
 * getJsonData off the UI thread and fills the text views from the first parsed Hos. As its last
 * step it starts PhotoAsyncTask, which downloads the photo and sets it on iv_inh_hosim.
 */
package com.jalviza.enuo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.act.IndexHosComment;
import com.jalviza.enuo.act.IndexHosDoc;
import com.jalviza.enuo.act.IndexHosIntroduce;
import com.jalviza.enuo.act.IndexHosKeshi;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.Hos;
import com.jalviza.enuo.utils.JsonData;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexHos extends LinearLayout {
	private static String HURL = "http://www.hospital-portal.example/index.php/phone/Json/hosMain";
	/**
	 * Holds the host Activity's intent until the first tap; after that, each click handler
	 * replaces it with the intent it starts.
	 */
	Intent intent;
	String hid;
	TextView tv_inh_int,tv_inh_zdoc,tv_inh_ks,tv_inh_comm;
	ImageView iv_inh_yb;

	public IndexHos(final Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.index_hos, this);
		// The context must be an Activity and its intent must carry extras, or the cast or
		// getString call throws during inflation; a missing "hid" key yields null, which is sent
		// as the text null in the query.
		intent = ((Activity) context).getIntent();
		hid = intent.getExtras().getString("hid");
        // For example, hid 12 makes the request go to HURL with ?hid=12 appended.
        String url = HURL+"?hid="+hid;
		tv_inh_int = (TextView) findViewById(R.id.tv_inh_int);
		tv_inh_zdoc = (TextView) findViewById(R.id.tv_inh_zdoc);
		tv_inh_ks = (TextView) findViewById(R.id.tv_inh_ks);
		tv_inh_comm = (TextView) findViewById(R.id.tv_inh_comm);
		iv_inh_yb = (ImageView) findViewById(R.id.iv_inh_yb);
		// All four listeners follow one pattern: build an intent for a detail screen, attach the
		// same hid, and start it from the inflating context.
		tv_inh_int.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(context, IndexHosIntroduce.class);
				intent.putExtra("hid", hid);
				context.startActivity(intent);
			}
		});
		
		tv_inh_zdoc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(context, IndexHosDoc.class);
				intent.putExtra("hid", hid);
				context.startActivity(intent);
			}
		});
		
		tv_inh_ks.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(context, IndexHosKeshi.class);
				intent.putExtra("hid", hid);
				context.startActivity(intent);
			}
		});
		
		tv_inh_comm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(context, IndexHosComment.class);
				intent.putExtra("hid", hid);
				context.startActivity(intent);
			}
		});
		// Started last, after every view lookup, so the views used in onPostExecute exist; until
		// the result arrives, the texts keep their layout values.
		new NewsAsyncTask().execute(url);
	}
	
	
	
	/**
	 * Downloads the URL, parses its "data" array and maps each element to a Hos. Failures never
	 * propagate: a bad URL or an I/O error returns an empty list, and a JSONException, such as one
	 * from a missing key, stops parsing and returns the elements already added.
	 */
	public List<Hos> getJsonData(String url) {
		List<Hos> indexDocList = new ArrayList<Hos>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new URL(url).openStream());
			JSONObject jsonObjects;

			try {
				jsonObjects = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObjects.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObjects = jsonArray.getJSONObject(i);
					Hos indexDoc = new Hos();
					// The value of hospital_photo is appended directly to the site root with no
					// separator, so it must begin with a slash to form a valid URL.
					indexDoc.hosUrl = "http://www.hospital-portal.example"+jsonObjects.getString("hospital_photo");
					indexDoc.hos_id = jsonObjects.getString("id");
					indexDoc.h_hospital_name = jsonObjects
							.getString("hospital_name");
					indexDoc.h_rank = jsonObjects.getString("rank");
					indexDoc.h_dun = jsonObjects.getString("dun");
					indexDoc.h_phone = jsonObjects.getString("phone");
					// The count is stored with its display suffix, so 5 becomes "5人评论" and is
					// shown as is.
					indexDoc.num = jsonObjects.getString("num")+"人评论";
					indexDoc.net = jsonObjects.getString("website");
					indexDoc.yb = jsonObjects.getString("yb");
					indexDoc.ylx = jsonObjects.getString("yljg");
					indexDoc.address = jsonObjects.getString("address");
					indexDoc.bus = jsonObjects.getString("bus");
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
			// An empty list, which any fetch or parse failure produces, leaves the view unchanged
			// and skips the photo load.
			if (hos.isEmpty()) {
				return;
			}
			// Only the first record is shown; any further elements are ignored.
			Hos mList = hos.get(0);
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
			// The website is HTML-escaped before it goes into both the href and the link text, so
			// quotes or angle brackets in it cannot break the anchor markup; LinkMovementMethod
			// below makes the link clickable.
			String net = TextUtils.htmlEncode(mList.net);
			String str = "<a href=\""+net+"\">"+net+"</a>";  
			Spanned sp = Html.fromHtml(str);   
			tv_inh_net.setText(sp);
			tv_inh_net.setMovementMethod(LinkMovementMethod.getInstance());  
			tv_inh_ylx.setText(mList.ylx);
			tv_inh_num.setText(mList.num);
			tv_inh_address.setText(mList.address);
			tv_inh_road.setText(mList.bus);
			// The yb icon is hidden only when yb is exactly "无"; any other value shows it.
			if(mList.yb.equals("无")){
			    iv_inh_yb.setVisibility(View.GONE);		
			}else{
				iv_inh_yb.setVisibility(View.VISIBLE);
			}
			// The photo is requested only after a non-empty record arrives, using the absolute
			// hosUrl built in getJsonData.
			new PhotoAsyncTask().execute(mList.hosUrl);
			hos_phone.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}	
	class PhotoAsyncTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			return JsonData.getBitmapFromURL(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			ImageView iv_ind_docim = (ImageView) findViewById(R.id.iv_inh_hosim);
			// A missing image view or a null bitmap leaves the current image in place.
			if (iv_ind_docim != null && result != null) {
				iv_ind_docim.setImageBitmap(result);
			}
		}
	}
}
