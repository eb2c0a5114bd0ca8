/*
 * Splash screen that decides where the app goes at launch. On creation it stores the push device
 * token and makes a ten/cache folder on mounted external storage. It also starts a background
 * download of a weekly splash image named by week number. A first start goes straight to the guide
 * screen. Otherwise the current week's cached image, or the bundled logo, is shown for one second
 * before the home screen opens.
 */
package com.calravo.tenqiushi.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.calravo.tenqiushi.MyApplication;
import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.util.ActivityUtil;
import com.calravo.tenqiushi.util.DateTimeUtils;
import com.calravo.tenqiushi.util.FileUtil;
import com.calravo.tenqiushi.util.LogUtil;
import com.calravo.tenqiushi.util.MyAsyncTask;
import com.calravo.tenqiushi.util.Sputil;
import com.calravo.tenqiushi.util.UmengUtils;
import com.igexin.slavesdk.MessageManager;
import com.tencent.cloudsdk.tsocket.GlobalContext;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 
 * 闪屏
 */
public class SplashActivity extends Activity {
	private static final String TAG = "SplashActivity";

	private RelativeLayout rl_logo;

	private Intent intent;// 携带跳转页面的信息

	private Sputil sp;

	private File cacheFiles;

	/**
	 * Holds the delayed start of the home screen so onDestroy can remove it.
	 */
	private Handler hand = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash);
		// Type 3 is also sent as the type field of the splash request.
		MyApplication.type = 3;
		MessageManager.getInstance().initialize(getApplicationContext());
		sp = new Sputil(SplashActivity.this, "my_sp");
		// 将设备的Token存本地
		String device_tokens = UmengUtils.getDeviceTokens(getApplicationContext());
		LogUtil.i(TAG, "device_tokens:" + device_tokens);
		sp.setValue("device_tokens", device_tokens);
		// cacheFiles stays null when external storage is not mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断外部存在是否手机挂载！
			File root = Environment.getExternalStorageDirectory();
			File tenFiles = new File(root, "ten");
			if (!tenFiles.exists() && !tenFiles.isDirectory()) {
				tenFiles.mkdir();
			}
			cacheFiles = new File(tenFiles, "cache");
			if (!cacheFiles.exists() && !cacheFiles.isDirectory()) {
				cacheFiles.mkdir();
			}
		}
		// 将每周的闪屏的图片下载存储到本地
		downSplashLogo(DateTimeUtils.getWeekNum());
		StatService.trackCustomEvent(this, "onCreate", "");
		StatService.trackCustomEvent(this, "onLaunch", "");
		MyApplication.getInstance().addActivity(SplashActivity.this);
		GlobalContext.setContext(this);
		rl_logo = (RelativeLayout) findViewById(R.id.rl_logo);
		// 友盟统计入口
		if (!"".equals(sp.getValue("push_content_3", ""))) {
			MobclickAgent.onEvent(getApplicationContext(), sp.getValue("push_content_3", ""));
		}
		selecteGoActivty();

	}

	/**
	 * 图片下载保存到sd卡
	 * 
	 * @param weekNum
	 *            当前哪一周
	 */
	private void downSplashLogo(int weekNum) {
		LogUtil.i(TAG, "下载闪屏涂片 对应的周实在那周weekNum：" + weekNum);
		// The file fetched is named for the week after weekNum, while start shows the current
		// week's image. For week 10 it fetches logo11.png, deletes logo9.png and shows logo10.png.
		// Nothing happens when the file already exists.
		File logoPicName = new File(cacheFiles, "logo" + (weekNum + 1) + ".png");
		// 判断有没有存在
		if (!logoPicName.exists()) {
			deleteImageFile(weekNum - 1);
			String logoName = "logo" + (weekNum + 1) + ".png";
			String logoPath = cacheFiles + "/" + logoName;
			// The data parameter is the JSON from generateWeekParams, for the same week number as
			// the file name.
			String requestUrl = "http://app.example/android/showpic.php?data="
					+ generateWeekParams(weekNum + 1);
			LogUtil.i(TAG, "请求的参数闪屏的地址是多少：" + requestUrl);
			LogUtil.i(TAG, "闪屏存储的路径是：" + logoPath);
			MyAsyncTask task = new MyAsyncTask();
			// MyAsyncTask receives the URL first, then the target path.
			task.execute(requestUrl, logoPath);
		}
	}

	/**
	 * 删除闪屏的图片文件
	 */
	private void deleteImageFile(int weekNum) {
		File logoPicFile = new File(cacheFiles, "logo" + weekNum + ".png");
		if (logoPicFile.exists()) {
			FileUtil.deleteFile(logoPicFile);
		}
	}

	/**
	 * 生成请求的参数
	 * 
	 * @param weekNum
	 *            当前哪一周
	 */
	private String generateWeekParams(int weekNum) {
		// Builds JSON such as {"app_key":"android","week":11,"type":3,"versionCode":...}.
		JSONObject json = new JSONObject();
		json.put("app_key", "android");
		json.put("week", weekNum);
		json.put("type", MyApplication.type);
		json.put("versionCode", ActivityUtil.getVersionCode(SplashActivity.this));
		return json.toJSONString();
	}

	private void selecteGoActivty() {
		if (ActivityUtil.isFirstStart(sp)) {// 首次安装启动引导页面
			intent = new Intent(SplashActivity.this, GuideActivity.class);
			startActivity(intent);
			finish();
			ActivityUtil.runActivityAnim(SplashActivity.this, false);// 添加动画
		} else {// 再次开启客户端，显示本周闪屏图后进入首页

			final File logoPath = new File(cacheFiles, "logo" + DateTimeUtils.getWeekNum() + ".png");
			// A length above 0.5 means at least one byte. A missing or empty file is deleted, and
			// the bundled logo is shown instead.
			if (logoPath.exists() && logoPath.length() > 0.5) {
				Drawable drawable = Drawable.createFromPath(logoPath.getAbsolutePath());
				rl_logo.setBackgroundDrawable(drawable);
			} else {
				if (logoPath != null) {
					FileUtil.deleteFile(logoPath);
				}
				rl_logo.setBackgroundResource(R.drawable.logo);
			}
			// Home opens after 1000 ms, and this activity finishes.
			hand.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
					startActivity(intent);
					finish();
					ActivityUtil.runActivityAnim(SplashActivity.this, false);// 添加动画
				}
			}, 1000);

		}
	}

	@Override
	protected void onDestroy() {
		// Leaving before the second is up drops the pending start of the home screen.
		hand.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
