/*
 * Downloads a file from a URL on an AsyncTask and streams it into the tenApp folder on external
 * storage while a ProgressBar tracks the bytes read. It then compares the saved size with the
 * server's Content-Length and either deletes the file with a toast or passes it to
 * ApkHandUtils.installApk. The total field carries the expected length from the background step to
 * onPostExecute.
 */
package com.calravo.tenqiushi.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ThirdDownApk {
	public  ProgressBar pb;
	public Context context;
	protected static final String TAG = "ThirdDownApk";

	public ThirdDownApk(Context context,ProgressBar pb){
		this.context = context;
		this.pb = pb;
	}
	public void DownApk(String apkPath){
		new AsyncTask<String, Integer, String>() {
			int total=0;
			@Override
			protected String doInBackground(String... params) {
				String apkPath = params[0];
			try {
				URL url = new URL(apkPath);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5000);
				// getContentLength returns -1 when the server sends no length; the size check in
				// onPostExecute is then skipped.
				total = conn.getContentLength();
				pb.setMax(total);
				// apk文件也得判断相应码才行
				int responseCode = conn.getResponseCode();
				Log.i(TAG,"进入下载APK文件  "+"请求的地址："+apkPath+"   下载Apk文件的返回码："+responseCode);
				// Any other status, or any exception, makes the task return null, so onPostExecute
				// only hides the bar and shows no toast.
				if(responseCode == 200){
					Log.i(TAG,"进入200中1");
				InputStream is = conn.getInputStream();
				Log.i(TAG,"进入200中2");
				// The file is named after the last URL path segment, e.g. .../files/app.apk is
				// saved as app.apk; the tenApp folder must already exist, or the stream
				// constructor throws.
				String appName = apkPath.substring(apkPath.lastIndexOf("/")+1).trim();
				Log.i(TAG,"appName  "+appName);
				FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory()+"/tenApp",appName));
				int len=0;
				byte[] buff = new byte[1024];
				int current=0;
				while((len=is.read(buff))!=-1){
					fos.write(buff,0,len);
					current+=len;
					// onProgressUpdate uses only values[0], the byte count so far, against the max
					// set from total.
					publishProgress(current,total);
				}
				is.close();
				fos.close();
				return new File(Environment.getExternalStorageDirectory()+"/tenApp",appName).getAbsolutePath();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
				return null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				int current = values[0];
				pb.setProgress(current);
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(String result) {
				pb.setProgress(0);
				pb.setVisibility(View.GONE);
				if(result != null){
					//这里才能判断apk文件的大小
					File f = new File(result);
					long alreadyDown = f.length();
					Log.i(TAG, "得到的total："+total);
					// Example: total 1000 with 800 bytes on disk deletes the file, while 1000
					// bytes installs it.
					if(total >= 0 && alreadyDown != total){
						f.delete();
						Toast.makeText(context, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
						return;
					}else{
						total=0;
						ApkHandUtils.installApk(f,context);
					}
				}
				super.onPostExecute(result);
			}
			
		}.execute(apkPath);
	}
}
