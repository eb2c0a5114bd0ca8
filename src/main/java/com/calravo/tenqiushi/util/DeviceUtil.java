/*
 * Reports whether external storage is mounted, and gives a device identifier: the telephony device
 * ID when available, otherwise the ANDROID_ID secure setting.
 */
package com.calravo.tenqiushi.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtil {

	/**
	 * SD卡是否可用
	 */
	public static boolean isAvailableSDK() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			// A null device ID, like a SecurityException, falls through to the ANDROID_ID fallback
			// below.
			if (imei != null) {
				return imei;
			}
		} catch (SecurityException e) {
			// 新系统不再给出IMEI
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
