/*
 * Typed get and set over one private SharedPreferences file, plus checks of whether today's
 * yyyyMMdd string differs from dates stored under fixed keys. Those checks only read their keys;
 * writing the date back is left to callers.
 */
package com.calravo.tenqiushi.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SharedPreferences 的封装
 */
public class Sputil {

	private SharedPreferences sp;

	public Sputil(Context context, String name) {
		// Each distinct name opens its own private preferences file.
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public int getValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public long getValue(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public boolean getValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setValue(String key, String value) {
		// Each setter commits one key synchronously before returning.
		sp.edit().putString(key, value).commit();
	}

	public void setValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void setValue(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public void setValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}

	/**
	 * 今天的日期，如 20131105
	 */
	public String getDateByNumber() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/**
	 * 与 save_date 记录的日期不同（跨天）时返回true
	 */
	public boolean dateChang() {
		// The empty default means a missing save_date always counts as a change of day.
		return !getDateByNumber().equals(getValue("save_date", ""));
	}

	/**
	 * 该栏目今天还没有从网络取过内容时返回true
	 */
	public boolean needChangeIndexContent(Context context, int type) {
		// The key is built per section, e.g. type 2 reads "save_date_2".
		return !getDateByNumber().equals(getValue("save_date_" + type, ""));
	}

	/**
	 * 与 push_date 记录的日期不同时返回true
	 */
	public boolean pushMessageDateChang() {
		return !getDateByNumber().equals(getValue("push_date", ""));
	}
}
