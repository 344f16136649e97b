/*
 * Offers two ways to recover a password. The phone path checks the number's format, then requests
 * an SMS code; on a "true" reply it grays the send button and starts MyCountTimer on it. The email
 * path sends the URL-encoded address to getmail with type=1, shows the server's reply, and closes
 * the screen when that reply is "发送成功".
 */
package com.jalviza.enuo.act;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.utils.JsonData;
import com.jalviza.enuo.utils.MyCountTimer;
import com.jalviza.enuo.utils.SysApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Forget extends Activity {
	LinearLayout forgetexit;//退出
	EditText et_rg_phone,phone_code;
	String phone;
	TextView tv_prg_mf;
	private EditText email;
	private Button bt_email;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget);
		// 添加退出页面
		SysApplication.getInstance().addActivity(this);
		forgetexit = (LinearLayout) findViewById(R.id.forget_exit);
		// 手机重置
		et_rg_phone = (EditText) findViewById(R.id.et_prg_phone);
		phone_code = (EditText) findViewById(R.id.et_prg_jym);
		tv_prg_mf = (TextView) findViewById(R.id.tv_prg_mf);
		// 退出点击事件
		forgetexit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Forget.this.finish();
			}
		});
		//邮箱重置
		email=(EditText)findViewById(R.id.et_email);
		bt_email=(Button)findViewById(R.id.bt_email);
		//光标
		email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				//监听Edittext的焦点
				if (!hasFocus) {
					// This only warns when the field loses focus while empty; it blocks nothing.
					String mail =Forget.this.email.getText().toString();
					if (TextUtils.isEmpty(mail)) {
						Toast.makeText(Forget.this, "请输入邮箱", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// 发送验证码
		tv_prg_mf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed so that leading or trailing spaces do not fail the format check.
				phone = et_rg_phone.getText().toString().trim();
				if (isMobileNO(phone)) {
					String hurl = "http://www.clinic-app.example/index.php/phone/Json/sendMsg?phone="+ phone;
					// The number has already passed isMobileNO, so it holds only digits when it
					// goes into the query.
					new PAsyncTask().execute(hurl);
				} else {
					Toast.makeText(Forget.this, "请输入正确的手机号码",Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		bt_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mail =Forget.this.email.getText().toString();
				if (TextUtils.isEmpty(mail)) {
					Toast.makeText(Forget.this, "请输入原密码", Toast.LENGTH_SHORT).show();
				} else {
					String url = DbIndexKs.URL+"getmail";
					url = url + "?mail=" + Uri.encode(mail)+"&type=1";
					new NewsAsyncTask().execute(url);
				}
			}
		});
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String phone) {

		// matches() needs the whole string to fit: 11 digits, starting with 1, then 3, 5, 7 or 8.
		// "13812345678" passes; "12812345678" and the 10-digit "1381234567" fail.
		String telRegex = "[1][3578]\\d{9}";// "[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	// 解析邮箱数据
	class NewsAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {

			return JsonData.getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
			Toast.makeText(Forget.this, pass, Toast.LENGTH_SHORT).show();
			// Only this exact reply closes the screen; any other text is just shown.
			if (pass.equals("发送成功")) {
				Forget.this.finish();
			}
		}
	}
	// 解析验证码发送结果
	class PAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return JsonData.getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);		
			// A null result is reported as a send failure, and any reply other than "true" is
			// shown as the number already being registered.
			if (pass != null) {
				if (pass.equals("true")) {
					Toast.makeText(Forget.this, "发送成功", Toast.LENGTH_SHORT).show();
					tv_prg_mf.setBackgroundColor(Color.LTGRAY);
					MyCountTimer timeCount = new MyCountTimer(tv_prg_mf);
					timeCount.start();
				} else {
					Toast.makeText(Forget.this, "该手机号已被注册", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(Forget.this, "发送失败",Toast.LENGTH_SHORT).show();
			}
		}
	}
}
