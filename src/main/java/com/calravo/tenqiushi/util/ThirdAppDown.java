/*
 * Turns a JSON response into a ThirdAppParser. org.json reads status and message, and the list
 * array is turned back into text and mapped by fastjson into ThirdAppInfo objects. The method
 * returns null when org.json throws, such as when status, message or list is missing. Other
 * runtime errors, including any from fastjson, are not caught here and reach the caller.
 */
package com.calravo.tenqiushi.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calravo.tenqiushi.vo.ThirdAppInfo;
import com.calravo.tenqiushi.vo.ThirdAppParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取应用内第三方应用的json 转换为对象类 
 */
public class ThirdAppDown {

	private static final String TAG = "ThirdAppDown";

	public static ThirdAppParser getAppInfo(String json) {
		try {
			ThirdAppParser mThirdAppParser = new ThirdAppParser();
			JSONObject obj = new JSONObject(json);
			int status = obj.getInt("status");
			String message = obj.getString("message");
			Log.i(TAG, "返回的状态ma： "+status+"   信息： "+message);
			mThirdAppParser.setStatus(status);
			mThirdAppParser.setMessage(message);
			JSONArray appObj = obj.getJSONArray("list");
			if (appObj != null) {
				Log.i(TAG, "listjson zi :"+appObj.toString());
				List<ThirdAppInfo> appInfos = JSON.parseArray(appObj.toString(), ThirdAppInfo.class);
				Log.i(TAG, "获取的对象toString："+appInfos.size());
				mThirdAppParser.setAppInfos(appInfos);
			} else {
				mThirdAppParser.setAppInfos(null); // 代表没有获取此应用
			}
			
			return mThirdAppParser;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
