/*
 * Shows the stored user id and nickname, lets the user log in to or out of QQ, and sends an edited
 * nickname to the server. QQ state (qq_name, openid, token, profile fields) and uid live in the sp
 * preferences, and updateLayout re-reads them to set the bind button and the nickname text. Submit
 * validates the input, then commitInfo posts generateParams to login.php through BetterNetWorkTask
 * with tag 29. handle receives a QQInfo under tag 28, stores it and commits the QQ nickname at
 * once. Under tag 29 it stores the returned uid and refreshes the screen.
 */
package com.calravo.tenqiushi.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.net.BetterNetWorkTask;
import com.calravo.tenqiushi.net.NetRequest;
import com.calravo.tenqiushi.util.ActivityUtil;
import com.calravo.tenqiushi.util.DeviceUtil;
import com.calravo.tenqiushi.util.LogUtil;
import com.calravo.tenqiushi.util.NetworkUtil;
import com.calravo.tenqiushi.util.UmengUtils;
import com.calravo.tenqiushi.vo.GetUID;
import com.calravo.tenqiushi.vo.MyRequest;
import com.calravo.tenqiushi.vo.QQInfo;
import com.github.kevinsawicki.wishlist.Toaster;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 昵称修改
 */

public class RegActivity extends BasePageActivity {
	private static final String TAG = "RegActivity";
	private TextView tv_user_id;
	private TextView ivBack;
	private TextView ivSubmit;
	private EditText etNick;
	/**
	 * Trimmed nickname being submitted; set by the submit click or by a QQ login result, read by
	 * commitInfo and saved as qq_name when tag 29 succeeds.
	 */
	private String nick;
	private TextView tvBangding;
	private LinearLayout llBangding;
	private LinearLayout llNickFrame;
	private String nickName;

	@Override
	protected boolean needMenuDrawer() {
		return false;
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_reg;
	}

	@Override
	protected void findViewById() {
		ivBack = (TextView) finder.find(R.id.iv_back);
		ivSubmit = (TextView) finder.find(R.id.iv_submit);
		llNickFrame = (LinearLayout) finder.find(R.id.ll_nick_frame);
		etNick = (EditText) finder.find(R.id.et_setting_nick);
		tvBangding = (TextView) finder.find(R.id.tv_bangding);
		llBangding = (LinearLayout) finder.find(R.id.ll_bangding);
		tv_user_id = (TextView) finder.find(R.id.tv_user_id);
	}

	@Override
	protected void process() {
		ActivityUtil.hideSoftInput(this);
		mApplication.addActivity(this);
		// uid falls back to 0 when none is stored, so the label then shows "0".
		tv_user_id.setText(sp.getValue("uid", (long) 0) + "");
		updateLayout();

	}

	private void updateLayout() {
		// The user counts as logged in only when both qq_name and openid are present; the button
		// then offers logout.
		if (sp.getValue("qq_name", null) != null
				&& sp.getValue("openid", null) != null) {
			llBangding.setBackgroundResource(R.drawable.btn_bangding);
			tvBangding.setText("退出QQ登录");

		} else {
			llBangding.setBackgroundResource(R.drawable.btn_unbangding);
			tvBangding.setText("QQ登录");
		}
		// Both branches prefer the stored qq_name and differ only in the fallback used when it is
		// missing.
		if (nickName == null) {
			etNick.setText(sp.getValue("qq_name",
					"android用户"));
		} else {
			etNick.setText(sp.getValue("qq_name", nickName));
		}
	}

