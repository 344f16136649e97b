/*
 * Doctor search screen: on open it loads a default list, and the search icon requests results for
 * the typed keyword. Both requests go through one AsyncTask that parses with IndexFragment's
 * getJsonData. It then either shows an empty-result notice or a list whose rows open DocInfo with
 * the tapped doctor's id.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.adapter.IndexDoctorAdapter;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.model.Doc;
import com.jalviza.enuo.utils.DataString;
import com.jalviza.enuo.utils.SysApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class FindDoc extends Activity {
	/**
	 * Default listing endpoint, requested once in onCreate before any search.
	 */
	String DURL=DbIndexKs.URL+"seafinddoc";
	private ListView mListView;
	AutoCompleteTextView auto;
	String keyword;
	ProgressDialog dialog;
	TextView search_tvfh,mr_result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finddoc);
		SysApplication.getInstance().addActivity(this);
		search_tvfh=(TextView) findViewById(R.id.search_tvfd);
		mr_result=(TextView) findViewById(R.id.tv_mr_fd);
		search_tvfh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindDoc.this.finish();
			}
		});
		// Built before the first execute because onPreExecute shows it.
		dialog=DataString.dialog(FindDoc.this, dialog);
		mListView = (ListView) findViewById(R.id.lv_finddoc);
		 new NewsAsyncTask().execute(DURL);
		auto=(AutoCompleteTextView) findViewById(R.id.autodoc);
		// Four fixed suggestions shown by the text field, each drawn with the sp_header row
		// layout.
		String[] autoString = {"李明", "王芳", "赵磊","陈静" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.sp_header, autoString);
		auto.setAdapter(adapter);
		ImageView iv_seardoc=(ImageView) findViewById(R.id.iv_seardoc);
		
		iv_seardoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword=auto.getText().toString();	
				// Only an empty field is rejected; text of spaces alone is still sent.
				if(TextUtils.isEmpty(keyword)){
					Toast.makeText(FindDoc.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				}else{
					try {
						// Encodes as UTF-8 so spaces and non-ASCII names survive in the query; a
						// space becomes "+".
						keyword=URLEncoder.encode(keyword, "utf-8");
						String URL=DbIndexKs.URL+"search?key=3"+"&keyword="+keyword;
						new NewsAsyncTask().execute(URL);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}	
				}
			}
		});
		
	}
	class NewsAsyncTask extends AsyncTask<String, Void, List<Doc>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		@Override
		protected List<Doc> doInBackground(String... params) {
			// The shared parser never returns null, so onPostExecute can test the size directly.
			return IndexFragment.getInstance().getJsonData(params[0]);
		}
		@Override
		protected void onPostExecute(List<Doc> indexDoc) {
			super.onPostExecute(indexDoc);
			// With no results, only the notice is shown and the rows of an earlier load leave the
			// list.
			if(indexDoc.size()==0){
				mr_result.setVisibility(View.VISIBLE);
				mListView.setAdapter(null);
			}else{
				mr_result.setVisibility(View.GONE);
				final IndexDoctorAdapter adapter=new IndexDoctorAdapter(FindDoc.this, indexDoc, mListView);
				mListView.setAdapter(adapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapter is captured as final so the listener can map the tapped
						// position to its Doc, whose d_id becomes the "did" extra that DocInfo
						// requires.
						Doc doc = adapter.getItem(position);
						Intent intent = new Intent(FindDoc.this,DocInfo.class);
						intent.putExtra("did", doc.d_id);
						startActivity(intent);
					}
				});
				
			}
			// Runs on both branches, so the dialog closes whether or not results arrived.
			dialog.dismiss();
		}
	}

}
