package com.calravo.tenqiushi;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

	private static MyApplication instance;

	// 当前栏目：1 十句话，2 十幅图，3 十糗事
	public static int type = 3;
	// 分享题目后回来时显示答案
	public static boolean specialAction;
	public static boolean isShowResult;

	private List<Activity> activityList = new LinkedList<Activity>();
	private int responseErrorCode;
	// 当前题目的类型 Qtype
	private int sharebuttonfalg;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 图片缓存放在 getCacheDir()，文件名为 url.hashCode()，分享时按此查找缩略图
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.discCache(new UnlimitedDiscCache(getCacheDir(), new HashCodeFileNameGenerator()))
				.build();
		ImageLoader.getInstance().init(config);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有记录的Activity并退出应用
	 */
	public void exit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void setResponseErrorCode(int responseErrorCode) {
		this.responseErrorCode = responseErrorCode;
	}

	public int getSharebuttonfalg() {
		return sharebuttonfalg;
	}

	public void setSharebuttonfalg(int sharebuttonfalg) {
		this.sharebuttonfalg = sharebuttonfalg;
	}
}
