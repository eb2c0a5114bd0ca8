package com.calravo.tenqiushi.sns;

import android.app.Activity;
import android.os.Handler;

import com.calravo.tenqiushi.net.HttpAgent;
import com.calravo.tenqiushi.ui.BaseActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.TreeMap;

/**
 * QQ绑定（登录）与注销：登录成功后取QQ昵称存入sp("nick")，再发消息107通知界面
 */
public class ShareQQSpace {
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final int MSG_QQ_SYNC = 107;
	private Activity activity;
	private Tencent tencent;
	private Handler handler;

	public ShareQQSpace(Activity activity, Tencent tencent, Handler handler) {
		this.activity = activity;
		this.tencent = tencent;
		this.handler = handler;
	}

	/** 当前是否已绑定QQ */
	public boolean isLock() {
		return BaseActivity.sp.getString("openid", null) != null;
	}

	/** 注销QQ绑定 */
	public void clear() {
		tencent.logout(activity);
		BaseActivity.sp.edit().remove("openid").remove("token").commit();
	}

	/** 绑定QQ：登录，成功后同步QQ昵称 */
	public void lock() {
		tencent.login(activity, "get_simple_userinfo", new IUiListener() {
			@Override
			public void onComplete(JSONObject response) {
				BaseActivity.sp.edit().putString("openid", tencent.getOpenId())
						.putString("token", tencent.getAccessToken()).commit();
				new Thread() {
					public void run() {
						syncUserInfo();
					}
				}.start();
			}

			@Override
			public void onError(UiError e) {
			}

			@Override
			public void onCancel() {
			}
		});
	}

	private void syncUserInfo() {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("access_token", tencent.getAccessToken());
		params.put("oauth_consumer_key", QQ_APP_ID);
		params.put("openid", tencent.getOpenId());
		params.put("format", "json");
		String[] result = HttpAgent.getInstance().requestByGet(
				"https://graph.qq.com/user/get_simple_userinfo", params, 0);
		try {
			if ("200".equals(result[0])) {
				JSONObject info = new JSONObject(result[1]);
				BaseActivity.sp.edit().putString("nick", info.getString("nickname")).commit();
				handler.sendEmptyMessage(MSG_QQ_SYNC);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
