package com.jalviza.enuo.model;

/**
 * 安全支付的商户参数（getllpay）
 */
public class EnvConstants {
	public String id;//用户id
	public String reg_time;//用户注册时间
	public String PARTNER;//商户号
	public String RSA_PRIVATE;
	public String MD5_KEY;//MD5签名密钥
}
