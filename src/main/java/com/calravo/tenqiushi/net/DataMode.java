/*
 * Runs one HTTP request through HttpAgent and turns the reply into a model object with the given
 * parser. getData makes a first attempt. If there is no reply, or the status is not "200", it
 * makes one more attempt with the retry flag. Only a "200" reply with a non-null body reaches the
 * parser.
 */
package com.calravo.tenqiushi.net;

import android.content.Context;
import android.os.Handler;

import com.calravo.tenqiushi.parser.BaseParser;
import com.calravo.tenqiushi.utils.LogUtil;

import org.json.JSONException;

/**
 * 数据处理模块，处理网络请求
 */
public class DataMode {
    
    private HttpAgent agent;
    
    private Handler handler;
    
    public DataMode(Context context, Handler handler) {
        this.agent = new HttpAgent(context);
        this.handler = handler;
    }
    
    /**
     * Returns the parser's result. It returns null when both attempts fail, the body is null, the
     * parser returns null or the parser throws JSONException. get picks requestByGet or
     * requestByPost for both attempts.
     */
    public Object getData(String url, String pramerValues, Object obj, BaseParser parser, boolean get) {
        Object data = null;
       
        try {
            String[] response = null;
            if (get) {
                // response[0] is the status code as text and response[1] the body. The last
                // argument is 0 here and 1 on the retry.
                response = agent.requestByGet(url, pramerValues, 0);
            } else {
                response = agent.requestByPost(url, pramerValues, 0);
            }
            if (response != null && checkNetworkStatus(response[0])) {
                String jsonStr = response[1];
                if (jsonStr != null) {
                    data = parser.parserJson(jsonStr);
                }
            } else {
                // 第一次请求失败后重试
                if (get) {
                    response = agent.requestByGet(url, pramerValues, 1);
                } else {
                    response = agent.requestByPost(url, pramerValues, 1);
                }
                if (response != null && checkNetworkStatus(response[0])) {
                    String jsonStr = response[1];
                    if (jsonStr != null) {
                        data = parser.parserJson(jsonStr);
                    }
                } else {
                    // Reached when the retry also fails; callers see only the null result.
                    LogUtil.e("JSONException", "JSONException----111");
                }
            }
        } catch (JSONException e) {
            LogUtil.e("JSONException", "JSONException----");
            e.printStackTrace();
        }
        
        return data;
    }
    
    /**
     * The status is compared as text, so a reply such as "201" or a null status counts as a
     * failure and triggers the retry.
     */
    private boolean checkNetworkStatus(String status) {
        return "200".equals(status);
    }
    
}
