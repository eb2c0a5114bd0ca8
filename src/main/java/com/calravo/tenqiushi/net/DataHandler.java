/*
 * Turns HttpAgent exchanges into response bodies. Each request asks the agent for a status and
 * body pair and accepts it only when the status text is exactly 200. Otherwise the same request is
 * sent again with the next agent index. getDataByJson sends a string parameter and getDataByMap a
 * map, while getInputStreamByGet wraps raw bytes in a stream. Only the JSON variant records a
 * failing status code on the application instance.
 */
package com.calravo.tenqiushi.net;

import android.content.Context;

import com.calravo.tenqiushi.MyApplication;
import com.calravo.tenqiushi.util.LogUtil;
import com.calravo.tenqiushi.util.MyConstant;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

public class DataHandler implements MyConstant {

    private final static String TAG = "DataHandler";

    /**
     * Obtained from HttpAgent.getInstance, so every DataHandler sends its requests through the
     * same agent.
     */
    private HttpAgent agent;


    public DataHandler(Context context) {
        agent = HttpAgent.getInstance();
    }

    /**
     * 请求数据（Json格式的字符串）
     *
     * @param param 请求参数
     * @param get   是否以get的方式请求，true就是get请求，false就是post请求
     * @return 响应的数据
     */
    public String getDataByJson(String uri, String param, boolean get) {
        LogUtil.i(TAG, "getDataByJson");
        String response = null;
        String[] result = null;
        // 尝试最多两个服务器，有一个返回的请求正确，就给出产生并跳出。
        for (int i = 0; i < 1; i++) {
            if (get) {
                result = agent.requestByGet(uri, param, i);
            } else {
                result = agent.requestByPost(uri, param, i);
            }
            if (result != null && checkNetworkStatus(result[0])) {
                response = result[1];
                if (response != null) {
                    LogUtil.i("Frame", "getDataByJson----" + response);
                }
                return response;
            } else {
                if (get) {
                    result = agent.requestByGet(uri, param, i + 1);
                } else {
                    result = agent.requestByPost(uri, param, i + 1);
                }
                if (result != null && checkNetworkStatus(result[0])) {
                    response = result[1];
                    return response;
                } else {
                    // When the status text does not parse as an integer, code stays 0 and 0 is
                    // what gets recorded.
                    int code = 0;
                    try {
                        LogUtil.i(TAG, "code :" + result[0]);
                        code = Integer.parseInt(result[0]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    MyApplication.getInstance().setResponseErrorCode(code);
                }
            }
        }
        return null;
    }

    public InputStream getInputStreamByGet(String uri) {
        // Only agent index 0 is tried; no data gives a null stream rather than an empty one.
        byte[] data = agent.getByteData(uri, 0);
        if (data != null) {
            return new ByteArrayInputStream(data);
        }
        return null;
    }


    /**
     * 还是请求数据
     *
     * @param param 请求参数
     * @param get   是否以get的方式请求，true就是get请求，false就是post请求
     */
    public String getDataByMap(String uri, Map<String, String> param,
                               boolean get) {
        LogUtil.i(TAG, "getDataByMap---");
        String[] result = null;
        // Unlike getDataByJson, exceptions from the agent are caught and logged here and the
        // method returns null, with no error code recorded.
        try {
            for (int i = 0; i < 1; i++) {
                if (get) {
                    result = agent.requestByGet(uri, param, i);
                } else {
                    result = agent.requestByPost(uri, param, i);
                }
                if (result != null && checkNetworkStatus(result[0])) {
                    String jsonStr = result[1];
                    if (jsonStr == null) {
                        return null;
                    }
                    LogUtil.i(TAG, "jsonStr---" + jsonStr);
                    return jsonStr;
                } else {
                    if (get) {
                        result = agent.requestByGet(uri, param, i + 1);
                    } else {
                        result = agent.requestByPost(uri, param, i + 1);
                    }
                    // The retry on index 1 returns its body as is, without the null check and
                    // logging done for the first attempt.
                    if (result != null && checkNetworkStatus(result[0])) {
                        String jsonStr = result[1];
                        return jsonStr;
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.i(TAG, "Exception---" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Description:检测网络状态
     */
    private boolean checkNetworkStatus(String res) {
        // Only the exact text 200 counts as success; null or any other status, including other 2xx
        // codes, yields false.
        boolean result = true;
        if (!"200".equals(res)) {
            result = false;
        }
        return result;
    }

}
