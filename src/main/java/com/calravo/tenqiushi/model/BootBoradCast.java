/*
 * Starts two background services whenever it receives a broadcast; the intent's action is never
 * checked, so which broadcasts trigger it depends only on how the receiver is registered.
 */
package com.calravo.tenqiushi.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calravo.tenqiushi.service.PushMessageService;
import com.calravo.tenqiushi.service.BehindServiceTask;

/**
 * 开机启动广播
 */
public class BootBoradCast extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		// 机器开机自动启动指定的服务
		Intent intents = new Intent(context, BehindServiceTask.class);
		intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(intents);
		
		// startService returns at once, so this starts right after the first call without waiting
		// for that service to run.
		Intent tsService = new Intent(context, PushMessageService.class);
		tsService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(tsService);
	}

}
