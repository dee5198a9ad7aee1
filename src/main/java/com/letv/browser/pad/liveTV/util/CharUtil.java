/*
 * Two string helpers: one zero-pads small non-negative integers to three digits, the other
 * hex-encodes the MD5 digest of a string.
 */
package com.letv.browser.pad.liveTV.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CharUtil {

	/**
	 * 变更 INTEGER 型为 String，0到99之间补零至三位
	 */
	public static String integerToString(int i) {
		String str = null;
		// Examples: 7 gives "007" and 42 gives "042"; 100 and above, and negatives such as -5,
		// come back unpadded.
		if (i >= 0 && i < 10) {
			str = "00" + String.valueOf(i);
		} else if (i >= 10 && i < 100) {
			str = "0" + String.valueOf(i);
		} else {
			str = String.valueOf(i);
		}
		return str;
	}

	/**
	 * 计算字符串的MD5值，返回小写十六进制字符串，失败时返回null
	 */
	public static String stringToMD5(String checkStr) {
		String resultStr = null;
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			byte[] checkStrBytes = md.digest(checkStr.getBytes("UTF-8"));
			StringBuilder hexString = new StringBuilder(checkStrBytes.length * 2);
			for (byte b : checkStrBytes) {
				// toHexString drops a leading zero, so bytes below 0x10 get one added; the 16
				// digest bytes therefore always give 32 characters.
				if ((b & 0xFF) < 0x10) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(b & 0xFF));
			}
			resultStr = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return resultStr;
	}
}
