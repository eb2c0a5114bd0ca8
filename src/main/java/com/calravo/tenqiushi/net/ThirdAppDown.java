/*
 * Turns a reply holding a status, a message and a list of third-party app entries into a
 * ThirdAppParser holder; fastjson maps the "list" array to ThirdAppInfo objects.
 */
package com.calravo.tenqiushi.net;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calravo.tenqiushi.model.ThirdAppInfo;
import com.calravo.tenqiushi.parser.ThirdAppParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方应用信息的解析类
 */
public class ThirdAppDown {
	private static final String TAG="ThirdAppDown";
	/**
	 * 根据请求返回的json字符串生成对象
	 * 
	 * @param json
	 *            返回的json字符串
	 * @return 包含状态、信息和应用列表的对象，解析失败时为null
	 */
	public static ThirdAppParser getAppInfo(String json) {

			ThirdAppParser entity=null;
			try {
				entity=new ThirdAppParser();
				// Any JSONException, such as text that is not an object or a missing "status" or
				// "message", makes the method return null rather than a partly filled entity.
				JSONObject obj = new JSONObject(json);
				
					int status = obj.getInt("status");
					String message = obj.getString("message");
					Log.i(TAG, "\u8fd4\u56de\u7684\u72b6\u6001ma\uff1a "
							+ status
							+ "   \u4fe1\u606f\uff1a " + message);
					
					entity.setStatus(status);
					entity.setMessage(message);
					
				// getJSONArray throws when "list" is missing or not an array, so those replies end
				// in the catch and a null result.
				JSONArray appObj = obj.getJSONArray("list");
				if (appObj!=null) {
					Log.i(TAG, "listjson zi :" + appObj.toString());
					List<ThirdAppInfo> list = JSON.parseArray(appObj.toString(),
							ThirdAppInfo.class);
					Log.i(TAG, "\u83b7\u53d6\u7684\u5bf9\u8c61toString\uff1a" +list.size());
					entity.setAppInfos(list);
					
				} else {
					entity.setAppInfos(null);
				}
			} catch (JSONException e) {
				entity=null;
				e.printStackTrace();
			}
		
		
		return entity;
	}

}
