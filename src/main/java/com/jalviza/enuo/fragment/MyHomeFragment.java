/*
 * Builds the personal "my" screen: on each view creation, each resume and each logout it rereads
 * the stored login flag and user name from the "UserInfo" preferences, then rewires the header,
 * the menu rows and the logout button to match. When logged in, a background task fetches a
 * semicolon-separated tip string for the user, and its result toggles rows and badges and writes
 * the "infomation" and "ispay" preference entries. Menu clicks go through one handler that opens
 * the matching screen only when logged in. Logout removes the flag and reruns the same setup, so
 * the screen redraws as logged out.
 */
package com.jalviza.enuo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.enuo.R;
import com.jalviza.enuo.act.Function;
import com.jalviza.enuo.act.ChangePass;
import com.jalviza.enuo.act.ChangePayPass;
import com.jalviza.enuo.act.CheckPromise;
import com.jalviza.enuo.act.Information;
import com.jalviza.enuo.act.Login;
import com.jalviza.enuo.act.PatientCareDoc;
import com.jalviza.enuo.act.PatientCareHos;
import com.jalviza.enuo.act.PatientConfirm;
import com.jalviza.enuo.act.PatientEnuo;
import com.jalviza.enuo.act.PatientMyComment;
import com.jalviza.enuo.act.PatientPerson;
import com.jalviza.enuo.act.PatientPromise;
import com.jalviza.enuo.act.PatientQuery;
import com.jalviza.enuo.act.PatientRecord;
import com.jalviza.enuo.act.PatientResult;
import com.jalviza.enuo.act.PatientService;
import com.jalviza.enuo.act.SetPayPass;
import com.jalviza.enuo.utils.JsonData;

