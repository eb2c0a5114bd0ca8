/*
 * Turns an InputStream into a byte array or a decoded Bitmap. The stream is read to its end and
 * closed inside StreamToBytes, and StreamToAllBitmap decodes those bytes.
 */
package com.calravo.tenqiushi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流的转换
 */
public class StreamTranslateTools {

	/** 读完整个流，返回其中的字节 */
	public static byte[] StreamToBytes(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Bytes are read in 4096-byte chunks. A read can return fewer bytes, so only the first len
		// bytes of each chunk are written, and no stale bytes from an earlier read are copied.
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		return bos.toByteArray();
	}

	/** 读完整个流后解码成图片，不是图片时返回null */
	public static Bitmap StreamToAllBitmap(InputStream is) throws IOException {
		byte[] data = StreamToBytes(is);
		// BitmapFactory returns null when the bytes are not a decodable image. This includes an
		// empty stream, which yields a zero-length array.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

}
