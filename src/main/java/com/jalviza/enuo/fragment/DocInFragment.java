/*
 * Downloads the "introduce" text for the "did" in the host activity's intent and shows it in one
 * TextView. onCreateView builds the URL and starts NewsAsyncTask, which shows the progress dialog,
 * calls getJsonData off the main thread and writes the first entry's text back on the UI thread.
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

public class DocInFragment extends Fragment {
	public static final String TAG = "DocInFragment";
	TextView tv_ind_intr; ProgressDialog dialog;
	private static DocInFragment inFragInstance;
	/**
	 * Creates the instance on the first call and hands back that same one on every later call.
	 */
	public static DocInFragment getInstance() {
		if (inFragInstance == null) {
			inFragInstance = new DocInFragment();
		}
		return inFragInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_doc_introduce,
				container, false);
		Intent intent = getActivity().getIntent();
		String did = intent.getExtras().getString("did");
		dialog = DataString.dialog(getActivity(), dialog);	
        tv_ind_intr = (TextView) view.findViewById(R.id.tv_ind_intr);		
		String url = DbIndexKs.URL + "docMain" + "?did=" + did;
		new NewsAsyncTask().execute(url);
		return view;
	}

	/**
	 * Keeps each "data" element's text. A JSON error keeps the entries parsed before it, and a URL
	 * or I/O error returns the list empty.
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
					// Two full-width U+3000 spaces go in front, so the shown text opens with a
					// two-character indent.
					indexDoc.introduce = "\u3000\u3000"+jsonObject2.getString("introduce");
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
			// With the activity gone, neither the text nor the dialog is touched; an empty reply
			// only closes the dialog.
			if (getActivity() != null) {
				if (!hos.isEmpty()) {
					Doc mList = hos.get(0);
					tv_ind_intr.setText(mList.introduce);
				}
				dialog.dismiss();
			}
		}
	}	
}
