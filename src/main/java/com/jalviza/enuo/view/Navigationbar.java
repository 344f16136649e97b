/*
 * Builds a search header: a spinner picks a search category, an auto-complete field takes the
 * query, and the search button opens Search. The category code goes in "key" and the text in
 * "keyword". The spinner listener writes key and the button handler reads it, so the code sent is
 * whichever category was last reported selected.
 */
package com.jalviza.enuo.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.act.Search;

import java.util.ArrayList;
import java.util.List;

public class Navigationbar extends LinearLayout {
	private List<String> list;
	private Spinner mSpinner;
	private ArrayAdapter<String> mAdapter; 
	AutoCompleteTextView auto;
	String keyword;
	String key = null;
	public Navigationbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.navigationbar, this);
		TextView header_hz = (TextView) findViewById(R.id.header_hz);
		mSpinner = (Spinner) findViewById(R.id.sp_jb);
		list = new ArrayList<String>();
		list.add("疾病");
		list.add("医院");
		list.add("医生");
		// List order fixes the spinner positions 0–2, which the listener turns back into labels.
		mAdapter = new ArrayAdapter<String>(getContext(), R.layout.sp_header1, list);
		mAdapter.setDropDownViewResource(R.layout.sp_dropheader);
		mSpinner.setAdapter(mAdapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Maps the selected label to the code Search receives: 疾病 gives "4", 医院 gives "2"
				// and 医生 gives "3". For example, position 1 yields "医院" and key "2". A label
				// outside these three leaves key unchanged.
				String label = (String)mSpinner.getItemAtPosition(pos);
				if(label.equals("疾病")){
					key = "4";
				}else if(label.equals("医院")){
					key = "2";
				}else if(label.equals("医生")){
					key = "3";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	
		auto = (AutoCompleteTextView) findViewById(R.id.auto);
		String[] suggestions = { "正畸", "正畸牙齿矫正","假牙", "青春痘","无痛人流"};
		ArrayAdapter<String> suggestionAdapter = new ArrayAdapter<String>(getContext(),R.layout.sp_header, suggestions);
		auto.setAdapter(suggestionAdapter);
		TextView header_search = (TextView) findViewById(R.id.header_search);
		header_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only null or zero-length text counts as empty; text made of spaces still starts
				// a search.
				keyword = auto.getText().toString();
				 // 验空
				if (TextUtils.isEmpty(keyword)) {
					Toast.makeText(getContext(),"请输入搜索内容", Toast.LENGTH_SHORT)
							.show();
					return;
				}else{
					Intent intent = new Intent(getContext(), Search.class);
					// key is null if the spinner never reported a selection, and it is passed on
					// as is.
					intent.putExtra("key", key);
					intent.putExtra("keyword", keyword);
					getContext().startActivity(intent);
				}
			}
		});
	}
}
