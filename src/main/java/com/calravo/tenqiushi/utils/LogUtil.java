/*
 * Forwards each info and error log call unchanged to com.calravo.tenqiushi.util.LogUtil, so
 * callers of this older utils package log the same way.
 */
package com.calravo.tenqiushi.utils;

/**
 * 旧版的日志入口，与util.LogUtil相同
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		com.calravo.tenqiushi.util.LogUtil.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		com.calravo.tenqiushi.util.LogUtil.e(tag, msg);
	}

}
