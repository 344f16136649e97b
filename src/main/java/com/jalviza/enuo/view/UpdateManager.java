/*
 * Shows a one-button notice that a newer version exists; the button has no listener, so it only
 * dismisses the dialog.
 */
package com.jalviza.enuo.view;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 提示有新版本（不下载、不安装）
 */
public class UpdateManager {
	private Activity mContext;

	public UpdateManager(Activity context) {
		this.mContext = context;
	}

	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新")
				.setMessage("有最新的软件包，请到应用市场下载更新")
				.setPositiveButton("确定", null).show();
	}
}
