package com.calravo.tenqiushi.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamUtil {

	public static String toString(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len;
		while ((len = is.read(b)) != -1) {
			baos.write(b, 0, len);
		}
		is.close();
		return baos.toString("UTF-8");
	}
}
