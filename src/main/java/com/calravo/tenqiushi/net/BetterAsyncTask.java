package com.calravo.tenqiushi.net;

import android.content.Context;
import android.os.AsyncTask;

/**
 * AsyncTask 的封装：后台异常时在主线程调用 handleError，否则调用 after，都传入创建时的 Context
 */
public abstract class BetterAsyncTask<ParameterT, ProgressT, ReturnT> extends
        AsyncTask<ParameterT, ProgressT, ReturnT> {

    private Context context;
    private Exception error;

    public BetterAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected final void onPreExecute() {
        before(context);
    }

    protected void before(Context context) {
    }

    @Override
    protected final ReturnT doInBackground(ParameterT... params) {
        try {
            return doCheckedInBackground(context, params);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    protected ReturnT doCheckedInBackground(Context context, ParameterT... params) throws Exception {
        return null;
    }

    @Override
    protected final void onPostExecute(ReturnT result) {
        if (error != null) {
            handleError(context, error);
        } else {
            after(context, result);
        }
    }

    protected abstract void handleError(Context context, Exception error);

    protected abstract void after(Context context, ReturnT result);
}
