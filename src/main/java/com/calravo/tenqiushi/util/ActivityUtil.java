/*
 * Static helpers for activities and for the app as a whole. They detect a first start by comparing
 * a stored version code with the installed one, pick open or close transition animations, check
 * for and request a launcher shortcut, show toasts, size an image to a fraction of the screen
 * width and hide the soft keyboard. The methods share no state. Each works only from the Context,
 * Activity or view passed in, except that isFirstStart reads the version code through the
 * application instance.
 */
package com.calravo.tenqiushi.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.calravo.tenqiushi.MyApplication;
import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.utils.PackageUtil;

import java.util.List;

public class ActivityUtil {

	/**
	 * 保存的版本号与当前版本不同（首次安装或升级后）即为首次启动
	 */
	public static boolean isFirstStart(Sputil sp) {
		// With nothing stored, the default 0 is compared, so any non-zero installed version code
		// counts as a first start; if the version lookup itself fails, both sides are 0 and the
		// result is false.
		return sp.getValue(MyConstant.VERSION, 0) != getVersionCode(MyApplication.getInstance());
	}

	public static int getVersionCode(Context context) {
		try {
			// A missing package yields 0, the same value isFirstStart uses as its default.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Activity切换动画，close 为true时是关闭的动画
	 */
	public static void runActivityAnim(Activity activity, boolean close) {
		if (close) {
			activity.overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
		} else {
			activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
		}
	}

	/**
	 * 桌面上是否已有本应用的快捷方式
	 */
	public static boolean ifAddShortCut(Context context) {
		boolean added = false;
		String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		ContentResolver cr = context.getContentResolver();
		// The launcher favorites provider is queried by the app's label; any failure, including a
		// launcher that lacks this provider, leaves added false.
		Uri uri = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
		try {
			Cursor c = cr.query(uri, new String[] {"title"}, "title=?", new String[] {title}, null);
			if (c != null) {
				// A row with a matching title means a shortcut exists; a null cursor also counts
				// as not added.
				added = c.getCount() > 0;
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return added;
	}

	public static void addShortCut(Context context) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
		// The "duplicate" extra set to false asks the launcher not to add a second icon with the
		// same name.
		shortcut.putExtra("duplicate", false);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
		// The shortcut is only requested by broadcast; nothing here reports whether the launcher
		// accepted it.
		context.sendBroadcast(shortcut);
	}

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 分享应用列表：0 QQ空间，1 新浪微博，2 微信
	 */
	public static List getPackgeList(Context context) {
		return PackageUtil.getPackgeList(context);
	}

	/**
	 * 按屏幕宽度的 1/factor 计算图片显示的宽高 {宽, 高}，保持图片比例
	 */
	public static float[] getBitmapConfiguration(Bitmap bitmap, ImageView imageView, float factor) {
		// The width is screen pixels divided by factor, e.g. 1080 / 2 = 540.
		float width = imageView.getContext().getResources().getDisplayMetrics().widthPixels / factor;
		if (bitmap == null) { // 地址为空时图片加载器不给图片，按正方形显示
			return new float[] {width, width};
		}
		// Height keeps the bitmap's aspect ratio: for a 400x300 bitmap and width 540, height = 540
		// * 300 / 400 = 405.
		float height = width * bitmap.getHeight() / bitmap.getWidth();
		return new float[] {width, height};
	}

	public static void hideSoftInput(Activity activity) {
		// This only changes the window's soft input mode, whereas closeSoftInput hides a keyboard
		// already open for the given field's window.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public static void closeSoftInput(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
