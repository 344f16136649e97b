/*
 * Lets a user pick a slot for a doctor across three seven-day pages, at date offsets 0, 7 and 14.
 * Each page has two radio groups: picks in a dsw group are tagged "1" and picks in a dxw group are
 * tagged "2". The constructor reads the doctor id, starts NewsAsyncTask to fetch the schedule,
 * labels page one with getsj and wires the arrow images to switch pages. The fetched schedule is
 * rotated into bits, and getrb hides the visible page's slots whose bit is not '1'. A pick clears
 * all other groups and stores its date plus tag in the public static ztime.
 */
package com.jalviza.enuo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.Doc;
import com.jalviza.enuo.utils.DataString;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Schedule extends LinearLayout {
	/**
	 * Null until the schedule fetch completes, so page switches before that leave button
	 * visibility untouched; once set, every page reuses it.
	 */
	char[] bits;
	private TextView yytv1;
	ImageView  iv_ghy1,iv_ghz2,iv_ghy2,iv_ghz3;
	RadioButton rb;
	String yuetime;
	/**
	 * Static, so it outlives this view; the constructor resets it to null so that a pick from an
	 * earlier instance does not remain.
	 */
	public static String ztime;
	String[] temp = null;
    String HURL = "http://www.hospital-portal.example/index.php/phone/Json/dguahao";
    Boolean changeedGroup = false;
    Intent intent;
    String did,sj;
    LinearLayout ll_gh_1,ll_gh_2,ll_gh_3;
    RadioGroup dsw,dxw;
    RadioGroup dsw2,dxw2;
    RadioGroup dsw3,dxw3;
    /**
     * First radio-button id of the page on screen, so the fetch result is applied to whichever
     * page is visible when it arrives.
     */
    int rbFirstId;
	public Schedule(Context context, AttributeSet attrs) {
		super(context, attrs);
		ztime = null;
		LayoutInflater.from(context).inflate(R.layout.schedule, this);
		intent = ((Activity) context).getIntent();
		// Requires an Activity context whose intent has extras; a missing "did" becomes the text
		// null in the query.
		did = intent.getExtras().getString("did");
		iv_ghy1 = (ImageView) findViewById(R.id.iv_ghy1);
		iv_ghz2 = (ImageView) findViewById(R.id.iv_ghz2);
		iv_ghy2 = (ImageView) findViewById(R.id.iv_ghy2);
		iv_ghz3 = (ImageView) findViewById(R.id.iv_ghz3);
		ll_gh_1 = (LinearLayout) findViewById(R.id.ll_gh_1);
		ll_gh_2 = (LinearLayout) findViewById(R.id.ll_gh_2);
		ll_gh_3 = (LinearLayout) findViewById(R.id.ll_gh_3);
		dsw = (RadioGroup) findViewById(R.id.rg_dsw);
		dxw = (RadioGroup) findViewById(R.id.rg_dxw);
		dsw2 = (RadioGroup) findViewById(R.id.rg_dsw2);
		dxw2 = (RadioGroup) findViewById(R.id.rg_dxw2);
		dsw3 = (RadioGroup) findViewById(R.id.rg_dsw3);
		dxw3 = (RadioGroup) findViewById(R.id.rg_dxw3);
        String url = HURL+"?did="+did;
        new NewsAsyncTask().execute(url);
        dsw.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
        dxw.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
        dsw2.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
        dxw2.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
        dsw3.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
        dxw3.setOnCheckedChangeListener(new MyRadioGroupOnCheckedChangedListener());
        // Page one starts visible, with its days labelled at date offsets 0–6.
        getsj(R.id.yytv1,0);
        rbFirstId = R.id.rb1;
		// Each arrow handler shows one page, relabels its seven days from offset 0, 7 or 14, and
		// reapplies bits. rbFirstId is updated before getrb so that a later fetch result targets
		// the same page.
		iv_ghy1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_gh_1.setVisibility(View.GONE);
				ll_gh_3.setVisibility(View.GONE);
				ll_gh_2.setVisibility(View.VISIBLE);
				getsj(R.id.eyytv1,7);
				rbFirstId = R.id.erb1;
				getrb(rbFirstId,bits);
			}
		});
		iv_ghz2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_gh_1.setVisibility(View.VISIBLE);
				ll_gh_2.setVisibility(View.GONE);
				ll_gh_3.setVisibility(View.GONE);
				getsj(R.id.yytv1,0);
				rbFirstId = R.id.rb1;
				getrb(rbFirstId,bits);
			}
		});
		iv_ghy2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_gh_3.setVisibility(View.VISIBLE);
				ll_gh_2.setVisibility(View.GONE);
				ll_gh_1.setVisibility(View.GONE);
				getsj(R.id.syytv1,14);
				rbFirstId = R.id.srb1;
				getrb(rbFirstId,bits);
			}
		});
		iv_ghz3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_gh_3.setVisibility(View.GONE);
				ll_gh_2.setVisibility(View.VISIBLE);
				ll_gh_1.setVisibility(View.GONE);
				getsj(R.id.eyytv1,7);
				rbFirstId = R.id.erb1;
				getrb(rbFirstId,bits);
			}
		});
			
	}
	
	/**
	 * Labels seven TextViews from firstId with DataString.getDateStr(i+a) split on "/", showing
	 * the first two parts on two lines; a=7, for example, labels offsets 7..13. The seven label
	 * ids must be consecutive in R, and each date string needs at least one slash.
	 */
	public void getsj(int firstId,int a){ 
		for(int i=0;i<7;i++){
			yytv1 = (TextView) findViewById(firstId+i);
			temp = DataString.getDateStr(i+a).split("/");
			yytv1.setText(temp[0]+"\n"+temp[1]);
			yytv1 = null;
		}
	}
	
	/**
	 * '1' shows a button; any other char hides it but keeps its space. One id is skipped after the
	 * seventh button, so the buttons sit at firstId+0..6 and firstId+8..14. A null bits (before the
	 * schedule fetch) changes nothing; otherwise it needs at least 14 chars.
	 */
	public void getrb(int firstId,char[] bits){
		if (bits == null) {
			return;
		}
		for(int j=0;j<14;j++){
			rb = (RadioButton) findViewById(firstId+j);
			if(j==6){
				 firstId++;
    	}
		   if(bits[j] == '1'){
			   rb.setVisibility(View.VISIBLE);
		   }else{
			   rb.setVisibility(View.INVISIBLE);
		   }
		   rb = null;
		}
	}
	
	class MyRadioGroupOnCheckedChangedListener implements
	RadioGroup.OnCheckedChangeListener {
@Override
public void onCheckedChanged(RadioGroup group, int checkedId) {
	// clearCheck() on the other groups fires this listener again with checkedId -1. The flag makes
	// those calls return at once, so ztime keeps the date and tag of the group the user touched.
	if (changeedGroup == false) {
           changeedGroup = true;
           int firstId = R.id.rb1;
           int firstId2 = R.id.erb1;
           int firstId3 = R.id.srb1;
           // Button ids are resolved by their offset from the page's first id: rb1+i for i in
           // 7..14 maps to getDate(i-8), so rb1+8 is getDate(0). With no match, yuetime keeps its
           // previous value, which is null before any match.
           if(group == dxw){
        	   dsw.clearCheck();
        	   dsw2.clearCheck();
        	   dxw2.clearCheck();
        	   dsw3.clearCheck();
        	   dxw3.clearCheck();
               for(int i=7;i<15;i++){ 
	           	if(checkedId==firstId+i){
	           		yuetime = DataString.getDate(i-8);
	           			break;
	           		}
	           	}
               ztime = yuetime+"2";
           }else if(group == dsw){
        	   dxw.clearCheck();
        	   dsw2.clearCheck();
        	   dxw2.clearCheck();
        	   dsw3.clearCheck();
        	   dxw3.clearCheck();
               // rb1+j maps to getDate(j); for example, rb1+2 is getDate(2).
               for(int j=0;j<7;j++){ 
		          if(firstId==6){
		              firstId++;
		           }else if(checkedId==firstId+j){
		        	   yuetime = DataString.getDate(j);
		           		break;
		           	} 
               }
               ztime = yuetime+"1";
           }
           
           // Each page has its own if/else pair, and a group matches at most one branch.
           if(group == dxw2){
        	   dxw.clearCheck();
        	   dsw.clearCheck();
        	   dsw2.clearCheck();
        	   dsw3.clearCheck();
        	   dxw3.clearCheck();
               // erb1+i maps to getDate(i-1), so erb1+8 is getDate(7), one week after rb1+8. The
               // loop has no break, but the ids are distinct, so at most one matches.
               for(int i=7;i<15;i++){ 
	           	if(checkedId==firstId2+i){
	           		yuetime = DataString.getDate(i-1);
	           		}
	           	}
               ztime = yuetime+"2";
           }else if(group == dsw2){
        	   dxw.clearCheck();
        	   dsw.clearCheck();
        	   dxw2.clearCheck();
        	   dsw3.clearCheck();
        	   dxw3.clearCheck();
               // erb1+j maps to getDate(j+7).
               for(int j=0;j<7;j++){ 
		          if(firstId2==6){
		              firstId2++;
		           }else if(checkedId==firstId2+j){
		        	   yuetime = DataString.getDate(j+7);
		           		break;
		           	} 
               }
               ztime = yuetime+"1";
           }
           
           if(group == dxw3){
        	   dxw.clearCheck();
        	   dsw.clearCheck();
        	   dsw2.clearCheck();
        	   dxw2.clearCheck();
        	   dsw3.clearCheck();
               // srb1+i maps to getDate(i+6), so srb1+8 is getDate(14).
               for(int i=7;i<15;i++){ 
	           	if(checkedId==firstId3+i){
	           		yuetime = DataString.getDate(i+6);
	           		}
	           	}
               ztime = yuetime+"2";
           }else if(group == dsw3){
        	   dxw.clearCheck();
        	   dsw.clearCheck();
        	   dsw2.clearCheck();
        	   dxw2.clearCheck();
        	   dxw3.clearCheck();
               // srb1+j maps to getDate(j+14).
               for(int j=0;j<7;j++){ 
		          if(firstId3==6){
		              firstId3++;
		           }else if(checkedId==firstId3+j){
		        	   yuetime = DataString.getDate(j+14);
		           		break;
		           	} 
               }
               ztime = yuetime+"1";
           }
           // Cleared only after every group has been handled, so the next user pick is processed.
           changeedGroup = false;
       }
	
}
}
	/**
	 * Reads the "schedule" string of each "data" element into a Doc, though only the first is
	 * used. A URL or I/O error gives an empty list, and a JSONException returns whatever was
	 * parsed before it.
	 */
	public List<Doc> getJsonData(String url) {
		List<Doc> indexDocList = new ArrayList<Doc>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new URL(url).openStream());
			JSONObject jsonObjects;

			try {
				jsonObjects = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObjects.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObjects = jsonArray.getJSONObject(i);
					Doc indexDoc = new Doc();
					indexDoc.schedule = jsonObjects.getString("schedule");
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
	class NewsAsyncTask extends AsyncTask<String, Void, List<Doc>> {

		@Override
		protected List<Doc> doInBackground(String... params) {
			return getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<Doc> hos) {
			super.onPostExecute(hos);
			// Any fetch or parse failure ends here, leaving bits null so every button keeps its
			// layout visibility.
			if (hos.isEmpty()) {
				return;
			}
			sj = hos.get(0).schedule;
			// After commas are removed, the schedule needs at least 15 chars. Index 0 is dropped;
			// chars 1–7 and 8–14 form the two groups. Each group is rotated left by s-2, so slot
			// s-1 comes first. For s=3 the result is chars 2..7,1,9..14,8. Sunday (getW() "1") counts
			// as s=8, the last day of the Monday-first schedule.
			int s = (Integer.parseInt(DataString.getW()) + 5) % 7 + 2;
			String ss = sj.replace(",", "");
			// For getW() values "1" to "7", s runs from 2 to 8, which keeps all four substring
			// ranges within 0..15. With s=2, qq and hh are empty, so both groups keep their order.
			String qq = ss.substring(1,s-1);
			String sq = ss.substring(s-1,8);
			String hh = ss.substring(8,s+6);
			String sh = ss.substring(s+6,15);
	        ss = sq+qq+sh+hh;
	        // Kept for later page switches, which call getrb with these same bits.
	        bits = ss.toCharArray(); 
	        getrb(rbFirstId,bits);
		}
		
	}
}
