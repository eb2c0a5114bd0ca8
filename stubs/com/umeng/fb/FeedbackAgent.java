// Stand-in for Umeng's feedback SDK (com.umeng.fb): nothing is synced and no feedback screen opens.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public void sync() {
    }

    public void startFeedbackActivity() {
    }
}
