// Stand-in for Tencent's cloud socket SDK (com.tencent.cloudsdk.tsocket): no socket service is set up.
package com.tencent.cloudsdk.tsocket;

import android.content.Context;

public class GlobalContext {

    public static void setContext(Context context) {
    }
}
