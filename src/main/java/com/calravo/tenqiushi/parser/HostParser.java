/*
 * Reads the "source" and "target" hosts from a reply into a two-element array, without checking
 * the status field.
 */
package com.calravo.tenqiushi.parser;

import com.calravo.tenqiushi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HostParser extends BaseParser<String[]> {
    
    @Override
    public String[] parserJson(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        LogUtil.i("jsonStr", jsonStr);
        // optString gives "" for a missing field, so an array is returned for any valid JSON
        // object.
        String source = json.optString("source");
        String target = json.optString("target");
        String[] hosts=new String[2];
        hosts[0]=source;
        hosts[1]=target;
        return hosts;
    }
}
