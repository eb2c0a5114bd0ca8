/*
 * Decides whether a string counts as empty: it is null, it is only whitespace, or it is the text
 * "null" after trimming.
 */
package com.calravo.tenqiushi.utils;

public class StringUtils {

	/** null、空白或json里的"null"都算空 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

}
