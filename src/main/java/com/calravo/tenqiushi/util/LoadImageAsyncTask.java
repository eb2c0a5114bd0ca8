/*
 * Fetches one image URL off the UI thread, bracketing the fetch with the callback: beforeImageLoad
 * runs on the UI thread before the background work, and onImageLoaded runs on the UI thread
 * afterwards with the decoded bitmap or null.
 */
package com.calravo.tenqiushi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载网络图片
 */
public class LoadImageAsyncTask extends AsyncTask<String, Void, Bitmap> {

	private LoadImageAsynTaskCallBack callBack;

	public LoadImageAsyncTask(LoadImageAsynTaskCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		callBack.beforeImageLoad();
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			// Only the first parameter is used, trimmed of surrounding spaces.
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0].trim()).openConnection();
			conn.setConnectTimeout(5000);
			// Any status other than 200, or any exception below, ends in null, so onImageLoaded
			// must accept null.
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				return bitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		callBack.onImageLoaded(result);
	}

	public interface LoadImageAsynTaskCallBack {
		void beforeImageLoad();

		void onImageLoaded(Bitmap bitmap);
	}
}
