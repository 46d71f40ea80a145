/*
 * Hashes a string to an MD5 hex string with MessageDigest.
 */
package com.brivezo.util;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public final class MD5 {

	/**
	 * 计算字符串(UTF-8)的MD5
	 * @return 32位小写十六进制字符串，出错时为null
	 */
	public static String makeMd5(String source) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(source.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0 to 255, so %02x prints two digits; byte -1
				// gives ff. A null source fails in getBytes, and the method returns null.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
