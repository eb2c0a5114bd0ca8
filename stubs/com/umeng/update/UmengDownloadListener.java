// Stand-in for Umeng's update SDK (com.umeng.update): the listener of an update download (none runs here).
package com.umeng.update;

public interface UmengDownloadListener {
}
