/*
 * Starts PushMessageService once the device finishes booting; any other broadcast is logged and
 * then ignored.
 */
package com.calravo.tenqiushi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calravo.tenqiushi.service.PushMessageService;

public class BootBoradCast extends BroadcastReceiver {
    private static final String TAG = "BootBoradCast";
    static final String action = "android.intent.action.BOOT_COMPLETED";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "进入了");
        // Comparing from the constant's side means an intent with a null action simply fails the
        // check.
        if (action.equals(intent.getAction())) {
            Intent service1 = new Intent(context, PushMessageService.class);
            service1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(service1);
        }
    }
}
