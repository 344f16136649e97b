/*
 * Signs a parameter string with MD5 over the content plus "&key=" plus the key, encoded as UTF-8,
 * and returns 32 lowercase hex digits.
 */
package com.jalviza.enuo.pay;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5签名
 */
public class Md5Algorithm {
	private static Md5Algorithm instance;

	public static Md5Algorithm getInstance() {
		if (instance == null) {
			instance = new Md5Algorithm();
		}
		return instance;
	}

	/** 待签名串后接 &key=商户密钥，取其MD5（小写十六进制） */
	public String sign(String content, String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((content + "&key=" + key).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives a value from 0 to 255, so byte -1 prints as "ff"; %02x pads small
				// values, e.g. 10 prints as "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
