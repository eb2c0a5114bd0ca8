package com.calravo.tenqiushi.utils;

/**
 * 旧版的全局状态
 */
public class Constants {

	/** 当前栏目：1 十句话，2 十张图，3 十糗事 */
	public static int type = 1;

	/** 进程内第一次显示列表 */
	public static boolean isFirst = true;

	/** 数据库空闲：加载内容时置为false，数据库读写结束后恢复为true */
	public static boolean DB_NOT_OPERATION = true;

	/** 数据库升级过，需要清除栏目的刷新记录 */
	public static boolean DB_UPGRADE = false;

	/** 旧的收藏数据需要迁移 */
	public static boolean FavDataErorr = false;

	/** 服务器要求显示广告 */
	public static boolean ADVISIBLE = false;

	/** 推荐应用正在下载 */
	public static boolean ONCLICKFALG = false;

	/** 服务器返回的错误信息 */
	public static String TOASTSTRING = "";

	/** 评论总楼层数与精华数 */
	public static int totalfloor;
	public static int jinhuanum;

	/** 评论列表请求时间 */
	public static long utime;

}
