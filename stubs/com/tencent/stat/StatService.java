// Stand-in for Tencent MTA statistics (com.tencent.stat): events are accepted and sent nowhere.
package com.tencent.stat;

import android.content.Context;

public class StatService {

    public static void trackCustomEvent(Context context, String eventId, String... args) {
    }
}
