/*
 * Reads the whole stream into bytes through StreamTranslateTools and decodes them as UTF-8.
 */
package com.calravo.tenqiushi.util;

import com.calravo.tenqiushi.utils.StreamTranslateTools;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamUtil {

	public static String toString(InputStream is) throws IOException {
		return new String(StreamTranslateTools.StreamToBytes(is), "UTF-8");
	}
}
