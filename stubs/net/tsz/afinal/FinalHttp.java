// Replacement for afinal's FinalHttp (net.tsz.afinal), which no registry serves: a file download on its own thread.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

public class FinalHttp {

    /** Downloads url to the file target, continuing a partial target when isResume; callbacks come on the main thread. */
    public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(url, target, isResume, callBack);
        new Thread(handler, "FinalHttp download").start();
        return handler;
    }
}
