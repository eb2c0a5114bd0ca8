// Stand-in for Getui push (com.igexin.slavesdk): initialize() starts no push service; no message is ever pushed.
package com.igexin.slavesdk;

import android.content.Context;

public class MessageManager {

    private static final MessageManager INSTANCE = new MessageManager();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }
}
