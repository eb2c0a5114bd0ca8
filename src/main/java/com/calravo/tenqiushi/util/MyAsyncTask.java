/*
 * Downloads one URL to a local file on a background thread, with params[0] as the URL and
 * params[1] as the target path, both cast to String. Only a 200 response is streamed to the file,
 * and any other code writes nothing. Any exception inside the request deletes whatever is at the
 * target path.
 */
package com.calravo.tenqiushi.util;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyAsyncTask extends AsyncTask<Object, Void, Void> {

	private static final String TAG = "MyAsyncTask";
	
	@Override
	protected Void doInBackground(Object... params) {
		final String rqusetUrl = (String) params[0];
		final String fileLocalPath = (String) params[1];
		try {
			URL url = new URL(rqusetUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			int code = conn.getResponseCode();
			LogUtil.i(TAG, "下载闪屏:  "+code);
			if (code == 200) {
				InputStream is = conn.getInputStream();
				FileOutputStream os = new FileOutputStream(new File(fileLocalPath));
				byte[] b = new byte[1024];
				int len;
				while ((len = is.read(b)) != -1) {
					os.write(b, 0, len);
				}
				is.close();
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			new File(fileLocalPath).delete();
		}
		return null;
	}

}
