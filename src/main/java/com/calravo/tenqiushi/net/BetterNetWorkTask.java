/*
 * Runs one network request off the main thread and hands the result to a DataCallback under an
 * Integer tag. The caller passes a callback or a Context first, the tag second and the request
 * third. doCheckedInBackground chooses the work from the type of the third argument and from the
 * tag. after then reports the result under that same tag, and handleError sends failures through
 * after with null. The task built most recently is kept in a static field so that cancelTask can
 * stop it.
 */
package com.calravo.tenqiushi.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calravo.tenqiushi.callback.DataCallback;
import com.calravo.tenqiushi.util.FileUtil;
import com.calravo.tenqiushi.util.LogUtil;
import com.calravo.tenqiushi.util.MyConstant;
import com.calravo.tenqiushi.vo.MyRequest;
import com.calravo.tenqiushi.vo.QQInfo;

import java.io.File;
import java.util.Map;

public class BetterNetWorkTask extends BetterAsyncTask<Object, Integer, Object> implements MyConstant {
    private static final String TAG = "BetterNetWorkTask";
    private int tag;

    /**
     * Overwritten by every constructor call, so it refers only to the most recently created task,
     * and cancelTask cannot reach tasks built before it.
     */
    private static BetterNetWorkTask workTask;
    private DataCallback callback;

    public BetterNetWorkTask(Context context) {
        super(context);
        workTask = this;
    }

    @Override
    protected void before(Context context) {
        super.before(context);
    }

    @Override
    protected Object doCheckedInBackground(Context context, Object... params) throws Exception {

        // params[0] is read as either the callback or a replacement Context; an object that is
        // both fills both fields.
        if (params[0] instanceof DataCallback) {
            callback = (DataCallback) params[0];
        }
        if (params[0] instanceof Context) {
            context = (Context) params[0];
        }
        // params[1] must be an Integer; it is kept so that after can tell the callback which
        // request finished.
        tag = (Integer) params[1];
        DataHandler mode = new DataHandler(context);
        Object object = null;
        // A NetRequest in params[2] wins over the tag and returns an object already parsed into
        // its target class.
        if (params[2] != null && params[2] instanceof NetRequest) {
            object = ((NetRequest<?>) params[2]).getRequestResult(mode);
        } else {
            switch (tag) {
                // Tag 9 sends the map parameters with get set to false, which means a POST, and
                // returns the raw response string.
                case 9:
                    if (params[2] != null && params[2] instanceof MyRequest) {
                        LogUtil.i(TAG, "CRASH---");
                        MyRequest req = (MyRequest) params[2];
                        return mode.getDataByMap(req.getAuthority() + req.getPath(), (Map<String, String>) req.getParamers(), false);
                    }
                    break;
                // Tag 28 sends the map parameters as a GET and parses the JSON answer into a
                // QQInfo.
                case 28:
                    if (params.length >= 3 && params[2] instanceof MyRequest) {
                        LogUtil.i(TAG, "QQ_LOGIN---");
                        MyRequest req = (MyRequest) params[2];
                        String json = mode.getDataByMap(req.getAuthority() + req.getPath(), (Map<String, String>) req.getParamers(), true);
                        LogUtil.i(TAG, "json QQ:" + json.toString());
                        return JSON.parseObject(json, QQInfo.class);
                    }
                    break;
                // Tag 30 saves the download to the path in params[3] and deletes that file when
                // FileUtil.compareFileAndStream returns false; it then fetches the url a second
                // time and returns that new stream.
                case 30:
                    if (params[2] != null && params[2] instanceof String) {
                        String url = (String) params[2];
                        String filePath = (String) params[3];
                        FileUtil.save(mode.getInputStreamByGet(url.trim()), filePath, true);
                        if (!FileUtil.compareFileAndStream(new File(filePath), url)) {
                            if (new File(filePath).exists()) {
                                LogUtil.i(TAG, "删除文件");
                                new File(filePath).delete();
                            }
                        }
                        LogUtil.i(TAG, "请求的成功了");
                        return mode.getInputStreamByGet(url.trim());
                    }
                    break;
                // Tag 32 returns the downloaded bytes as a stream, or null when no bytes came
                // back.
                case 32:
                    if (params[2] != null && params[2] instanceof String) {
                        String url = (String) params[2];
                        return mode.getInputStreamByGet(url.trim());
                    }
                    break;
                default:
                    break;

            }
            // Reached by tags with no case and by known tags whose params[2] had the wrong type;
            // the base class then produces the result.
            object = super.doCheckedInBackground(context, params);
        }
        return object;
    }

    public static void cancelTask() {
        if (workTask == null || workTask.isCancelled()) {
            return;
        }
        workTask.cancel(true);
    }

    @Override
    protected void handleError(Context context, Exception e) {
        LogUtil.i(TAG, "error-------");
        // A failed request or unreadable answer reaches the callback as null, as a network failure does.
        after(context, null);
    }

    @Override
    protected void after(Context context, Object o) {
        // Both checks must pass: the context handed in has to be a DataCallback, and params[0]
        // must have supplied a callback; otherwise the result is dropped without a call.
        if (context instanceof DataCallback && callback != null) {
            LogUtil.i(TAG, "after---");
            callback.handle(tag, o);
        }
    }

}
