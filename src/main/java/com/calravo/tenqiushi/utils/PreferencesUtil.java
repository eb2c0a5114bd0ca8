/*
 * Keeps per-column "saved today" records and the last started version code, all in the shared
 * preferences file MyConstant.PER_FILE. Every method builds a fresh Sputil over that file, so no
 * state is held here. saveChangeIndexContent writes today's date number under a per-type key, and
 * needChangeIndexContent checks that record. clearChangeTag removes the records for types 1 to 3.
 * setStarted stores the current version code, which isFirstStart reads back through ActivityUtil.
 */
package com.calravo.tenqiushi.utils;

import android.content.Context;

import com.calravo.tenqiushi.util.ActivityUtil;
import com.calravo.tenqiushi.util.MyConstant;
import com.calravo.tenqiushi.util.Sputil;

/**
 * 旧版的首次启动与栏目刷新记录，存在与util.Sputil相同的"my_sp"中
 */
public class PreferencesUtil {

	private static Sputil sp(Context context) {
		return new Sputil(context, MyConstant.PER_FILE);
	}

	/** 该栏目今天还没有保存过内容 */
	public static boolean needChangeIndexContent(Context context, int type) {
		return sp(context).needChangeIndexContent(context, type);
	}

	/** 记下该栏目今天已保存内容 */
	public static void saveChangeIndexContent(Context context, int type) {
		Sputil sp = sp(context);
		// The key is "save_date_" plus the column type, for example "save_date_2", with the value
		// from getDateByNumber. clearChangeTag removes this same key.
		sp.setValue("save_date_" + type, sp.getDateByNumber());
	}

	/** 清除全部栏目的记录，下次都从网络获取 */
	public static void clearChangeTag(Context context) {
		Sputil sp = sp(context);
		// Only types 1, 2 and 3 are cleared, so a record for any other type number stays.
		for (int type = 1; type <= 3; type++) {
			sp.remove("save_date_" + type);
		}
	}

	/** 这个版本第一次启动 */
	public static boolean isFirstStart(Context context) {
		return ActivityUtil.isFirstStart(sp(context));
	}

	public static void setStarted(Context context) {
		sp(context).setValue(MyConstant.VERSION, ActivityUtil.getVersionCode(context));
	}

}
