/*
 * Bundles a MyRequest, the GET or POST choice and a target class, so that BetterNetWorkTask can
 * fetch and parse in one call.
 */
package com.calravo.tenqiushi.net;

import com.alibaba.fastjson.JSON;
import com.calravo.tenqiushi.util.LogUtil;
import com.calravo.tenqiushi.vo.MyRequest;

import java.util.Map;

public class NetRequest<T> {
    private static final String TAG = "NetRequest";
    private MyRequest req;
    private boolean get;
    private Class<T> mClass;

    /**
     * 通过request
     */
    public T getRequestResult(DataHandler mode) {
        String json;
        // Map parameters go through getDataByMap, and anything else is cast to String for
        // getDataByJson. The URL is authority plus path, and fastjson parses the body into mClass.
        if (req.getParamers() instanceof Map) {
            json = mode.getDataByMap(req.getAuthority() + req.getPath(), (Map<String, String>) req.getParamers(), get);

            LogUtil.i(TAG, "" + json);
        } else {
            json = mode.getDataByJson(req.getAuthority() + req.getPath(), (String) req.getParamers(), get);
        }
        return JSON.parseObject(json, mClass);
    }

    public NetRequest(MyRequest req, boolean get, Class<T> mClass) {
        super();
        this.req = req;
        this.get = get;
        this.mClass = mClass;
    }

}
