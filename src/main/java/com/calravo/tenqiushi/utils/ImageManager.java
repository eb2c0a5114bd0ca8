/*
 * Keeps one process-wide instance that shows list images through ImageLoader, with memory and disc
 * caching and one placeholder for every non-loaded state.
 */
package com.calravo.tenqiushi.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 列表图片的加载：先内存，再ImageLoader的磁盘缓存（见MyApplication），最后网络
 */
public class ImageManager {

	private static ImageManager instance;

	/**
	 * Lazy creation is synchronized, so concurrent first calls share one instance; the context is
	 * not kept.
	 */
	public static synchronized ImageManager from(Context context) {
		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}

	/** 加载中、地址为空或失败时显示stubRes */
	public void displayImage(ImageView view, String url, int stubRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(stubRes)
				.showImageForEmptyUri(stubRes).showImageOnFail(stubRes).cacheInMemory(true).cacheOnDisc(true).build();
		// ImageLoader must already be initialised, as in MyApplication, or displayImage fails.
		ImageLoader.getInstance().displayImage(url, view, options);
	}

}
