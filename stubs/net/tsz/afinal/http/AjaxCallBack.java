// Replacement for afinal's HTTP callback (net.tsz.afinal.http), which no registry serves: FinalHttp calls these on
// the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /** count: the whole size in bytes; current: the bytes the target holds so far. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** errorNo: the HTTP status that refused the request (416 when a resumed file is already whole), 0 otherwise. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
