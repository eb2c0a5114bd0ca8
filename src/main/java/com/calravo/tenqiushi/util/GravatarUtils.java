/*
 * Computes the MD5 of a string's UTF-8 bytes as lowercase hex; Md5 is another name for getHash.
 */
package com.calravo.tenqiushi.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GravatarUtils {

	/**
	 * 字符串的MD5（小写十六进制）
	 */
	public static String getHash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0..255, and %02x pads it: -1
				// becomes "ff", 10 becomes "0a", giving 32 characters for the 16-byte digest.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Checked exceptions are rethrown unchecked, so callers never see them declared.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String Md5(String text) {
		return getHash(text);
	}
}
