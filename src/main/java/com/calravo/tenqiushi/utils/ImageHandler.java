/*
 * Scales a bitmap to the screen width less a dp margin, keeping its aspect ratio, and writes
 * bitmaps as PNG files into a ten/cache folder on external storage; dip2px turns the margin into
 * pixels for the scaling method.
 */
package com.calravo.tenqiushi.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class ImageHandler {
	private static final String TAG = "ImageHandler";

	public static Bitmap adjustIamgeFitScreen(Bitmap bm, int minus,
			Activity activity) {
		int bww = bm.getWidth();
		int bhh = bm.getHeight();
		int newWidth;
		int newHeight;
		float sWidth;
		float sHeight;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1080 px wide screen, minus 10 dp at density 3.0 (30 px), gives newWidth 1050.
		newWidth = dm.widthPixels - dip2px(activity.getApplicationContext(), minus); // 去除留白部分的宽度，用dip来去除
		// The height follows the width ratio, so a 500x300 bitmap becomes 1050x630 and both scale
		// factors below come out as 2.1.
		newHeight = (int) (newWidth * 1.0 / bww * bhh); // 依照宽的关系保证图片的比例不变
		sWidth = ((float) newWidth) / bww; // 计算宽度的缩放比
		sHeight = ((float) newHeight) / bhh; // 计算高度的缩放比
		Matrix mat = new Matrix(); // 建立比例矩阵
		mat.postScale(sWidth, sHeight); // 参照比例矩阵进行缩放
		return Bitmap.createBitmap(bm, 0, 0, bww, bhh, mat, true); // 创建新的图片对象，并带比例矩阵
	}

	public static void compressImageToSD(Bitmap bmp, String fileName) {
		File sdRoot = Environment.getExternalStorageDirectory();
		String dir = "ten";
		File fileDir = new File(sdRoot, dir);
		if (!fileDir.exists() && !fileDir.isDirectory()) {
			fileDir.mkdir();
		}

		// The cache folder is made only after its parent, since mkdir creates a single level.
		File cacheDir = new File(fileDir, "cache");
		if (!cacheDir.exists() && !cacheDir.isDirectory()) {
			cacheDir.mkdir();
		}
		// 压缩Bitmap并存储
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(new File(cacheDir,fileName));
			// PNG is lossless, so the quality argument of 100 has no effect; a file of the same
			// name is overwritten.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.close();
		} catch (Exception e) {
			Log.i(TAG, "广告是一条：Qtype=7 小编推荐 对应的广告存储失败");
			e.printStackTrace();
		}

	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 3 dp
		// at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

}