public class MyHomeFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = "MyHomeFragment";
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static MyHomeFragment myHomeFragmentInstance;
	
	LinearLayout  login, setpaypass, information;
	TextView clicklogin;
	TextView about_enuo;
	Button bt_tcdl;
	CheckBox cb_zlyd;
	LinearLayout cb_jcyd;
	LinearLayout l_ss, l_yyxx, l_enb, l_conf, l_kbjl;
	LinearLayout care_doc, care_hos, mycomment, query, arran, changepass, service, ll_p_pass;
	View view;
	Intent intent;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	String url;
	String name;
	String log;
	
	/**
	 * True when the stored "islogin" value is non-empty; the menu clicks and the checkbox read
	 * this cached flag, so initViews must run again after the preference changes.
	 */
	boolean isLogin;
	
	public static MyHomeFragment getInstance() {
		if (myHomeFragmentInstance == null) {
			myHomeFragmentInstance = new MyHomeFragment();
		}
		return myHomeFragmentInstance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personal, container, false);
		// The preferences and editor are opened before initViews, which reads the login state from
		// them; the logout and tip callbacks later write through the same editor.
		pref = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		editor = pref.edit();
		initViews();
		return view;
	}

	/**
	 * Runs on view creation, on resume and after logout; each call finds the views again, rereads
	 * the preferences and sets every listener again, so earlier handlers are replaced rather than
	 * added to.
	 */
	private void initViews() {
		login = (LinearLayout) view.findViewById(R.id.login);
		clicklogin = (TextView) view.findViewById(R.id.clicklogin);
		bt_tcdl = (Button) view.findViewById(R.id.bt_tcdl);
 
		cb_zlyd = (CheckBox) view.findViewById(R.id.cb_zlyd);
		l_ss = (LinearLayout) view.findViewById(R.id.l_ss);
		//检查预订
		cb_jcyd = (LinearLayout) view.findViewById(R.id.cb_jcyd);
		information = (LinearLayout) view.findViewById(R.id.information);
		setpaypass = (LinearLayout) view.findViewById(R.id.setpaypass);
		l_yyxx = (LinearLayout) view.findViewById(R.id.l_yyxx);
		l_enb = (LinearLayout) view.findViewById(R.id.l_enb);
		l_conf = (LinearLayout) view.findViewById(R.id.l_conf);
		l_kbjl = (LinearLayout) view.findViewById(R.id.l_kbjl);
		care_doc = (LinearLayout) view.findViewById(R.id.care_doc);
		care_hos = (LinearLayout) view.findViewById(R.id.care_hos);
		mycomment = (LinearLayout) view.findViewById(R.id.mycomment);
		query = (LinearLayout) view.findViewById(R.id.query);
		arran = (LinearLayout) view.findViewById(R.id.arran);
		changepass = (LinearLayout) view.findViewById(R.id.changepass);
		service = (LinearLayout) view.findViewById(R.id.service);
		about_enuo = (TextView) view.findViewById(R.id.about_enuo);
		ll_p_pass = (LinearLayout) view.findViewById(R.id.ll_p_pass);
	
		name = pref.getString("username", "");
		log = pref.getString("islogin", "");
		// Any non-empty value counts as logged in, while the logout button below appears only for
		// exactly "1"; a stored "2", for example, enables the menus but hides logout.
		isLogin = !TextUtils.isEmpty(log);
		
		
		//获取提示
		if(isLogin){
			//获取提示信息
			url = "http://www.clinic.example/index.php/phone/Json/tip";
			// The user name is URL-encoded so that spaces or non-ASCII characters survive in the
			// query string.
			url = url+"?username="+Uri.encode(name);
			new NewsAsyncTask().execute(url);	
		}else{
			// Without a login these two rows are shown directly, because the tip response that
			// would otherwise decide their visibility is never requested.
			information.setVisibility(View.VISIBLE);
			setpaypass.setVisibility(View.VISIBLE);
		}
		
		if(isLogin){
			//账号登录显示名字
			clicklogin.setText(name) ;
			login.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						intent = new Intent(getActivity(),PatientPerson.class);
						startActivity(intent);
					}
				});
		} else {
			//未登录点击登录
			clicklogin.setText("点击登录");
			login.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						intent = new Intent(getActivity(),Login.class);
						startActivity(intent);
					}
				});
		}
		
		// The section l_ss expands or collapses only for a logged-in user; for anyone else the
		// listener only shows a toast, although the box's checked state still flips.
		cb_zlyd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!isLogin){
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
				}else{
					if (isChecked) {
						l_ss.setVisibility(View.VISIBLE);
					} else {
						l_ss.setVisibility(View.GONE);
					}
				}
			}
		});
		
		//设置监听
		information.setOnClickListener(this);
		setpaypass.setOnClickListener(this);
		l_yyxx.setOnClickListener(this);
		l_enb.setOnClickListener(this);
		l_conf.setOnClickListener(this);
		l_kbjl.setOnClickListener(this);
		cb_jcyd.setOnClickListener(this);
		care_doc.setOnClickListener(this);
		care_hos.setOnClickListener(this);
		mycomment.setOnClickListener(this);
		query.setOnClickListener(this);
		arran.setOnClickListener(this);
		changepass.setOnClickListener(this);
		ll_p_pass.setOnClickListener(this);
		service.setOnClickListener(this);
		about_enuo.setOnClickListener(this);
		
		//显示退出登录按钮
		if(log.equals("1")){
			bt_tcdl.setVisibility(View.VISIBLE);
		}else{
			bt_tcdl.setVisibility(View.GONE);
		}
		bt_tcdl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each menu row maps to one target activity through startIfLoggedIn; only the logout
		// button skips the login check.
		switch(v.getId()){
		//点击事件跳转页面
		//我的评论
		case R.id.mycomment:
			startIfLoggedIn(PatientMyComment.class);
			break;
		//关注的医生
		case R.id.care_doc:
			startIfLoggedIn(PatientCareDoc.class);
			break;
		// 关注的机构
		case R.id.care_hos:
			startIfLoggedIn(PatientCareHos.class);
			break;
		// 完善资料
		case R.id.information:
			startIfLoggedIn(Information.class);
			break;
		// 设置支付密码
		case R.id.setpaypass:
			startIfLoggedIn(SetPayPass.class);
			break;
		// 预约结果
		case R.id.l_yyxx:
			startIfLoggedIn(PatientResult.class);
			break;
		// 安排结果
		case R.id.arran:
			startIfLoggedIn(PatientPromise.class);
			break;
		case R.id.l_enb:
			startIfLoggedIn(PatientEnuo.class);
			break;
		// 确认结果
		case R.id.l_conf:
			startIfLoggedIn(PatientConfirm.class);
			break;
		// 看病记录
		case R.id.l_kbjl:
			startIfLoggedIn(PatientRecord.class);
			break;
		// 检查预约
		case R.id.cb_jcyd:
			startIfLoggedIn(CheckPromise.class);
			break;
		// 我的咨询
		case R.id.query:
			startIfLoggedIn(PatientQuery.class);
			break;
		// 更改密码
		case R.id.changepass:
			startIfLoggedIn(ChangePass.class);
			break;
		// 修改支付密码
		case R.id.ll_p_pass:
			startIfLoggedIn(ChangePayPass.class);
			break;
		// 服务
		case R.id.service:
			startIfLoggedIn(PatientService.class);
			break;
		// 关于我们
		case R.id.about_enuo:
			startIfLoggedIn(Function.class);
			break;
		//退出登录
		case R.id.bt_tcdl:
			dialog();
			break;			
		default:
			break;
		}
	}
	
	/**
	 * Uses the cached isLogin rather than reading the preferences again, so it reflects the state
	 * from the last initViews call.
	 */
	public void startIfLoggedIn(Class<?> mclass){
		if(!isLogin){
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
		}else{
			intent = new Intent(getActivity(),mclass);
			startActivity(intent);
		}
	}
	
	/**
	 * 退出登录时提示
	 */
	public void dialog() {
		// The dialog is not cancelable, so the user has to choose confirm or cancel.
		new AlertDialog.Builder(getActivity())
				.setMessage("确定退出登录?")
				.setCancelable(false)
				.setTitle("提示")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {// 添加确定按钮，点击处理
							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								//退出登录清除识别码
								editor.remove("islogin");
								editor.commit();	
								
								// Running initViews again rereads the now-missing flag, so the
								// header switches to the login prompt and the menus start refusing
								// with a toast.
								initViews();	
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// 取消按钮，点击事件处理
						dialog.cancel();
					}
				}).create().show(); // 创建并直接显示对话框
	}
	
	/**
	 *回到我的界面时 
	 */
	@Override
	public void onResume() {
		// Rebuilding on resume picks up a login or logout done in another activity, for example
		// after returning from the Login screen.
		initViews();
		super.onResume();
	}

	/**
	 * 异步获取
	 */
	
	class NewsAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread; the raw response string goes to onPostExecute, which
			// checks it for null.
			return JsonData.getJsonData(params[0]);
		}

		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
		
			if (pass != null) {
				// The expected reply has three semicolon-separated parts: two comma-separated
				// flags, four comma-separated counts and a check count. For example
				// "0,1;2,0,3,0;1" hides information, shows setpaypass and l_yyxx, hides arran,
				// shows l_conf with badge 3, hides l_kbjl and shows check_num. Shorter replies
				// leave the screen unchanged.
				String[] result  = pass.split(";");
				if (result.length < 3) {
					return;
				}
				String[] show = result[0].split(",");
				String[] tip = result[1].split(",");
				if (show.length < 2 || tip.length < 4) {
					return;
				}
				String checktip = result[2];
				// A flag of "0" means the step is done, so "true" is stored and the row is hidden;
				// any other value stores "false" and shows the row.
				if(show[0].equals("0")){
					editor.putString("infomation", "true");
					editor.commit();
					information.setVisibility(View.GONE);
				}else{
					editor.putString("infomation", "false");
					editor.commit();
					information.setVisibility(View.VISIBLE);
				}
				if(show[1].equals("0")){
					editor.putString("ispay", "true");
					editor.commit();
					setpaypass.setVisibility(View.GONE);
				}else{
					editor.putString("ispay", "false");
					editor.commit();
					setpaypass.setVisibility(View.VISIBLE);
				}
				// The badges are looked up in the fragment's current view each time the task
				// finishes.
				TextView confirm_num = (TextView) view.findViewById(R.id.confirm_num);
				TextView appoint_num= (TextView) view.findViewById(R.id.appoint_num);
				TextView check_num= (TextView) view.findViewById(R.id.check_num);
				if(!tip[0].equals("0")){
					l_yyxx.setVisibility(View.VISIBLE);
				}else{
					l_yyxx.setVisibility(View.GONE);
				}
				if(!tip[1].equals("0")){
					confirm_num.setText(tip[1]);
					confirm_num.setVisibility(View.VISIBLE);
					arran.setVisibility(View.VISIBLE);
				}else{
					arran.setVisibility(View.GONE);
				}
				if(!tip[2].equals("0")){
					appoint_num.setText(tip[2]);
					appoint_num.setVisibility(View.VISIBLE);
					l_conf.setVisibility(View.VISIBLE);
				}else{
					l_conf.setVisibility(View.GONE);
				}
				if(!tip[3].equals("0")){
					l_kbjl.setVisibility(View.VISIBLE);
				}else{
					l_kbjl.setVisibility(View.GONE);
				}
				// Only the visibility of check_num depends on checktip; its text is not set here.
				if(!checktip.equals("0")){
					check_num.setVisibility(View.VISIBLE);
				}else{
					check_num.setVisibility(View.GONE);
				}
			}
		}
	}

}
