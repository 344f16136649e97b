/*
 * Search entry screen. A spinner picks the category and sets key. A text box with fixed
 * autocomplete suggestions supplies the keyword. The search button starts the Search activity with
 * both values, but only when the keyword is non-empty. The header button closes the screen.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;

import java.util.ArrayList;
import java.util.List;

public class Navigationbar extends Activity {

	private Spinner mSpinner;
	private List<String> list;
	private ArrayAdapter<String> mAdapter;
	AutoCompleteTextView auto;
	/**
	 * key stays null until the spinner reports a selection. Search then receives whatever key is
	 * current when the button is tapped.
	 */
	String key = null;
	String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigationbar);
		LinearLayout ll_city=(LinearLayout) findViewById(R.id.ll_hz);
		ll_city.setVisibility(View.VISIBLE);
		TextView header_hz = (TextView) findViewById(R.id.header_hz);
		// The text is cleared so the header shows only the icon.
		header_hz.setText("");
		Drawable d = getResources().getDrawable(R.drawable.city_03);
		// setCompoundDrawables draws using the drawable's own bounds, so they are set explicitly
		// to 35×35 pixels here. Without bounds the icon would not appear.
		d.setBounds(0, 0, 35, 35);
		header_hz.setCompoundDrawables(d, null, null, null);
		header_hz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSpinner = (Spinner) findViewById(R.id.sp_jb);
		list = new ArrayList<String>();
		list.add("疾病");
		list.add("医院");
		list.add("医生");
		mAdapter = new ArrayAdapter<String>(this, R.layout.sp_header1, list);
		mAdapter.setDropDownViewResource(R.layout.sp_header);
		mSpinner.setAdapter(mAdapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Map the selected search category to its search key
				String str = (String) mSpinner.getItemAtPosition(position);
				// The match is on the visible label text, so renaming a label in the list above
				// without changing it here leaves key unchanged.
				if (str.equals("疾病")) {
					key = "4";
				} else if (str.equals("医院")) {
					key = "2";
				} else if (str.equals("医生")) {
					key = "3";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		auto = (AutoCompleteTextView) findViewById(R.id.auto);
		String[] autoString = { "正畸", "正畸牙齿矫正", "假牙", "青春痘", "无痛人流" };
		// The suggestions use the spinner's drop-down row layout.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.sp_header, autoString);
		auto.setAdapter(adapter);
		TextView header_search = (TextView) findViewById(R.id.header_search);
		header_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keyword = auto.getText().toString();
				// Only null or an empty string is rejected. Text made only of spaces passes and is
				// sent as the keyword.
				if (TextUtils.isEmpty(keyword)) {
					Toast.makeText(Navigationbar.this, "请输入搜索内容",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(Navigationbar.this, Search.class);
					intent.putExtra("key", key);
					intent.putExtra("keyword", keyword);
					startActivity(intent);
				}
			}
		});
	}

}
