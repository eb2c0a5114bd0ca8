/*
 * File helpers: delete a file, create a directory tree, remove a directory via the rm command,
 * copy a stream into a file, and compare a local file's length with the Content-Length of a URL.
 */
package com.calravo.tenqiushi.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtil {

	public static void deleteFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	public static void makeDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 用系统命令删除目录
	 */
	public static boolean deleteDirectoryWithOSNative(String path) throws IOException {
		// Each path is passed as a single argument without a shell; true is returned only for exit
		// status 0, and an interrupted wait gives false.
		Process process = Runtime.getRuntime().exec(new String[] {"rm", "-r", path});
		try {
			return process.waitFor() == 0;
		} catch (InterruptedException e) {
			return false;
		}
	}

	/**
	 * 把流保存到文件，replace 为true时先删除已有的文件
	 */
	public static void save(InputStream is, String path, boolean replace) throws IOException {
		// A null stream returns at once and creates no file.
		if (is == null) {
			return;
		}
		File file = new File(path);
		if (replace) {
			deleteFile(file);
		}
		FileOutputStream os = new FileOutputStream(file);
		byte[] b = new byte[1024];
		int len;
		// The stream is copied in 1024-byte chunks until read returns -1; the caller's stream is
		// closed here too.
		while ((len = is.read(b)) != -1) {
			os.write(b, 0, len);
		}
		is.close();
		os.close();
	}

	/**
	 * 文件大小是否与网络上的文件一致
	 */
	public static boolean compareFileAndStream(File file, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url.trim()).openConnection();
		// getContentLength returns -1 when the server sends no length, which no existing file can
		// match, so the result is then false.
		long length = conn.getContentLength();
		conn.disconnect();
		return file.exists() && file.length() == length;
	}
}
