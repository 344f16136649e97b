/*
 * Turns a PayOrder into payment parameters by reflection. params collects each non-empty value of
 * a String getter, keyed by the lowercased name after "get" and sorted in a TreeMap. sortParam
 * joins them without sign into the string to be signed, and toJSONString serializes them with sign
 * included.
 */
package com.jalviza.enuo.pay;

import android.app.Activity;
import android.app.AlertDialog;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 支付辅助：订单参数的排序串、JSON串与提示框
 */
public class BaseHelper {

	/** 订单中非空的参数，按参数名排序（sign 除外） */
	private static Map<String, String> params(PayOrder order) {
		Map<String, String> map = new TreeMap<String, String>();
		for (Method m : PayOrder.class.getMethods()) {
			if (m.getName().startsWith("get") && m.getReturnType() == String.class) {
				try {
					String value = (String) m.invoke(order);
					if (value != null && value.length() > 0) {
						// getMoney_order becomes money_order, so keys match PayOrder's field
						// names; getClass is excluded by the String return-type test.
						map.put(m.getName().substring(3).toLowerCase(), value);
					}
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return map;
	}

	/** 待签名串：k1=v1&k2=v2...，不含 sign */
	public static String sortParam(PayOrder order) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params(order).entrySet()) {
			if (e.getKey().equals("sign")) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			// E.g. money_order=0.01, no_order=A1 and sign=x give "money_order=0.01&no_order=A1".
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	public static String toJSONString(PayOrder order) {
		return new JSONObject(params(order)).toString();
	}

	/** 解析失败时返回空对象 */
	public static JSONObject string2JSON(String str) {
		try {
			return new JSONObject(str);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public static void showDialog(Activity context, String title, String msg, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title)
				.setMessage(msg).setPositiveButton("确定", null).show();
	}
}
