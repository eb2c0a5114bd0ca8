/*
 * Parses the reply to a posted comment into a two-element Long array of comment and cid.
 */
package com.calravo.tenqiushi.parser;

import android.util.Log;

import com.calravo.tenqiushi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentParser extends BaseParser<Long[]> {
    @Override
    public Long[] parserJson(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        Long[] data=null;
        LogUtil.i("jsonStr", "********"+jsonStr);
        
        if (checkResponse(jsonStr)) {
            // optLong gives 0 for a missing field; a failed status returns null instead of an
            // array.
            long comment = json.optLong("comment");
            long cid = json.optLong("cid");
            Log.i("DDD", "\u83b7\u53d6\u7684cid    "+cid);
            data=new Long[2];
            data[0]=comment;
            data[1]=cid;
       
        } 
        return data;
    }

}
