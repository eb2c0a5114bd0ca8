/*
 * Re-encodes a bitmap as JPEG at falling quality until the bytes fit 32K, then decodes the result
 * back into a new Bitmap.
 */
package com.calravo.tenqiushi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

	/**
	 * 压缩图片到32K以内（微信缩略图的上限）
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Quality steps 100, 90 … 10, so there are at most nine re-encodes; at 10 the loop stops
		// even if the data is still over 32K.
		while (baos.size() > 32 * 1024 && options > 10) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		byte[] data = baos.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
