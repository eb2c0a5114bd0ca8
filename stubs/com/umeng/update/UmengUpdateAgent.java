// Stand-in for Umeng's update SDK (com.umeng.update): every check answers, on the main thread, as an update server
// with nothing newer would (status 1, "no"); no dialog or download is shown.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static final int NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    /** Checks for an update; the answer goes to the listener set when it arrives, as the SDK's network check does. */
    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(NO_UPDATE, null);
                }
            }
        });
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void setOnDownloadListener(UmengDownloadListener downloadListener) {
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
