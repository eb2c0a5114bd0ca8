package com.calravo.tenqiushi.utils;

import android.content.Context;

import java.io.File;

/**
 * 图片的磁盘缓存目录
 */
public class DiskLruCache {

	/** 应用缓存目录（外部存储可用时在外部）下名为uniqueName的目录 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File cacheDir = context.getExternalCacheDir();
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		return new File(cacheDir, uniqueName);
	}

	/** 删除缓存目录中的全部文件 */
	public static void clearCache(Context context, String uniqueName) {
		File[] files = getDiskCacheDir(context, uniqueName).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

}
