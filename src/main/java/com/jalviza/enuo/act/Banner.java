/*
 * Main screen with a four-tab footer that swaps fragments in one container. onCreate registers the
 * activity with SysApplication, starts a background update check, builds the four fragments and
 * then calls initViews. initViews wires the footer clicks and fakes a first click to show the
 * starting tab. Every tab click goes through onClick, which resets all footer icons and labels via
 * changeBackground, highlights the chosen tab and replaces the container content. Pressing back
 * asks for confirmation before closing the app through SysApplication.
 */
package com.jalviza.enuo.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.fragment.ArrangeFragment;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.fragment.MyHomeFragment;
import com.jalviza.enuo.fragment.SelfFragment;
import com.jalviza.enuo.model.DbIndexKs;
import com.jalviza.enuo.utils.JsonData;
import com.jalviza.enuo.utils.SysApplication;
import com.jalviza.enuo.view.UpdateManager;

public class Banner extends FragmentActivity implements View.OnClickListener {

	FragmentManager fragmentManager;
	IndexFragment indexFrament;
	ArrangeFragment arrangeFragment;
	SelfFragment selfFragment;
	MyHomeFragment myHomeFragment;
	ImageView index_press,index_arrange,index_self,index_myhome;
	AlertDialog dialog;
	TextView tv_foot_index,tv_foot_arrange,tv_foot_self,tv_foot_home;
	/**
	 * Opaque ARGB colours: blue marks the selected tab label and black the others.
	 */
	int blue=0xff00afa1;
	int black=0xff000000;
	UpdateManager mUpdateManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banner);
		SysApplication.getInstance().addActivity(this);
		
		// The installed version name goes into the query so the server can answer whether an
		// update exists.
		String url=DbIndexKs.URL+"checkUpdate"+"?versionName="+getVersion();
		new NewsAsyncTask().execute(url);
		fragmentManager = getSupportFragmentManager();
		indexFrament = new IndexFragment();
		arrangeFragment = new ArrangeFragment();
		selfFragment = new SelfFragment();
		// The fragments must exist before initViews, because its performClick at once passes one
		// of them to switchFragment.
		myHomeFragment = new MyHomeFragment();
		initViews();
	}
	/**
	 * Returns this package's versionName from PackageManager, or null if the lookup throws.
	 */
	public String getVersion() {  
        try {  
            PackageManager manager = this.getPackageManager();  
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);   
            return info.versionName;  
        } catch (Exception e) {  
            e.printStackTrace();  
            return null;  
        }  
	}
	/**
	 * 尾部
	 */
	private void initViews() {
		LinearLayout li_index = (LinearLayout) findViewById(R.id.footer_index);
		LinearLayout li_arrange=(LinearLayout)findViewById(R.id.footer_arrange);
		LinearLayout li_self = (LinearLayout) findViewById(R.id.footer_self);
		LinearLayout li_myhome = (LinearLayout) findViewById(R.id.footer_my_home);
		index_press = (ImageView) findViewById(R.id.img_index_pressed);
        index_arrange = (ImageView) findViewById(R.id.img_index_arrange);
        index_self = (ImageView) findViewById(R.id.img__index_self);
        index_myhome = (ImageView) findViewById(R.id.img_index_myhome);
		tv_foot_index=(TextView)findViewById(R.id.tv_foot_index);
		tv_foot_arrange=(TextView)findViewById(R.id.tv_foot_arrange);
		tv_foot_self=(TextView)findViewById(R.id.tv_foot_self);
		tv_foot_home=(TextView)findViewById(R.id.tv_foot_home);
		li_index.setOnClickListener(this);
		li_arrange.setOnClickListener(this);
		li_self.setOnClickListener(this);
		li_myhome.setOnClickListener(this);
		String s=null;
		Intent intent=getIntent(); 
		// getExtras may be null when the intent has no extras; hasExtra is then false, so bundle
		// is never dereferenced.
		Bundle bundle = intent.getExtras(); 
		if(intent.hasExtra("pro"))
		{ 
			s = bundle.getString("pro");
		}
		// Any non-null "pro" extra opens the my-home tab, otherwise the index tab. Both are opened
		// by simulated clicks, so highlighting runs the same path as a user tap.
		if(s!=null)
		{
			li_myhome.performClick();
		}
		else
		{
			li_index.performClick();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.footer_index:
			switchFragment(R.id.fragment_container_Banner, indexFrament,
					IndexFragment.TAG);
			// changeBackground must run before the highlight lines, or it would overwrite them
			// with the normal state.
			changeBackground();
			index_press.setBackgroundResource(R.drawable.tab_weixin_pressed);
			tv_foot_index.setTextColor(blue);
			break;
		case R.id.footer_arrange:
			switchFragment(R.id.fragment_container_Banner, arrangeFragment,
					ArrangeFragment.TAG);
			changeBackground();
			index_arrange.setBackgroundResource(R.drawable.tab_address_pressed);
			tv_foot_arrange.setTextColor(blue);
			break;
		case R.id.footer_self:
			switchFragment(R.id.fragment_container_Banner, selfFragment,
					SelfFragment.TAG);
			changeBackground();
			index_self.setBackgroundResource(R.drawable.tab_settings_pressed);
			tv_foot_self.setTextColor(blue);
			break;
		case R.id.footer_my_home:
			switchFragment(R.id.fragment_container_Banner, myHomeFragment,
					MyHomeFragment.TAG);
			changeBackground();
			index_myhome.setBackgroundResource(R.drawable.tab_find_frd_pressed);
			tv_foot_home.setTextColor(blue);
			break;

		}
	}
	/**
	 * 改变图标背景
	 */
	private void changeBackground() {
		index_press.setBackgroundResource(R.drawable.tab_weixin_normal);
        index_arrange.setBackgroundResource(R.drawable.tab_address_normal);
        index_self.setBackgroundResource(R.drawable.tab_settings_normal);
        index_myhome.setBackgroundResource(R.drawable.tab_find_frd_normal);
        tv_foot_index.setTextColor(black);
		tv_foot_arrange.setTextColor(black);
		tv_foot_self.setTextColor(black);
		tv_foot_home.setTextColor(black);
	}
	/**
	 * 切换fragment
	 * 
	 * @param convertViewId
	 * @param fragment
	 * @param tag
	 */
	private void switchFragment(int convertViewId, Fragment fragment,
			String tag) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// replace removes whatever fragment is in the container and adds this one; the same four
		// instances are reused on every switch.
		fragmentTransaction.replace(convertViewId, fragment, tag);
		fragmentTransaction.commit();
	}
	

	class NewsAsyncTask extends AsyncTask<String,Void,String>{
		@Override
		protected String doInBackground(String... params) {
			return JsonData.getJsonData(params[0]);
		}
		@Override
		protected void onPostExecute(String pass) {
			super.onPostExecute(pass);
			// Only a reply of exactly "true" starts the update flow; null or any other body does
			// nothing.
			if (pass!=null&&pass.equals("true")){
				mUpdateManager = new UpdateManager(Banner.this);
				mUpdateManager.checkUpdateInfo();
			}
		}
	}

	@Override
	public void onBackPressed() {
		dialog =  new AlertDialog.Builder(this)  
		.setMessage("确定退出程序").setPositiveButton("确定",
				new DialogInterface.OnClickListener(){  
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming calls SysApplication's exit. The cancel button has no listener, so it
				// only dismisses the dialog.
				SysApplication.getInstance().exit();	}  
		}).setNegativeButton("取消",null).show();
	}
}
