package com.calravo.tenqiushi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态监听：网络连上或断开时通知构造时传入的Context（实现了OnNetworkAvailableListener时）
 */
public class ConnectivityReceiver extends BroadcastReceiver {
	private OnNetworkAvailableListener listener;
	private boolean bound;

	public ConnectivityReceiver(Context context) {
		if (context instanceof OnNetworkAvailableListener) {
			listener = (OnNetworkAvailableListener) context;
		}
	}

	public void bind(Context context) {
		if (!bound) {
			context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			bound = true;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener == null) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			listener.onNetworkAvailable();
		} else {
			listener.onNetworkUnavailable();
		}
	}

	public interface OnNetworkAvailableListener {
		void onNetworkAvailable();

		void onNetworkUnavailable();
	}
}