	@Override
	protected void setListener() {
		etNick.setText(sp.getValue("qq_name",
				"android用户"));
		ivBack.setOnClickListener(this);
		ivSubmit.setOnClickListener(this);
		llBangding.setOnClickListener(this);
		// On losing focus the field is made non-focusable, so it can only be edited again through
		// the touch listener below.
		etNick.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					llNickFrame.setBackgroundResource(R.drawable.bg_leftmenu_user_frame_focus);
				} else {
					llNickFrame.setBackgroundResource(R.drawable.bg_leftmenu_user_frame);
					etNick.setFocusable(false);
					etNick.setFocusableInTouchMode(false);
				}
			}
		});
		etNick.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN restores focusability; returning false leaves the touch to the
				// EditText, which places the cursor and opens the keyboard.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					etNick.setFocusable(true);
					etNick.setFocusableInTouchMode(true);
					etNick.requestFocus();
				}
				return false;
			}
		});
	}

	@Override
	protected void getData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_back:
				MobclickAgent.onEvent(context, "user_name_cancle_3");
				finish(true);
				break;
			case R.id.iv_submit:
				MobclickAgent.onEvent(context, "user_name_submit_3");
				// Nickname edits need a QQ openid; without one the user gets a toast and the
				// keyboard is hidden.
				if (sp.getValue("openid", null) != null) {
					if (!NetworkUtil.isAvailable(context)) {
						ActivityUtil.show(this, "提交失败，请检查网络");
						return;
					}
					// The trimmed input is compared with the stored name, defaulting to
					// "android用户", so changes that only add surrounding spaces are not sent.
					if (sp.getValue("qq_name",
							"android用户").equals(etNick.getText().toString().trim())) {
						ActivityUtil.show(this, "昵称并没有变化");
						return;
					}
					nick = etNick.getText().toString().trim();
					// at most 24 GBK bytes (12 Chinese characters)
					try {
						// GBK uses 2 bytes per Chinese character and 1 per ASCII character: 12
						// Chinese characters are 24 bytes and pass, while 20 letters plus 3
						// Chinese characters are 26 bytes and are rejected. If GBK is unavailable,
						// the stack trace is printed and submission goes on unchecked.
						byte[] nickBytes = nick.getBytes("GBK");
						if (nickBytes.length > 24) {
							Toaster.showShort(this, "昵称，汉字不能超过12个字，数字或是字母不超过24个");
							return;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					commitInfo();
				} else {
					Toaster.showShort(this, "只有在QQ登陆后才能进行昵称的修改");
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etNick.getWindowToken(), 0);
				}
				break;
			case R.id.ll_bangding:
				if (sp.getValue("qq_name", null) != null
						&& sp.getValue("openid", null) != null) {
					MobclickAgent.onEvent(context, "user_name_logout_3");
					// Once these keys are cleared, updateLayout finds no qq_name, shows the login
					// button and falls back to the default nickname text.
					sp.setValue("qq_name", null);
					etNick.setText("");
					sp.remove("token");
					sp.remove("openid");
					sp.remove("qq_name");
					sp.remove("qq_profile");
					tencent.logout(getApplicationContext());
					ActivityUtil.show(this, "已退出QQ登录");

					updateLayout();
				} else {
					MobclickAgent.onEvent(context, "user_name_login_3");
					LogUtil.i(TAG, "QQ-----");
					if (tencent != null) {
						LogUtil.i(TAG, "QQ-----111");
						// Asks for the get_simple_userinfo scope; the listener is given this
						// activity.
						tencent.login(this,
								"get_simple_userinfo", new BaseUiListener(this));
					}

				}
				break;

		}
	}

	private void commitInfo() {

		// Empty text, including input that was only whitespace before trimming, stops here on both
		// the submit path and the QQ login path.
		if (TextUtils.isEmpty(nick)) {
			ActivityUtil.show(this, "昵称栏还空着");
			return;
		}
		LogUtil.i(TAG, "qqdenglu:" + nick);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etNick.getWindowToken(), 0);
		etNick.clearFocus();
		// The reply is parsed into GetUID and delivered back to handle under tag 29.
		MyRequest req = new MyRequest(targetUrl,
				"/android/mobile/login.php", generateParams(nick));
		new BetterNetWorkTask(context).execute(this,
				29,
				new NetRequest(req, false, GetUID.class));
	}

	/**
	 * Builds the form fields from the given nickname and the stored QQ profile; uid is sent as a
	 * decimal string, "0" when none is stored.
	 */
	private Map<String, String> generateParams(String nickname) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_key", "android");
		params.put("openid", sp.getValue("openid", null));

		params.put("userface", sp.getValue("qq_Userface", ""));
		params.put("gender", sp.getValue("qq_gender", ""));
		params.put("nickname", nickname);
		params.put("imei", DeviceUtil.getImei(context));
		params.put("versionCode",
				ActivityUtil.getVersionCode(context) + "");
		params.put("uid", sp.getValue("uid", 0L) + "");
		params.put("deviceToken", UmengUtils.getDeviceTokens(context));
		params.put("appTypeId", "3");
		return params;
	}

	@Override
	public void handle(int tag, Object o) {
		switch (tag) {
			// After storing the profile, the QQ nickname is submitted right away, so a QQ login
			// also sends it to the server.
			case 28:// qq
				if (o != null) {
					QQInfo qqInfo = (QQInfo) o;
					MobclickAgent.onEvent(context, "user_name_login_s_3");
					LogUtil.i(TAG, "qqInfo: " + qqInfo.toString());
					sp.setValue("qq_profile",
							qqInfo.getFigureurl_2());
					sp.setValue("qq_name", qqInfo.getNickname());
					sp.setValue("qq_Userface", qqInfo.getFigureurl());
					sp.setValue("qq_gender", qqInfo.getGender());
					ActivityUtil.show(this, "qq信息同步成功");
					updateLayout();
					nick = qqInfo.getNickname();
					commitInfo();

				} else {
					LogUtil.i(TAG, "qqInfoweikong ");

				}
				break;
			case 29:// 用户名
				if (o != null) {
					GetUID vo = (GetUID) o;
					// On status 0, nick becomes the stored qq_name and the uid returned by the
					// server replaces the local one.
					if (vo.getStatus() == 0) {// 0-成功
						MobclickAgent.onEvent(context, "user_name_submit_s_3");
						ActivityUtil.show(this, "昵称修改成功");
						sp.setValue("qq_name", nick);
						etNick.setText(sp.getValue("qq_name", ""));
						sp.setValue("uid", vo.getUid());
						LogUtil.i("AA", "vo.getUid():" + vo.getUid());
						updateLayout();
						tv_user_id.setText(sp.getValue("uid",
								(long) 0) + "");

					} else if (vo.getStatus() == 7) {
						// Status 7 means the characters were rejected: the field goes back to the
						// stored name, but the returned uid is still saved.
						ActivityUtil.show(this, "昵称中包含不符合要求的字符，修改失败");
						etNick.setText(sp.getValue("qq_name", ""));
						sp.setValue("uid", vo.getUid());
						updateLayout();
						tv_user_id.setText(sp.getValue("uid",
								(long) 0) + "");

					} else {
						// Any other status, or a null reply, counts as failure and leaves the
						// stored name unchanged.
						MobclickAgent.onEvent(context, "user_name_submit_f_3");
						ActivityUtil.show(this, "昵称修改失败，请稍后重试");
					}
				} else {
					MobclickAgent.onEvent(context, "user_name_submit_f_3");
					ActivityUtil.show(this, "昵称修改失败，请稍后重试");
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key finishes the screen on ACTION_DOWN, the same way as the back
		// button; returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				finish(true);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
