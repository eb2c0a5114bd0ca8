/*
 * Date helpers built on the default calendar and time zone: the week of the year, a formatted
 * "now" for pull-to-refresh, and millisecond values for today's date or the current hour and
 * minute.
 */
package com.calravo.tenqiushi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

	/**
	 * 今天是一年中的第几周
	 */
	public static int getWeekNum() {
		return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * 下拉刷新显示的当前时间
	 */
	public static String getPullCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
	}

	/**
	 * 今天零点的毫秒数
	 */
	public static long getYMD() {
		return parse("yyyy-MM-dd");
	}

	/**
	 * 当前的小时分钟（只含时分）的毫秒数
	 */
	public static long getHM() {
		return parse("HH:mm");
	}

	private static long parse(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		try {
			// Formatting now with the pattern and parsing it back drops every field the pattern
			// lacks: "yyyy-MM-dd" gives today's local midnight, and "HH:mm" at 14:30 gives 14:30
			// on 1 January 1970 local time. A parse failure returns 0.
			return format.parse(format.format(new Date())).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
