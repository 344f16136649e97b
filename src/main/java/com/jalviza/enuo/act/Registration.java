/*
 * Registration screen that keeps the signed-up username and password in the private UserInfo
 * preferences. onCreate only sets the layout and opens the preferences editor. NewsAsyncTask sends
 * the request through JsonData off the UI thread and toasts whatever text comes back.
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.utils.JsonData;

import java.util.List;

public class Registration extends Activity {
	SharedPreferences.Editor editor;
	SharedPreferences pref;
	TextView reg_service;
	EditText et_rg_username;
	EditText et_rg_phone;
	EditText et_rg_pass;
	EditText et_rg_repass;
	EditText et_rg_email;
	CheckBox cb_rg_read;
	EditText et_rg_name;
	Spinner sp_rg_sex;
	String username;
	String pass;
	EditText et_rg_idcard;
	EditText et_rg_yb;
	TextView tv_rg_rg;
	Spinner mSpinner;
	private List<String> list;
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		pref = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		editor = pref.edit();
	}

	class NewsAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return JsonData.getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
			Toast.makeText(Registration.this, pass, Toast.LENGTH_SHORT).show();
			// Only an exact match with the success message saves the credentials and opens
			// Information; any other reply is just toasted. commit() writes synchronously, so the
			// values are stored before the next screen starts.
			if (pass.equals("注册成功")) {
				editor.putString("username", username);
				editor.putString("pass", Registration.this.pass);
				editor.commit();
				Intent intent = new Intent(Registration.this, Information.class);
				startActivity(intent);
				
			}
		}
	}
}
