// Stand-in for Umeng push (com.umeng.message): enable() registers the device with a token of its own making, kept
// in the app's preferences; no message is ever pushed.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {

    static final String PREFS = "umeng_push_stub";
    static final String KEY_TOKEN = "device_token";

    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void enable() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(KEY_TOKEN, null) == null) {
            prefs.edit().putString(KEY_TOKEN, UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }
}
