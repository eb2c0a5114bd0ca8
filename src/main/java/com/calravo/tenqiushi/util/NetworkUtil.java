/*
 * Reports network availability and type from the active NetworkInfo, as MyConstant's error, wifi
 * or mobile strings.
 */
package com.calravo.tenqiushi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static boolean isAvailable(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * wifi / mobile / net_error
	 */
	public static String getNetType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected()) {
			return MyConstant.NET_ERROR;
		}
		// Any connected type other than wifi is reported as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? MyConstant.NET_WIFI : MyConstant.NET_MOBILE;
	}

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
