/*
 * Finds installed apps that accept a plain-text ACTION_SEND share and picks out three of them by
 * fixed package name; it also checks whether a named package is installed. getPackgeList calls
 * getShareApps for the query, then fills an ApkInfo from each result.
 */
package com.calravo.tenqiushi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.calravo.tenqiushi.vo.ApkInfo;

import java.util.ArrayList;
import java.util.List;

public class PackageUtil {
	public static ArrayList<ApkInfo> getPackgeList(Context context) {
		Log.i("AD", "分享界面测试二");
		PackageManager pManager = context.getPackageManager();
		ArrayList<ApkInfo> infoList = new ArrayList<ApkInfo>();
		// 通过getShareApps方法来获取第三方分享应用的信息
		List<ResolveInfo> apps = getShareApps(pManager);
		// 如果没有可用的分享APP，则直接返回null
		if (apps == null) {
			// Null comes back only when the query result itself is null; an empty result still
			// yields the three-slot list.
			infoList = null;
			return infoList;
		}
		ApkInfo apk_0 = null;
		ApkInfo apk_1 = null;
		ApkInfo apk_2 = null;
		// 使用List<ResolveInfo> apps封装应用程序的信息。
		// 可通过for循环遍历出该List<>内的信息
		for (ResolveInfo app : apps) {
			ApkInfo apk = new ApkInfo();
			// 应用程序的标签
			apk.setAppName(app.loadLabel(pManager).toString());
			// 应用程序的包名
			apk.setAppPackName(app.activityInfo.packageName);
			// 应用程序的LauncherActivity
			apk.setAppLauncherClassName(app.activityInfo.name);
			// If one package has several matching activities, the later one in query order
			// replaces the earlier one.
			String packName = app.activityInfo.packageName;
			if (packName.equals("com.qzone")) {
				apk_0 = apk;
			} else if (packName.equals("com.sina.weibo")) {
				apk_1 = apk;
			} else if (packName.equals("com.tencent.mm")) {
				apk_2 = apk;
			}
		}
		// The list always holds exactly three entries in this fixed order, each null when its
		// package was not found, so callers index by position and must check for null.
		infoList.add(apk_0);
		infoList.add(apk_1);
		infoList.add(apk_2);
		return infoList;
	}

	/**
	 * 
	 * 查看某一浏览器是否安装
	 * 
	 * @param bw
	 *            浏览器的报名
	 * @return true 该浏览器已经安装，false 则没有安装
	 */
	public static boolean checkBrowser(Context mContext, String bw) {
		boolean bT = false;
		if (bw == null || "".equals(bw))
			return bT;
		try {
			// The flag also lets packages that were uninstalled but kept their data count as
			// installed.
			mContext.getPackageManager()
					.getApplicationInfo(bw,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			bT = true;
		} catch (PackageManager.NameNotFoundException e) {
			// 没有安装该浏览器时抛出来的异常
		}
		return bT;
	}
	public static List<ResolveInfo> getShareApps(PackageManager pManager) {
		// 封装应用信息的数组
		List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
		// 创建ACTION_SEND的Intent
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		// 设置CATEGORY属性
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// 设置MIME类型
		intent.setType("text/plain");
		// 通过queryIntentActivities获取符合上述intent条件的应用
		mApps = pManager.queryIntentActivities(intent, 0);
		// 返回符合条件的应用List<>
		return mApps;
	}
}
