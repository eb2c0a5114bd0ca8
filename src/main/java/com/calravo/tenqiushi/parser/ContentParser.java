/*
 * Parses a content page into a list of Content and saves side data on the way. Ad text, link and
 * image go into the shared preferences BaseActivity.sp, and ad visibility goes into
 * Constants.ADVISIBLE. When no uid is stored yet, the user id and nickname are saved too. Every
 * returned item is tagged with the current Constants.type.
 */
package com.calravo.tenqiushi.parser;

import com.alibaba.fastjson.JSON;
import com.calravo.tenqiushi.model.Content;
import com.calravo.tenqiushi.ui.BaseActivity;
import com.calravo.tenqiushi.utils.Constants;
import com.calravo.tenqiushi.utils.LogUtil;
import com.calravo.tenqiushi.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentParser extends BaseParser<List<Content>> {

    private static final String TAG = "ContentParser";

    @Override
    public List<Content> parserJson(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        List<Content> contents = null;
        if (checkResponse(jsonStr)) {
            String AdTxt = json.optString("adtxt");
            String ADurl = json.optString("adurl");
            String adimg = json.optString("adimg");
            int advisib = json.optInt("advisible");
            LogUtil.i(TAG, "" + advisib);
            // Each ad field is saved only when StringUtils.isNull returns false for it; otherwise
            // the value saved earlier stays.
            if (!StringUtils.isNull(AdTxt)) {
                BaseActivity.sp.edit().putString("adTxt", AdTxt).commit();
            }
            if (!StringUtils.isNull(ADurl)) {
                BaseActivity.sp.edit().putString("adurl", ADurl).commit();
            }
            if (!StringUtils.isNull(adimg)) {
                BaseActivity.sp.edit().putString("adimg", adimg).commit();
            }
            // optInt gives 0 for a missing "advisible", so the ad is hidden unless the reply sends
            // a non-zero value.
            if (advisib == 0) {
                Constants.ADVISIBLE = false;
            } else {
                Constants.ADVISIBLE = true;
            }
            // The user block is read only while no positive uid is stored, with -1 as the default
            // when none was saved; once a uid is stored, later replies cannot change it.
            if (BaseActivity.sp.getLong("uid", -1L) <= 0) {
                JSONObject USER = json.optJSONObject("user");
                if (USER != null) {
                    long uid = USER.getLong("uid");
                    String nick = USER.getString("nickname");
                    // The fixed default nickname is stored as an empty string, so only a name the
                    // user chose is kept.
                    if (nick.equals("Android\u7528\u6237")) {
                        nick = "";
                    }
                    BaseActivity.sp.edit().putLong("uid", uid).commit();
                    BaseActivity.sp.edit().putString("nick", nick).commit();
                }
            }
            // getString throws JSONException when "list" is missing, and DataMode turns that into
            // a null result.
            String list = json.getString("list");
            contents = JSON.parseArray(list, Content.class);
            // A "list" of JSON null or an empty string parses to null: no contents.
            if (contents == null) {
                return null;
            }
            for (Content content : contents) {
                content.setTypeID(Constants.type);
            }
            LogUtil.i(TAG, list);
            LogUtil.i(TAG, "" + contents.size());
        }
        return contents;
    }

}
