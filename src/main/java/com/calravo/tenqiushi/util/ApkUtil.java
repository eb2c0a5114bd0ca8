/*
 * Checks whether a package is installed and hands an APK file to the system installer through an
 * ACTION_VIEW intent; installApk only swaps the argument order.
 */
package com.calravo.tenqiushi.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class ApkUtil {

	public static boolean isPackageExists(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for an absent package, so reaching the
			// next line means it is installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 安装APK文件
	 */
	public static void install(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets the install screen start from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void installApk(File apk, Context context) {
		install(context, apk);
	}
}
