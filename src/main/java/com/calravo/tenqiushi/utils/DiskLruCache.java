/*
 * Clears the whole ImageLoader disc cache; neither argument affects what is removed.
 */
package com.calravo.tenqiushi.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片的磁盘缓存
 */
public class DiskLruCache {

	/** 旧版列表的图片都在ImageLoader的磁盘缓存中（见MyApplication），uniqueName为旧版的缓存名 */
	public static void clearCache(Context context, String uniqueName) {
		ImageLoader.getInstance().clearDiscCache();
	}

}
