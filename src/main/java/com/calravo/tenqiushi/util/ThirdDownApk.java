/*
 * Downloads an APK on an AsyncTask while driving a ProgressBar, then installs it through ApkUtil
 * if its size matches the server's Content-Length. The file is named after the last URL path
 * segment and written under tenApp in external storage. A preference flag keyed by the URL's hash
 * is set to true whether or not the download succeeds.
 */
package com.calravo.tenqiushi.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calravo.tenqiushi.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * APK的下载
 */
public class ThirdDownApk {
	protected static final String TAG = "ThirdDownApk";
	public ProgressBar pb;
	Sputil sp;
	public Context context;


	/**
	 * @param context
	 * @param pb
	 */
	public ThirdDownApk(Context context, ProgressBar pb) {
		this.context = context;
		this.pb = pb;
		sp = new Sputil(MyApplication.getInstance(),MyConstant.PER_FILE);
	}


	/**
	 * @param path
	 * AsyncTask下载Apk文件
	 */
	public void DownApk(String path) {

		AsyncTask<String, Integer, String> mTask = new AsyncTask<String, Integer, String>() {

			// Holds the response's Content-Length, or -1 when the server sends none; onPostExecute
			// compares the written file against it.
			int total = 0;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			// 子线程 从网络上下载APK，并将其写入sd卡中，并返回下载的文件路径
			@Override
			protected String doInBackground(String... params) {
				String urlPath = params[0];
				try {
					URL url = new URL(urlPath);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);

					int length = conn.getContentLength();
					total = length;

					pb.setMax(total);
					int code = conn.getResponseCode();
					Log.i(TAG, "进入下载APK文件  请求的地址：" + urlPath
							+ "   下载Apk文件的返回码：" + code);
					if (code == 200) {
						Log.i(TAG, "进入200中1");
						InputStream is = conn.getInputStream();
						Log.i(TAG, "进入200中2");
						// 得到文件的名字
						final String appName = urlPath.substring(
								urlPath.lastIndexOf("/") + 1).trim();
						Log.i(TAG, "appName  " + appName);

						// The name is everything after the last slash, e.g. .../files/app.apk
						// gives app.apk. The tenApp directory must already exist, because
						// FileOutputStream does not create parent directories, and the resulting
						// exception makes the task return null.
						final FileOutputStream os = new FileOutputStream(new File(
								Environment.getExternalStorageDirectory()
										+ "/tenApp", appName));
						int count = 0;
						byte[] b = new byte[1024];
						int len;
						while ((len = is.read(b)) != -1) {
							os.write(b, 0, len);
							count += len;
							// 更新进度条的进度
							publishProgress(count,length);
						}
						is.close();
						os.close();
                        // Stores the flag under the decimal string of urlPath.hashCode(), so the
                        // same URL always maps to the same key.
                        sp.setValue(urlPath.hashCode()+"", true);
                        return new File(Environment.getExternalStorageDirectory()
										+ "/tenApp", appName).getAbsolutePath();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 下载失败，清除"正在下载"的标志，可以再次下载
				sp.setValue(urlPath.hashCode()+"", true);
				return null;
			}

			// 校验下载的文件并安装
			@Override
			protected void onPostExecute(String result) {
				pb.setProgress(0);
				pb.setVisibility(View.GONE);
				if (result != null) {
					File file = new File(result);
					Log.i(TAG, "得到的total：" + total);
					// Example: a Content-Length of 2048000 with a 2047000-byte file means a
					// cut-off transfer, so the file is deleted and the user is asked to retry.
					// With -1 the check is skipped, and whatever was written gets installed.
					if (total >= 0 && file.length() != total) {// 如果下载文件大小和需要下载的不一致则删除源文件(服务器未给出大小时为-1，不比较)
						file.delete();
						Toast.makeText(context, "下载失败，请重新下载", Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						// 下载检验无误
						total = 0;
						ApkUtil.installApk(file, context);
					}

				}
				super.onPostExecute(result);
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				// Only the byte count is used here; the second value, the total length, was
				// already applied through setMax.
				int num = values[0];
			    pb.setProgress(num);
				super.onProgressUpdate(values);
			}

		};
		mTask.execute(path);// 执行异步任务
	}

}
