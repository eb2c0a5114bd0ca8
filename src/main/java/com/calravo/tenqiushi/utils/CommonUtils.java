/*
 * Older entry points kept as one-line delegations to the util package's network, toast, date,
 * device, animation, shortcut, image-size and MD5 helpers.
 */
package com.calravo.tenqiushi.utils;

import android.app.Activity;
import android.content.Context;

import com.calravo.tenqiushi.util.ActivityUtil;
import com.calravo.tenqiushi.util.DateTimeUtils;
import com.calravo.tenqiushi.util.DeviceUtil;
import com.calravo.tenqiushi.util.GravatarUtils;
import com.calravo.tenqiushi.util.NetworkUtil;

/**
 * 旧版的常用工具，交给util包中的同名工具去做
 */
public class CommonUtils {

	public static boolean hasNetwork(Context context) {
		return NetworkUtil.isAvailable(context);
	}

	/** "wifi"、"mobile"或"net_error" */
	public static String getNetType(Context context) {
		return NetworkUtil.getNetType(context);
	}

	public static void showToast(Context context, String text) {
		ActivityUtil.show(context, text);
	}

	/** 当天的日期，同一天内不变 */
	public static long getTime() {
		// This is today's local midnight in milliseconds from DateTimeUtils.getYMD, or 0 if that
		// parse fails.
		return DateTimeUtils.getYMD();
	}

	public static String getImei(Context context) {
		return DeviceUtil.getImei(context);
	}

	/** finish为true时是关闭界面的动画，否则是打开界面的动画 */
	public static void runActivityAnim(Activity activity, boolean finish) {
		ActivityUtil.runActivityAnim(activity, finish);
	}

	public static boolean ifAddShortCut(Context context) {
		return ActivityUtil.ifAddShortCut(context);
	}

	public static void addShortCut(Activity activity) {
		ActivityUtil.addShortCut(activity);
	}

	public static int dip2px(Context context, int dip) {
		return ImageHandler.dip2px(context, dip);
	}

	public static String Md5(String str) {
		// Lowercase 32-character hex MD5 of the string's UTF-8 bytes.
		return GravatarUtils.Md5(str);
	}

}
