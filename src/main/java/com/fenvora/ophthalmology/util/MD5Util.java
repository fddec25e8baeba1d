/*
 * Builds request tokens as lowercase hex MD5 digests of the UTF-8 bytes of a string.
 */
package com.fenvora.ophthalmology.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按键名排序拼成字符串，再加上密钥和接口名做MD5
 */
public class MD5Util {

	public static String getToken(Map<String, Object> map, String key, String method) {
		StringBuilder sb = new StringBuilder();
		// TreeMap sorts by key, so the result does not depend on map order; null values are
		// skipped, e.g. {b=2, a=1} gives "a=1&b=2&" before key and method.
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(map).entrySet()) {
			if (entry.getValue() != null) {
				sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
		}
		return md5(sb.append(key).append(method).toString());
	}

	public static String getToken1(String key, String method) {
		return md5(key + method);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Two zero-padded hex digits per byte, so the result is always 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
