// Stand-in for Umeng's older feedback SDK (com.umeng.fb): no feedback screen opens.
package com.umeng.fb;

import android.content.Context;

public class UMFeedbackService {

    public static void setGoBackButtonVisible() {
    }

    public static void openUmengFeedbackSDK(Context context) {
    }
}
