/*
 * Base for the reply parsers: subclasses turn reply text into a typed result, and most call
 * checkResponse first to test the shared status field.
 */
package com.calravo.tenqiushi.parser;

import android.util.Log;

import com.calravo.tenqiushi.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T> {
    
    protected static final String TAG = "BaseParser";
    
    public abstract T parserJson(String jsonStr) throws JSONException;
    
    /**
     * 检查返回的数据
     * 
     * @param str 返回的字符串
     * @return 正确/错误【true/ false】
     * @throws JSONException
     */
    public boolean checkResponse(String str) throws JSONException {
        boolean responseOK = false;
        if (str != null) {
            JSONObject jsonObject = new JSONObject(str);
            
            String result = jsonObject.getString("status");
          Log.i("TAG", result);
            // Only a status of "0" passes. Any other value copies the reply's "msg" into
            // Constants.TOASTSTRING. A null str returns false, and a missing field throws
            // JSONException.
            if (result != null && result.equals("0")) {
                responseOK = true;
            } else {
                String message=jsonObject.getString("msg");
                Constants.TOASTSTRING= message;
            }
        }
        return responseOK;
    }
    
}
