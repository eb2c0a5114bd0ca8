/*
 * Starts two background services once the device reports boot completion; any other broadcast that
 * reaches this receiver only writes a log entry.
 */
package com.calravo.tenqiushi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calravo.tenqiushi.service.PushMessageService;
import com.calravo.tenqiushi.service.BehindServiceTask;

/**
 * 开机启动广播
 */
public class BootBoradCast extends BroadcastReceiver {

	static final String action="android.intent.action.BOOT_COMPLETED";
	private static final String TAG="BootBoradCast";
	
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "进入了");
		// The constant is the receiver of equals, so an intent with a null action gives false
		// rather than throwing.
		if (action.equals(intent.getAction())) {
			// 机器开机自动启动指定的服务
			Intent intents = new Intent(context, BehindServiceTask.class);
			intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(intents);
			
			Intent tsService = new Intent(context, PushMessageService.class);
			tsService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(tsService);
		}
	}

}
