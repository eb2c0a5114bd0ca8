/*
 * Parses a page of comments into a list of Comment. Along the way it updates the shared totalfloor
 * and jinhuanum counters in Constants.
 */
package com.calravo.tenqiushi.parser;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calravo.tenqiushi.model.Comment;
import com.calravo.tenqiushi.utils.Constants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表数据的解析类
 */
public class CommentsParser extends BaseParser<List<Comment>> {

    @Override
    public List<Comment> parserJson(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        List<Comment> list = null;
        if (checkResponse(jsonStr)) {// 返回状态正确
            
            String TList = json.optString("list");
            // An empty or missing "list" leaves the result null and both counters unchanged.
            if (!"".equals(json.optString("list").trim())) {
                
                list = JSON.parseArray(TList, Comment.class);
                // totalfloor and topnum must be integer text when present, since Integer.valueOf
                // throws NumberFormatException otherwise; a missing field keeps the old counter
                // value.
                if (!"".equals(json.optString("totalfloor").trim())) {
                    
                    String floor = json.getString("totalfloor").trim();
                    Log.i(TAG, "floor\uff1a " + Integer.valueOf(floor));
                    Constants.totalfloor = Integer.valueOf(floor);
                }
                if (!"".equals(json.optString("topnum").trim())) {
                    
                    String topnum = json.optString("topnum").trim();
                    Log.i(TAG, "topnum\uff1a " + topnum);
                    Constants.jinhuanum = Integer.valueOf(topnum);
                }
            } else {
                Log.i(TAG, "\u8fd4\u56de\u7684\u662f\u7a7a");
            }
        }
        return list;
    }
}
