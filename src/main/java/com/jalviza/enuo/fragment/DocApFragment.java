/*
 * Shows an appointment timetable over three seven-day panels, fed by one download of the schedule
 * for the "did" in the host activity's intent. onCreateView labels the first panel, wires four
 * arrows that swap panels and starts NewsAsyncTask, whose result becomes 14 chars in
 * appointmentFlags. getsj writes the date labels, and getrb shows or hides the 14 slot rows
 * starting at rowBaseId. Every panel switch reapplies the same flags, and getrb does nothing until
 * they are set.
 */
package com.jalviza.enuo.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.DbIndexKs;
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

public class DocApFragment extends Fragment {
	public static final String TAG = "DocApFragment";
	String[] temp = null;
	/**
	 * Id of the first of the 14 slot rows on the panel now shown. onPostExecute reads it, so flags
	 * that arrive late land on whichever panel the user has moved to.
	 */
	int rowBaseId; LinearLayout slotRow;
	LinearLayout ll_gh_1, ll_gh_2, ll_gh_3;
	TextView dayView;
	ImageView iv_ghy1, iv_ghz2, iv_ghy2, iv_ghz3;
	public static String ztime;
	private static DocApFragment apFragInstance;
	public static DocApFragment getInstance() {
		if (apFragInstance == null) {
			apFragInstance = new DocApFragment();
		}
		return apFragInstance;
	}
	String yuetime, did, schedule; TextView tv_ind_int;
	ProgressDialog dialog;
	View view;
	/**
	 * Null until the schedule loads, then 14 chars where '1' makes a row visible; all three panels
	 * share it.
	 */
	char[] appointmentFlags;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.index_doc_appoint,
				container, false);
		Intent intent = getActivity().getIntent();
		// getExtras() must not be null here. A missing "did" key yields null, which the URL built
		// below then carries as the text "null".
		String did = intent.getExtras().getString("did");
		dialog = DataString.dialog(getActivity(), dialog);
		iv_ghy1 = (ImageView) view.findViewById(R.id.iv_idy1);
		iv_ghz2 = (ImageView) view.findViewById(R.id.iv_idz2);
		iv_ghy2 = (ImageView) view.findViewById(R.id.iv_idy2);
		iv_ghz3 = (ImageView) view.findViewById(R.id.iv_idz3);
		ll_gh_1 = (LinearLayout) view.findViewById(R.id.ll_id_1);
		ll_gh_2 = (LinearLayout) view.findViewById(R.id.ll_id_2);
		ll_gh_3 = (LinearLayout) view.findViewById(R.id.ll_id_3);
		getsj(R.id.idyy1,0);
		rowBaseId = R.id.ll_ida1;
		// Forward arrow of the first panel: show the second panel, relabel it with offsets 7 to 13
		// and point rowBaseId at its rows. The other three listeners make the remaining moves the
		// same way, each hiding the two panels not chosen.
		iv_ghy1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_gh_1.setVisibility(View.GONE);
				ll_gh_3.setVisibility(View.GONE);
				ll_gh_2.setVisibility(View.VISIBLE);
				getsj(R.id.eidyy1,7);
				rowBaseId = R.id.ell_ida1;
				getrb(rowBaseId, appointmentFlags);
			}
		});
		iv_ghz2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_gh_1.setVisibility(View.VISIBLE);
				ll_gh_2.setVisibility(View.GONE);
				ll_gh_3.setVisibility(View.GONE);
				getsj(R.id.idyy1,0);
				rowBaseId = R.id.ll_ida1;
				getrb(rowBaseId, appointmentFlags);
			}
		});
		iv_ghy2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_gh_3.setVisibility(View.VISIBLE);
				ll_gh_2.setVisibility(View.GONE);
				ll_gh_1.setVisibility(View.GONE);			
				getsj(R.id.sidyy1,14);
				rowBaseId = R.id.sll_ida1;
				getrb(rowBaseId, appointmentFlags);
			}
		});
		iv_ghz3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_gh_3.setVisibility(View.GONE);
				ll_gh_2.setVisibility(View.VISIBLE);
				ll_gh_1.setVisibility(View.GONE);
				getsj(R.id.eidyy1,7);
				rowBaseId = R.id.ell_ida1;
				getrb(rowBaseId, appointmentFlags);
			}
		});
		String url = DbIndexKs.URL + "dguahao" + "?did=" + did;
		new NewsAsyncTask().execute(url);
		return view;
	}

	/**
	 * Runs on the background thread. Reads the whole reply, takes the "data" array and keeps each
	 * element's "schedule" string. A JSON error keeps the entries parsed before it, and a URL or
	 * I/O error leaves the list empty; either way a non-null list comes back.
	 */
	public List<Doc> getJsonData(String url) {
		List<Doc> indexDocList = new ArrayList<Doc>();
		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new URL(url).openStream());
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					Doc indexDoc = new Doc();
					indexDoc.schedule = jsonObject2.getString("schedule");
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
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected List<Doc> doInBackground(String... params) {
			return getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<Doc> hos) {
			super.onPostExecute(hos);
			// Only the first entry is used; a detached fragment or an empty reply leaves the flags
			// null.
			if (getActivity() != null && !hos.isEmpty()) {
				schedule = hos.get(0).schedule;
				// Sunday (getW() "1") counts as 8, the last day of the Monday-first schedule
				int s=(Integer.parseInt(DataString.getW())+5)%7+2;
				// rotate each of the two seven-day blocks to start at the day given by getW()
				String ss=schedule.replace(",", ""),qq=ss.substring(1, s-1),sq=ss.substring(s-1, 8),hh=ss.substring(8,s+6),sh=ss.substring(s+6, 15);
				// ss must hold at least 15 chars once commas are gone: char 0 is dropped, chars
				// 1-7 form the first block and 8-14 the second. With s = 2, qq and hh are empty
				// and nothing moves. With s = 8, the blocks become char 7 then 1-6, and char 14
				// then 8-13.
				ss=sq+qq+sh+hh;	
				appointmentFlags=ss.toCharArray();
				getrb(rowBaseId, appointmentFlags);
			}
			dialog.dismiss();
		}
	}

	/**
	 * Fills the seven labels with ids firstId to firstId+6, which must be consecutive ids. offset is
	 * the day offset of the first label. Each getDateStr value must contain a "/"; its first part goes above the
	 * second.
	 */
	public void getsj(int firstId, final int offset) {
		for (int i = 0; i < 7; i++) {
			dayView = (TextView) view.findViewById(firstId + i);
			// Label i asks getDateStr for day i + offset, so offset 7 gives 7 to 13 on the second
			// panel.
			yuetime = DataString.getDateStr(i + offset);
			temp = yuetime.split("/");
			dayView.setText(temp[0]+"\n"+temp[1]);
			dayView = null;
		}
	}
	/**
	 * Row firstId+i is VISIBLE when flags[i] is '1', otherwise INVISIBLE, so it still keeps its
	 * space. A null array changes nothing. Otherwise flags needs at least 14 chars, and the 14 row
	 * ids from firstId must be consecutive.
	 */
	public void getrb(final int firstId, char[] flags) {
		if (flags == null) {
			return;
		}
		for (int i = 0; i < 14; i++) {// 14时间表的行
			slotRow = (LinearLayout) view.findViewById(firstId + i);
			// Rows 0-6 take the first rotated block and rows 7-13 the second, one char per row.
			if (flags[i]=='1') {
				slotRow.setVisibility(View.VISIBLE);
			} else {
				slotRow.setVisibility(View.INVISIBLE);
			}
			slotRow = null;
		}
	}
}
