/*
 * Counts down 60 seconds in 1-second ticks on a TextView, blocking clicks while it ticks and
 * restoring the text captured at construction when done.
 */
package com.jalviza.enuo.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码重发倒计时
 */
public class MyCountTimer extends CountDownTimer {
	private TextView view;
	private CharSequence text;

	public MyCountTimer(TextView view) {
		super(60000, 1000);
		this.view = view;
		this.text = view.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		view.setClickable(false);
		view.setText(millisUntilFinished / 1000 + "秒后重发");
	}

	@Override
	public void onFinish() {
		view.setText(text);
		view.setClickable(true);
	}
}
