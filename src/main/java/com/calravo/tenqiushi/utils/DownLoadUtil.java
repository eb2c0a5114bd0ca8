/*
 * Runs downloads on plain background threads. getImagePath fetches a text body holding an image
 * address and posts it to a Handler. getFileFromNet saves a URL into a file chosen by mode, then
 * installs it as an APK or shows it in an ImageView on the UI thread. Files are written to a
 * ".tmp" sibling and renamed only when complete, and the shared Constants.ONCLICKFALG flag is
 * cleared whenever an APK download ends.
 */
package com.calravo.tenqiushi.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.calravo.tenqiushi.ui.BaseActivity;
import com.calravo.tenqiushi.util.FileUtil;
import com.calravo.tenqiushi.util.InputStreamUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载图片与安装包
 */
public class DownLoadUtil {

	/** 图片地址的消息 */
	private static final int IMAGE_PATH = 990;

	/** 图片保存到/sdcard/ten/cache/文件名，并显示在iv上 */
	private static final int MODE_ICON = 1;

	/** 安装包保存到fileName所指的路径后安装 */
	private static final int MODE_APK = 2;

	/** 闪屏图片保存到界面的cache目录 */
	private static final int MODE_SPLASH = 3;

	/**
	 * 请求url，服务器返回图片的地址，成功时发送消息990，obj为该地址
	 */
	public static void getImagePath(final String url, final Handler handler) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					if (conn.getResponseCode() == 200) {
						// The body is read as UTF-8 and trimmed; a blank body sends nothing.
						String path = InputStreamUtil.toString(conn.getInputStream()).trim();
						if (path.length() > 0) {
							// Failure sends no message at all, so the handler only ever sees what
							// = 990 with the address string as obj.
							handler.sendMessage(handler.obtainMessage(IMAGE_PATH, path));
						}
					}
				} catch (Exception e) {
					LogUtil.e("DownLoadUtil", "getImagePath " + e);
				}
			}
		}.start();
	}

	/**
	 * 在后台把url下载成文件，mode见MODE_ICON、MODE_APK、MODE_SPLASH
	 */
	public static void getFileFromNet(final String url, final String fileName, final int mode, final Activity activity,
			final ImageView iv, int size) {
		final File file;
		// For APK mode fileName is a full path. Splash mode needs activity to be a BaseActivity.
		// Any mode other than 2 or 3 takes the icon location.
		if (mode == MODE_APK) {
			file = new File(fileName);
		} else if (mode == MODE_SPLASH) {
			file = new File(((BaseActivity) activity).cache, fileName);
		} else {
			file = new File(new File(new File(Environment.getExternalStorageDirectory(), "ten"), "cache"), fileName);
		}
		new Thread() {
			public void run() {
				try {
					boolean ok = download(url, file);
					if (ok && mode == MODE_APK) {
						ApkHandUtils.installApk(file, activity.getApplicationContext());
					} else if (ok && mode == MODE_ICON && iv != null) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// Setting inDensity equal to inTargetDensity makes the decoder skip
						// density scaling, so the bitmap keeps its pixel size.
						opts.inDensity = activity.getResources().getDisplayMetrics().densityDpi;
						opts.inTargetDensity = opts.inDensity;
						final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
						// The view is only touched on the UI thread; the decode above stays on the
						// background thread.
						activity.runOnUiThread(new Runnable() {
							public void run() {
								iv.setImageBitmap(bitmap);
							}
						});
					}
				} finally {
					// The flag is cleared for APK mode whether the download succeeded, failed or
					// threw.
					if (mode == MODE_APK) {
						Constants.ONCLICKFALG = false;
					}
				}
			}
		}.start();
	}

	/** 下载到临时文件，完整后再改名，失败时返回false */
	private static boolean download(String url, File file) {
		// Writing to path plus ".tmp" means a half-finished download never appears under the final
		// name.
		File tmp = new File(file.getPath() + ".tmp");
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() != 200) {
				return false;
			}
			// replace is true, so a stale ".tmp" from an earlier attempt is deleted first.
			FileUtil.save(conn.getInputStream(), tmp.getPath(), true);
			return tmp.renameTo(file);
		} catch (Exception e) {
			LogUtil.e("DownLoadUtil", "download " + url + " " + e);
			// A partial temporary file is removed after any error.
			tmp.delete();
			return false;
		}
	}

}
