// Stand-in for Umeng's update SDK (com.umeng.update): the listener of an update check.
package com.umeng.update;

public interface UmengUpdateListener {

    /** status: 0 update, 1 no update, 2 no wifi, 3 timeout. */
    void onUpdateReturned(int status, UpdateResponse response);
}
