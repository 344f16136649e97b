/*
 * Shows a grid of items fetched from a fixed JSON endpoint. onCreateView starts a background task
 * that downloads and parses the list, and onPostExecute binds the list to the grid through
 * AdapterSelf. Tapping a cell opens the Selfzz screen with that item's id as the "id" extra.
 * Network and parse errors are printed, and the grid then gets whatever items were parsed before
 * the error, possibly none.
 */
package com.jalviza.enuo.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.act.Selfzz;
import com.jalviza.enuo.adapter.AdapterSelf;
import com.jalviza.enuo.model.DbSelf;
import com.jalviza.enuo.utils.DataString;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfFragment extends Fragment {

	public static final String TAG = "SelfFragment";
	private static SelfFragment selfFragmentInstance;
	private GridView mGridView;
	private static String URL = "http://www.clinic.example/index.php/phone/Json/self";

	public static SelfFragment getInstance() {
		if (selfFragmentInstance == null) {
			selfFragmentInstance = new SelfFragment();
		}
		return selfFragmentInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.self, container, false);
		mGridView = (GridView) view.findViewById(R.id.gv_self);
		// A new fetch starts on every view creation, so coming back to this fragment reloads the
		// grid.
		new NewsAsyncTask().execute(URL);

		return view;
	}

	/**
	 * Reads the stream through the helper on IndexFragment's shared instance and expects an object
	 * whose "data" array holds objects with "id" and "zz"; each zz is passed through
	 * DataString.deleteString.
	 */
	private List<DbSelf> getJsonData(String url) {
		List<DbSelf> selfList = new ArrayList<DbSelf>();

		try {
			String jsonString = IndexFragment.getInstance().readStream(
					new URL(url).openStream());
			try {

				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {

					jsonObject = jsonArray.getJSONObject(i);
					DbSelf self = new DbSelf();
					self.id = jsonObject.getString("id");
					self.zz = DataString.deleteString(jsonObject.getString("zz"));
					selfList.add(self);

				}

			} catch (JSONException e) {
				// Items added before a malformed entry stay in the list, so a partial result is
				// still returned.
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return selfList;
	}

	class NewsAsyncTask extends AsyncTask<String, Void, List<DbSelf>> {

		@Override
		protected List<DbSelf> doInBackground(String... params) {
			return getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(List<DbSelf> indexDoc) {
			super.onPostExecute(indexDoc);
			{
				// The fragment may have been detached while the download ran; without an activity
				// the result is dropped instead of building an adapter.
				if (getActivity() != null) {
					final AdapterSelf adapter = new AdapterSelf(getActivity(), indexDoc,
							mGridView);
					mGridView.setAdapter(adapter);
					mGridView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The item comes from the adapter bound in this pass, so
									// positions match the list that adapter was given.
									DbSelf ks = adapter
											.getItem(position);
									Intent intent = new Intent(
											getActivity(),
											Selfzz.class);
									intent.putExtra("id", ks.id);
									startActivity(intent);
								}
							});
				}
			}

		}
	}

}
