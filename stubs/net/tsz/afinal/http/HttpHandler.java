// Replacement for afinal's request handle (net.tsz.afinal.http), which no registry serves: it downloads a URL to a
// file with java.net.HttpURLConnection (so the JVM proxy settings apply), resuming a partial file with a Range
// request when asked, and posts the callbacks to the main thread. stop()/cancel() end the download and its callbacks.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

    private static final long PROGRESS_RATE_MS = 100;

    private final String url;
    private final File target;
    private final boolean isResume;
    private final AjaxCallBack<T> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;

    public HttpHandler(String url, String target, boolean isResume, AjaxCallBack<T> callBack) {
        this.url = url;
        this.target = new File(target);
        this.isResume = isResume;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        HttpURLConnection conn = null;
        try {
            long current = isResume && target.exists() ? target.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (current > 0) {
                conn.setRequestProperty("Range", "bytes=" + current + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                current = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                String msg = conn.getResponseMessage();
                fail(new IOException("HTTP " + code + " " + msg), code, msg);
                return;
            }
            long count = current + conn.getContentLengthLong();
            long lastReport = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target, current > 0);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (!stopped && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = System.nanoTime() / 1000000;
                    if (now - lastReport >= PROGRESS_RATE_MS) {
                        lastReport = now;
                        loading(count, current);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (stopped) {
                return;
            }
            loading(count, current);
            post(new Runnable() {
                @Override
                @SuppressWarnings("unchecked")
                public void run() {
                    callBack.onSuccess((T) target);
                }
            });
        } catch (IOException e) {
            fail(e, 0, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Ends the download; no callback follows. */
    public void stop() {
        stopped = true;
    }

    /** As stop(). */
    public void cancel(boolean mayInterruptIfRunning) {
        // mayInterruptIfRunning is ignored here. The flag only stops the copy loop between two
        // reads, so a read that is blocked runs on until it returns. In afinal, whose HttpHandler
        // is an AsyncTask, cancel(true) interrupts the worker thread.
        stopped = true;
    }

    private void loading(final long count, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(count, current);
            }
        });
    }

    private void fail(final Throwable t, final int errorNo, final String strMsg) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, strMsg);
            }
        });
    }

    private void post(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    callback.run();
                }
            }
        });
    }
}
