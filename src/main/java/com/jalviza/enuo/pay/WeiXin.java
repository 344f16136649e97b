package com.jalviza.enuo.pay;

/**
 * 注册微信支付
 *
 */
public class WeiXin {
	
	/**
	 * 对应的微信APP_ID
	 */
	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
}
