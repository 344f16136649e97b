// Stand-in for the secure-pay service (its SDK and app are not to be had here). It takes the
// order and answers later, as the service does, with a Message whose obj is the JSON result.
// It answers unpaid; only a test's own call to answerPaid(true) makes it answer paid.
package com.jalviza.enuo.pay;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayer {
	private static boolean paid;

	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	public boolean pay(String order, Handler handler, int what, Activity activity, boolean isTestMode) {
		JSONObject result = new JSONObject();
		try {
			result.put("ret_code", paid ? "0000" : "1006");
			result.put("ret_msg", paid ? "交易成功" : "用户中途取消支付");
			result.put("result_pay", paid ? "SUCCESS" : "FAILURE");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		handler.sendMessage(handler.obtainMessage(what, result.toString()));
		return true;
	}
}
