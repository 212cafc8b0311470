/*
 * Hashes a string's UTF-8 bytes with MD5 and formats the digest as hex.
 */
package com.eldato.ymapp.utils;

import java.security.MessageDigest;

public class MD5Util {

	/**
	 * MD5加密，返回32位小写十六进制字符串
	 */
	public static String string2MD5(String inStr) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(inStr.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff maps the signed byte to 0..255 so %02x writes exactly two
				// digits; byte -1 gives "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
