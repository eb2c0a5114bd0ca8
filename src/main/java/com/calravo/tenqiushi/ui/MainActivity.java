/*
 * Runs the main screen: a pull-to-refresh list of ten items for the content type in Constants.type
 * (1, 2 or 3), a footer that shows a quiz, test, app promotion or editor pick, a sliding left
 * menu, and several promotional banners. getData chooses between a network request built by
 * getDataByType and a local load under tag 9. handle switches on the same tags, refills the shared
 * contents list and rebuilds footer and header. Image and APK downloads run on plain threads and
 * post to the private handler using the message codes declared on the class, while downFalg, diji
 * and DownLoadFalg track a footer APK download.
 */
package com.calravo.tenqiushi.ui;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.adapter.MainListAdapter;
import com.calravo.tenqiushi.callback.SizeCallBackForMenu;
import com.calravo.tenqiushi.db.DBHelper;
import com.calravo.tenqiushi.db.DatabaseUtil;
import com.calravo.tenqiushi.model.AppInfo;
import com.calravo.tenqiushi.model.Content;
import com.calravo.tenqiushi.model.Option;
import com.calravo.tenqiushi.model.Question;
import com.calravo.tenqiushi.model.Request;
import com.calravo.tenqiushi.receiver.ConnectivityReceiver;
import com.calravo.tenqiushi.service.PushMessageService;
import com.calravo.tenqiushi.service.BehindServiceTask;
import com.calravo.tenqiushi.sns.ShareQQSpace;
import com.calravo.tenqiushi.util.MyConstant;
import com.calravo.tenqiushi.utils.ApkHandUtils;
import com.calravo.tenqiushi.utils.CommonUtils;
import com.calravo.tenqiushi.utils.Constants;
import com.calravo.tenqiushi.utils.DownLoadUtil;
import com.calravo.tenqiushi.utils.LogUtil;
import com.calravo.tenqiushi.utils.PreferencesUtil;
import com.calravo.tenqiushi.utils.StreamTranslateTools;
import com.calravo.tenqiushi.utils.StringUtils;
import com.calravo.tenqiushi.view.CustomRelativeLayout;
import com.calravo.tenqiushi.view.MenuHorizontalScrollView;
import com.calravo.tenqiushi.view.MyLayout;
import com.calravo.tenqiushi.view.XListView;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView pull-to-refresh callback (onRefresh) and the connectivity callbacks;
 * the receiver is bound in loadLayout and bound again on every onResume.
 */
public class MainActivity extends BaseActivity implements XListView.IXListViewListener,
		ConnectivityReceiver.OnNetworkAvailableListener {
	/**
	 * Held in a public static field, so it is reachable from any class and outlives this instance;
	 * findViewById assigns it from the separately inflated mainPage, not from the activity's own
	 * layout.
	 */
	public static XListView mylist;
	private ImageView btn_fav;// 收藏
	private TextView comment,title,body,tip;
	private EditText et_asw,et_asw2;
	private RadioGroup group;
	private Button bt_share;
	private RadioButton rb_option_a,rb_option_b,rb_option_c,rb_option_d;
	private ImageView iv_note,iv_divider;
	private LinearLayout iv_tenwords,iv_tenpics,iv_tenthings;
	private ImageView iv_editor_image,iv_advadailog_image;
	private TextView tv_tenwords,tv_tenpics,tv_tenthings;
	private TextView tv_menu_tenwords,tv_menu_tenpics,tv_menu_tenthings;
	private ImageView top_title;
	private LinearLayout llBangding;
	private RelativeLayout ll_advadailog,topbar,rl_banner;//应用广告推荐
	private FrameLayout fl_tenwords,fl_tenpics,fl_tenthings;
	private LinearLayout llOptionFeedback,ll_error;
	private LinearLayout llOptionSetting;
	private LinearLayout ll_leftmenu_option1,ll_leftmenu_option2,ll_leftmenu_option3;
	private LinearLayout ll_menu_fav_frame,ll_menu_clearcache_frame,ll_menu_checkupdate_frame;
	private MenuHorizontalScrollView scrollView;
	private LinearLayout menuList;
	private ImageView menuBtn;
	private int scrolledX;
	private int scrolledY;
	private View footerView;
	private View headerView;
	private LinearLayout ll_question;
	private LinearLayout llHeaderImgTouch;
	private RelativeLayout rlHeaderImgFrame;
	private RelativeLayout rlHeaderFrame;
	private ImageView ivHeaderClose;
	private ImageView ivHeaderImgClose;
	private TextView tvHeaderTxt;
	private TextView tvFooterTxt;
	private WebView webView;
	private Button bt_adavadailog_go;
	private TextView tv_editor;
	private TextView tv_editor_description;
	private ImageView iv_content_image;
	private Button bt_editor_button;
	private LinearLayout ll_editor;
	private EditText etSentTxt;// 评论编辑框
	private Tencent tencent;
	private ShareQQSpace shareQQSpaceUtil;
	private TextView iv_menue_app_name,tv_advadailog_title,tv_advadailog_text,tv_advadailog_size,tv_menue_show;
	private ImageView iv_menue_app_icon,iv_app_tui;
	private ImageView iv_nodata;
	private ImageView iv_banner,banner_canel;
	protected boolean hotappFalg;
	/**
	 * Message codes for the private handler. TOPBANNER, LEFTAPP and SHOWADVDATA carry an AppInfo
	 * from getBannerData; LOADIMAGE, LOADBANNERIMAGE, LEFTAPPICON and SHOWADVDICON carry a decoded
	 * Bitmap; DOWNAPK, LEFTAPPDOWN and MAINAPPDOWN carry the saved file name; DOWNAPKFAIL carries
	 * nothing. The values must stay distinct from each other and from 107, 108 and 990, which the
	 * handler also switches on.
	 */
	private static final int TOPBANNER = 901;
	protected static final int LOADBANNERIMAGE = 902;
	private static final int LEFTAPP = 903;
	protected static final int LEFTAPPICON = 904;//左侧菜单的广告应用应用图标
	protected static final int LEFTAPPDOWN = 905;//左侧菜单的下载
	protected static final int LOADIMAGE = 888;//问题的图片
	private static final int SHOWADVDATA =906;//主界面动态弹出广告应用的数据
	protected static final int SHOWADVDICON =907;//主界面动态弹出广告应用的Icon
	protected static final int SHOWDAVADOWNLOADAPK =908;//点击广告，跳转应用
	protected static final int DOWNAPK =889;// 点击下载APK应用
	protected static final int MAINAPPDOWN =909;//主界面的广告下载
	protected static final int DOWNAPKFAIL =910;// 应用下载失败
	/**
	 * refresh is set by onRefresh and read by onLoad to decide whether the Crouton appears;
	 * showCustomViewCrouton clears it. backFlag is set when onActivityResult reloads and cleared
	 * after the next list update in handle.
	 */
	private boolean refresh, backFlag;
	private ImageView ll_menu_iv_fav_share_default;
	private LinearLayout ll_menu_app_load, ll_menu_fav_share, ll_menu_moreapp;
	private LinearLayout ll_pb;
	private ProgressBar down_pb;
	private TextView tv_pb;
	private ImageView menue_left_divier;
	private Button btnSent;// 评论的提交按钮
	/**
	 * Overwritten by every TOPBANNER, LEFTAPP and SHOWADVDATA message, so it only holds the most
	 * recent response of any of the three.
	 */
	private AppInfo appInfo;
	/**
	 * Assigned only in the SHOWADVDATA case and read only by the popup's download button, so later
	 * TOPBANNER or LEFTAPP responses, which overwrite appInfo, leave the popup's APK unchanged.
	 */
	private AppInfo advAppInfo;// 弹出广告的应用，不随横幅和侧边栏的应用改变
	private CustomRelativeLayout rlSentFrame;
	/**
	 * The list most recently received in handle for tags 1 to 3; it is accepted only when it holds
	 * exactly 10 items.
	 */
	private List<Content> lists;
	/**
	 * Both request objects are created once in process and refilled by getDataByType: req for the
	 * ten items, req_q for the footer question.
	 */
	private Request req;
	private Request req_q;
	/**
	 * Result of a tag 116 check: index 0 is saved as sourceUrl, index 1 is compared with targetUrl
	 * and replaces it; the array is also passed back into getDataFromTask on the next check.
	 */
	private String[] hostUrl;
	private TextView loading;
	private LinearLayout refresh_bar;
	/**
	 * Footer item for the current type; handle sets it to null when only one result object
	 * arrives, and updateFooter leaves the footer untouched for null.
	 */
	private Question question;
	protected LayoutInflater inflater;
	protected View mainPage;

	/**
	 * Every result goes to the QQ SDK first, then is handled by request code: 2 is RegActivity
	 * from jumpToSetting, whose nick is copied into sp and shown by updateBangding; 1 is
	 * FavActivity from jumpToFavirate; codes 0, 1, 3 and 4 set backFlag and reload the list
	 * through getData.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		tencent.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			// RegActivity把昵称存为"my_sp"中的qq_name
			sp.edit().putString("nick", getSharedPreferences(MyConstant.PER_FILE, MODE_PRIVATE)
					.getString("qq_name", sp.getString("nick", ""))).commit();
			updateBangding();
		} else if (requestCode == 0 || requestCode == 1 || requestCode == 3 || requestCode == 4) {
			backFlag = true;
			getData();
		}
	}

	/**
	 * Created and bound in loadLayout, then bound again in each onResume.
	 */
	private ConnectivityReceiver netStateReceiver;
	private boolean showAdv = true;
	private boolean loadGuess = true;

	/**
	 * Sends the stored nick and uid as one JSON parameter string to the user-info path on
	 * targetUrl, as request 0 under tag 19; a missing uid is sent as -1. Handler message 107 calls
	 * this after QQ info syncs, and this class's handle has no case for tag 19.
	 */
	private void uploadUser() {
		try {
			JSONObject json = new JSONObject();
			json.put("nickname", sp.getString("nick", ""));
			json.put("uid", sp.getLong("uid", -1));
			Request req = new Request();
			req.authority = targetUrl;
			req.path = "/android/userinfoname.php";
			req.paramers = json.toString();
			SparseArray<Request> reqs = new SparseArray<Request>();
			reqs.put(0, req);
			getDataFromTask(this, 19, reqs, false, false, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each type's pair of "new" badges, one on the bottom bar and one in the left menu, follows
	 * PreferencesUtil.needChangeIndexContent for that type, so the two views always agree. It runs
	 * after every type switch and after each load in handle, and relies on the text views assigned
	 * in setBottomBar.
	 */
	private void updateTip() {
		if (PreferencesUtil.needChangeIndexContent(context, 1)) {
			tv_tenwords.setVisibility(View.VISIBLE);
			tv_menu_tenwords.setVisibility(View.VISIBLE);
		} else {
			tv_tenwords.setVisibility(View.GONE);
			tv_menu_tenwords.setVisibility(View.GONE);
		}
		if (PreferencesUtil.needChangeIndexContent(context, 2)) {
			tv_tenpics.setVisibility(View.VISIBLE);
			tv_menu_tenpics.setVisibility(View.VISIBLE);
		} else {
			tv_tenpics.setVisibility(View.GONE);
			tv_menu_tenpics.setVisibility(View.GONE);
		}
		if (PreferencesUtil.needChangeIndexContent(context, 3)) {
			tv_tenthings.setVisibility(View.VISIBLE);
			tv_menu_tenthings.setVisibility(View.VISIBLE);
		} else {
			tv_tenthings.setVisibility(View.GONE);
			tv_menu_tenthings.setVisibility(View.GONE);
		}
	}

	/**
	 * Scrolls to the top once while Constants.isFirst is set, rebinds the connectivity receiver,
	 * and when result is set and the footer has been built (comment is non-null) reveals the
	 * answer: the stored result text for a guessing quiz (qtype 1) or every option's comment for a
	 * test (qtype 5). result is cleared afterwards so the reveal happens once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.isFirst) {
			mylist.setSelection(0);
			Constants.isFirst = false;
		}
		netStateReceiver.bind(context);
		if (result && comment != null) {
			comment.setVisibility(View.VISIBLE);
			comment.setTextColor(getResources().getColor(R.color.light_green));
			if (question.getQtype() == 1) {
				MobclickAgent.onEvent(context, "guess_result_2");
				comment.setText(question.getQresult());
			} else if (question.getQtype() == 5) {
				MobclickAgent.onEvent(context, "test_result_2");
				iv_divider.setVisibility(View.VISIBLE);
				List<Option> options = question.getOptions();
				if (options != null && options.size() > 0) {
					StringBuilder answers = new StringBuilder();
					for (Option option : options) {// 测试题的选项可以少于四个
						// The separator is added only once the builder holds text: with options A,
						// B and C the result is A, a blank line, B, a blank line, C, and nothing
						// trails the last one.
						answers.append(answers.length() > 0 ? "\n\n" : "").append(option.getOcomment());
					}
					comment.setText(answers.toString());
				}
			}
			comment.setTextColor(getResources().getColor(R.color.light_green));
			result = false;
		}
		stopRemind();
	}

	  /**
	   * Acts only while the comment frame is visible: hides the soft keyboard for that frame's
	   * window, hides the frame, and posts message 108 after 300 ms, whose handler case hides the
	   * frame again. Used by the send button and the back key.
	   */
	  private void hideEdit(){
			LogUtil.i("entry", "hideEdit()");
			if (rlSentFrame.getVisibility() == View.VISIBLE) {
				LogUtil.i("entry", "hideEdit()");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rlSentFrame.getWindowToken(), 0);
				rlSentFrame.setVisibility(View.GONE);
				handler.sendEmptyMessageDelayed(108, 300);
			}	    	
	    }
	
	/**
	 * Dispatches every click that registered this activity as listener: type switches from the
	 * bottom bar and left menu, gender choice, nick setting, QQ binding, favorites, feedback,
	 * cache clearing, update check, the favorite-share toggle, the quiz answer fields and submit
	 * button, footer share, the menu button and the favorites button. super.onClick always runs
	 * first.
	 */
	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		switch (v.getId()) {

		// 评论布局的提交按钮
		case R.id.btn_send:
			LogUtil.i("entry", "R.id.btn_send");
			// The trimmed comment text is copied into the first quiz answer field rather than sent
			// anywhere, and the frame is then closed through hideEdit.
			String txt = etSentTxt.getText().toString();	
			txt = txt.trim();
			et_asw.setText(txt);
			hideEdit();
			break;
		case R.id.fl_things:// 十糗事/底部
			// A tab switch only proceeds while Constants.DB_NOT_OPERATION is true; getData and
			// getDataByType set it false when a load starts, so taps during a load do nothing.
			// Constants.type is written before updateLayout so the top bar, bottom bar, menu
			// highlight and getData all read the new type.
			if (Constants.DB_NOT_OPERATION) {
				MobclickAgent.onEvent(context, "navigation_qiushi_2");
				Constants.type = 3;
				updateLayout();
				updateTip();
				mylist.setSelection(0);
				if (hotapp.isShown()) {
					hotapp.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.fl_pics:// 十幅图/底部
			if (Constants.DB_NOT_OPERATION) {
				MobclickAgent.onEvent(context, "navigation_pics_2");
				Constants.type = 2;
				updateLayout();
				updateTip();
				mylist.setSelection(0);
				if (hotapp.isShown()) {
					hotapp.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.fl_words:// 十句话/底部
			// 保证当前没有数据库操作在进行
			if (Constants.DB_NOT_OPERATION) {
				MobclickAgent.onEvent(context, "navigation_words_2");
				Constants.type = 1;
				updateLayout();
				updateTip();
				mylist.setSelection(0);
				if (hotapp.isShown()) {
					hotapp.setVisibility(View.GONE);
				}
			}
			break;
		// 选择男的
		case R.id.iv_male:
			MobclickAgent.onEvent(context, "gender_male_2");
			// Gender 1 is male and 0 is female; getGender treats its default 3 as "not chosen", so
			// writing either value makes the getData call that follows skip the first-start branch
			// and load content.
			sp.edit().putInt("gender", 1).commit();
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			getData();
			break;
		// 选择女的
		case R.id.iv_female:
			MobclickAgent.onEvent(context, "gender_female_2");
			sp.edit().putInt("gender", 0).commit();
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			getData();
			break;
		// 设置昵称
		case R.id.ll_menu_nick_frame:
			// Closes the menu, then opens RegActivity for request code 2; onActivityResult uses
			// that code to copy the registered nick and refresh the menu labels.
			jump = true;
			if (MenuHorizontalScrollView.menuOut) {
				scrollView.hideMenu();
			}
			MobclickAgent.onEvent(context, "sideslip_set_nick_2");
			jumpToSetting();
			break;
		// QQ绑定
		case R.id.ll_leftmenu_bangding:
			jump = true;
			if (MenuHorizontalScrollView.menuOut) {
				scrollView.hideMenu();
			}
			MobclickAgent.onEvent(context, "sideslip_set_loginQQ_2");
			// The action follows the state ShareQQSpace reports: when bound, the binding is
			// cleared and the menu labels refreshed at once; when not, lock starts the login and
			// the labels are refreshed later by handler message 107, which also uploads the user.
			if (shareQQSpaceUtil.isLock()) {
				Log.i("QQ", "当前的状态为绑定状态");
				shareQQSpaceUtil.clear();
				updateBangding();
			} else {
				Log.i("QQ", "当前的状态为没有绑定状态");
				shareQQSpaceUtil.lock();
			}
			break;
		case R.id.ll_leftmenu_option_frame3:
			// 保证当前没有数据库操作在进行
			mylist.setSelection(0);
			if (Constants.DB_NOT_OPERATION) {
				MobclickAgent.onEvent(context, "sideslip_qiushi_2");
				if (MenuHorizontalScrollView.menuOut) {
					scrollView.hideMenu();
				}
				Constants.type = 3;
				// Unlike the bottom bar, the left menu closes first and updateLayout and updateTip
				// run 300 ms later on a new Handler; Constants.type is already updated when the
				// runnable fires, and the list is scrolled to the top even when the switch is
				// blocked.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						updateLayout();
						updateTip();
					}
				}, 300L);
			}
			break;
		case R.id.ll_leftmenu_option_frame2:
			// 保证当前没有数据库操作在进行
			mylist.setSelection(0);
			if (Constants.DB_NOT_OPERATION) {
				MobclickAgent.onEvent(context, "sideslip_pics_2");
				if (MenuHorizontalScrollView.menuOut) {
					scrollView.hideMenu();
				}
				Constants.type = 2;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						updateLayout();
						updateTip();
					}
				}, 300L);
			}
		break;
		case R.id.ll_leftmenu_option_frame1:
			mylist.setSelection(0);
			if (Constants.DB_NOT_OPERATION) {
				MobclickAgent.onEvent(context, "sideslip_words_2");
				if (MenuHorizontalScrollView.menuOut) {
					scrollView.hideMenu();
				}
				Constants.type = 1;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						updateLayout();
						updateTip();
					}
				}, 300L);
			}
			break;
		case R.id.ll_menu_fav_frame:
			if (MenuHorizontalScrollView.menuOut) {
				scrollView.hideMenu();
			}
			MobclickAgent.onEvent(context, "sideslip_fav_bar_2");
			jumpToFavirate();
			break;
		case R.id.ll_menu_feedback_frame:// 菜单意见反馈
			jump = true;
			if (MenuHorizontalScrollView.menuOut) {
				scrollView.hideMenu();
			}
			jumpToFeedback();
			break;
		case R.id.ll_menu_clearcache_frame:
			MobclickAgent.onEvent(context, "sidebar_wipe");
			// Tag 115 is sent with no requests; handle's case 115 only shows the "cache cleared"
			// toast.
			getDataFromTask(context, 115, null, null, false, true);
			break;
		case R.id.ll_menu_checkupdate_frame:		
			MobclickAgent.onEvent(context, "sidebar_check_for_up");
			// Starts an update check with the automatic popup turned off and installs a listener:
			// status 0 shows the update dialog, 1 reports the latest version, 2 reports no Wi-Fi,
			// 3 reports a timeout. Each of these four removes the listener so later automatic
			// checks do not trigger it; any other status leaves it installed.
			UmengUpdateAgent.update(this);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			

			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateInfo);
						UmengUpdateAgent.setUpdateListener(null);
						break;
					case 1: // has no update
						CommonUtils.showToast(context, "当前版本为最新");
						UmengUpdateAgent.setUpdateListener(null);
						break;
					case 2: // none wifi
						CommonUtils.showToast(context, "没有wifi连接， 只在wifi下更新");
						UmengUpdateAgent.setUpdateListener(null);
						break;
					case 3: // time out
						CommonUtils.showToast(context, "超时");
						UmengUpdateAgent.setUpdateListener(null);
						break;
					default:
						break;
					}
				}
			});
			break;

		// 左侧菜单的分享按钮
		case R.id.ll_menu_fav_share:
			MobclickAgent.onEvent(context, "sideslip_fav_share_2");
			boolean favShare = sp.getBoolean("favShare", false);
			// The flag in sp is flipped, while the icon is chosen from the value read before the
			// flip.
			sp.edit().putBoolean("favShare", !favShare).commit();
			if (favShare) {
				ll_menu_iv_fav_share_default.setImageResource(R.drawable.i_leftmenu_fav_share_on);
			} else {
				ll_menu_iv_fav_share_default.setImageResource(R.drawable.i_leftmenu_fav_share_off);
			}
			break;
		// The two answer fields swap: tapping one hides it, shows and focuses the other, and
		// clears both, so typing always starts in an empty field. The submit button reads
		// whichever of the two holds text.
		case R.id.et_entry_answer:
			// 主动获得焦点，显示软键盘，再显示文本框。
			et_asw.setVisibility(View.GONE);
			et_asw2.setVisibility(View.VISIBLE);
			ll_entry.setVisibility(View.VISIBLE);
			et_asw2.requestFocus();// 获得焦点
			et_asw.setText("");
			et_asw2.setText("");
			System.out.println("1111:" + falg);
			break;
		case R.id.et_entry_answer2:
			et_asw2.setVisibility(View.GONE);
			et_asw.setVisibility(View.VISIBLE);
			ll_entry.setVisibility(View.VISIBLE);
			et_asw.requestFocus();// 获得焦点
			et_asw.setText("");
			et_asw2.setText("");
			System.out.println("2222");
			break;


			// 提交猜谜的答案
		case R.id.tv_commit:
			MobclickAgent.onEvent(context, "guess_submit_2");
			// An empty first field is filled from the second before judging. The checks run in
			// turn and the last matching one sets the text: an empty second field sets the green
			// prompt, but a non-empty first field then replaces it with the verdict. The answer
			// counts as correct only when its trimmed text equals question.getQresult() exactly;
			// with a result of "abc", typing " abc " passes while "ABC" shows the red wrong-answer
			// text.
			if ("".equals(et_asw.getText().toString().trim())) {// 答案写在第二个输入框里
				et_asw.setText(et_asw2.getText());
			}
			if ("".equals(et_asw.getText().toString().trim())) {
				comment.setVisibility(View.VISIBLE);
				comment.setText("请输入答案");
				comment.setTextColor(getResources().getColor(R.color.light_green));
			}
			if ("".equals(et_asw2.getText().toString().trim())) {
				comment.setVisibility(View.VISIBLE);
				comment.setText("请输入答案");
				comment.setTextColor(getResources().getColor(R.color.light_green));
			}
			if (question.getQresult().equals(
					et_asw.getText().toString().trim())) {
				comment.setVisibility(View.VISIBLE);
				comment.setText("恭喜您，答对了!分享给朋友吧!");
				comment.setTextColor(getResources().getColor(R.color.light_green));
			}
			if (question.getQresult().equals(
					et_asw.getText().toString().trim())) {
				comment.setVisibility(View.VISIBLE);
				comment.setText("恭喜您，答对了!分享给朋友吧!");
				comment.setTextColor(getResources().getColor(R.color.light_green));
			} else if (!"".equals(et_asw.getText().toString().trim())) {
				comment.setVisibility(View.VISIBLE);
				comment.setText("-_-!抱歉，答案错误");
				comment.setTextColor(getResources().getColor(R.color.question_red));
			}
			if(ll_entry!=null){
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ll_entry.getWindowToken(), 0);
				et_asw.clearFocus(); 
			}
			break;

		case R.id.bt_share:
			// Hands the current question to baseHandler under what = 205. The Qtype 6 branch of
			// updateFooter replaces this listener, and the next updateFooter call restores it.
			Message message = new Message();
			message.what = 205;
			message.obj = question;
			baseHandler.sendMessage(message);
			break;
		case R.id.iv_main_menu:
			scrollView.clickMenuBtn();
			break;
		case R.id.iv_btn_fav:
			MobclickAgent.onEvent(context, "navigation_fav_bar_2");
		
			jumpToFavirate();
			break;
		default:
			break;
		}
	}

	/**
	 * 更新布局
	 */
	private void updateLayout() {
		// The top bar, bottom bar and menu highlight are repainted from Constants.type before
		// getData starts the load, so they change at once even when the content comes later or
		// from the local copy.
		updateTopbar();
		setBottomBar(Constants.type);
		updateLeftMenuOption();
		getData();
	}

	/**
	 * 更新绑定状态
	 */
	private void updateBangding() {
		// An empty nick shows the default Android-user label. When ShareQQSpace reports bound, the
		// bind row is hidden; otherwise it shows the QQ-login label.
		String nick = sp.getString("nick", "");
		if (StringUtils.isNull(nick)) {
			tvMainUser.setText("Android用户");
		} else {
			tvMainUser.setText(nick);
		}
		boolean bangding = shareQQSpaceUtil.isLock();
		if (bangding) {
			tvBangding.setText("注销QQ");
			llBangding.setVisibility(View.GONE);// 隐藏绑定QQ登录
		} else {
			tvBangding.setText("QQ登录");
			llBangding.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void loadLayout() {
		// Registers the activity with the application, sets the layout and creates the inflater
		// that findViewById uses to inflate mainPage, then creates and binds the connectivity
		// receiver before getLogo runs.
		myApplication.addActivity(this);
		hasShare = true;
		UmengUpdateAgent.setOnDownloadListener(null);
		setContentView(R.layout.activity_main);
		from_main = true;
		inflater = LayoutInflater.from(this);
		netStateReceiver = new ConnectivityReceiver(context);
		netStateReceiver.bind(context);
		getLogo();
	}

	/**
	 * Decides which splash image the current week of the month needs and requests its path only
	 * when the stored "sunday" value differs or that image is not yet in cache. The JSON query
	 * carries the week number and the current type and goes to DownLoadUtil.getImagePath with the
	 * handler, whose case 990 repeats the same week mapping.
	 */
	private void getLogo() {
		String path ="http://api.example//android/showpic.php";
		// 闪屏的图片
		int sunday = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
		int week = 0;
		String fn = null;
		// Weeks 1, 2, 3, 4 and 6 map to image N with N = week + 1 (week 3 gives image4.png and
		// week 4 gives image5.png), while week 5 maps to image1.png and week 1.
		switch (sunday) {
		case 1:
		case 3:
			week = sunday + 1;
			fn = "image" + (sunday + 1) + ".png";
			break;
		case 2:
		case 4:
		case 6:
			week = sunday + 1;
			fn = "image" + (sunday + 1) + ".png";
			break;
		case 5:
			week = 1;
			fn = "image1.png";
			break;
		default:
			break;
		}
		// The request is skipped only when both the stored week matches and the file already
		// exists in cache.
		if (sp.getInt("sunday", 0) == sunday && new File(cache, fn).exists()) {
			Log.i("PL", "sp.getInt()获取的是：   " + sp.getInt("sunday", 0));
		} else {
			JSONObject obj = new JSONObject();
			try {
				obj.put("app_key", "android");
				obj.put("week", week);
				obj.put("type", Constants.type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String netPath = path + "?data=" + obj.toString();
			Log.i("SPP", "闪屏的请求地址是：" + netPath);
			DownLoadUtil.getImagePath(netPath, handler);
		}

		}

	@Override
	protected void findViewById() {
		// Builds the two-pane layout: mainPage is inflated on its own and paired with a
		// transparent spacer view in children, which process hands to the scroll view. The banner
		// header is the first header added to the list; process adds the ad header and question
		// footer later. Banner state comes from isShowBanner and banner.jpg in internal files, and
		// the left-menu promotion from leftAppIcon.jpg.
		scrollView = (MenuHorizontalScrollView) findViewById(R.id.mScrollView);
		menuList = (LinearLayout) findViewById(R.id.ll_menu);
		mainPage = inflater.inflate(R.layout.item_main_list, null);
		menuBtn = (ImageView) mainPage.findViewById(R.id.iv_main_menu);
		MyLayout mylayout = (MyLayout)mainPage.findViewById(R.id.MyLayout);
		mylayout.setContext(context);
		mylist = (XListView) mainPage.findViewById(R.id.lv_main_list);
		top_title = (ImageView) mainPage.findViewById(R.id.tv_main_title_1);
		topbar = (RelativeLayout) mainPage.findViewById(R.id.rl_main_title);
		
		View leftView = new View(this);
		leftView.setBackgroundColor(0);
		// children keeps the spacer first and mainPage second, the order process passes to
		// scrollView.initViews.
		children = new View[] { leftView, mainPage };
		btn_fav = (ImageView) mainPage.findViewById(R.id.iv_btn_fav);
		ll_error = (LinearLayout) mainPage.findViewById(R.id.ll_error);
		ll_error.setVisibility(View.GONE);
		//对应的广告界面
		headerbannerView = inflater.inflate(R.layout.banner, null);
		rl_banner = (RelativeLayout) headerbannerView.findViewById(R.id.rl_banner);
		iv_banner = (ImageView) headerbannerView.findViewById(R.id.iv_banner);
		banner_canel = (ImageView) headerbannerView.findViewById(R.id.banner_canel);
		mylist.addHeaderView(headerbannerView);
		File file = new File(getFilesDir().toString(), "banner.jpg");
		// isShowBanner true means the banner was closed with banner_canel, so all four banner
		// views stay hidden; getData resets it to false when CommonUtils.getTime() no longer
		// matches the stored lastdate.
		if (sp.getBoolean("isShowBanner", false)) {
			headerbannerView.setVisibility(View.GONE);
			rl_banner.setVisibility(View.GONE);
			iv_banner.setVisibility(View.GONE);
			banner_canel.setVisibility(View.GONE);
		} else {
			if (file.exists()) {
				iv_banner.setVisibility(View.VISIBLE);
				banner_canel.setVisibility(View.VISIBLE);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Equal source and target density stop BitmapFactory from rescaling, so the bitmap
				// keeps the pixel size the LOADBANNERIMAGE handler already fitted to the screen
				// width.
				opts.inDensity = getResources().getDisplayMetrics().densityDpi;
				opts.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
				Bitmap map = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
				iv_banner.setImageBitmap(map);
			}
		}
		//点击广告标记banner_canel页面消失不显示
		banner_canel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "app_tbanner_close_2");
				sp.edit().putBoolean("isShowBanner", true).commit();
				headerbannerView.setVisibility(View.GONE);
				rl_banner.setVisibility(View.GONE);
				iv_banner.setVisibility(View.GONE);
				banner_canel.setVisibility(View.GONE);
			}
		});
		//点击广告图片打开对应的地址
		iv_banner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The target is the "loadurl" saved by the TOPBANNER handler through
				// getPreferences; an empty value gives an empty Uri.
				SharedPreferences bannersp = getPreferences(MODE_PRIVATE);
				MobclickAgent.onEvent(MainActivity.this, "app_tbanner_2");
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.setData(Uri.parse(bannersp.getString("loadurl", "")));
				startActivity(i);
			}
		});
		iv_nodata = (ImageView) mainPage.findViewById(R.id.iv_nodata);
		ll_leftmenu_option1 = (LinearLayout) findViewById(R.id.ll_leftmenu_option_frame1);
		ll_leftmenu_option2 = (LinearLayout) findViewById(R.id.ll_leftmenu_option_frame2);
		ll_leftmenu_option3 = (LinearLayout) findViewById(R.id.ll_leftmenu_option_frame3);
		// 左侧菜单上十句话的提示
		tv_menu_tenwords = (TextView) findViewById(R.id.tv_menu_words);
		// 左侧菜单上十幅图的提示
		tv_menu_tenpics = (TextView) findViewById(R.id.tv_menu_pics);
		// 左侧菜单上十糗事的提示
		tv_menu_tenthings = (TextView) findViewById(R.id.tv_menu_things);

		// 收藏
		ll_menu_fav_frame = (LinearLayout) findViewById(R.id.ll_menu_fav_frame);
		// 收藏分享
		ll_menu_fav_share = (LinearLayout) findViewById(R.id.ll_menu_fav_share);
		ll_menu_iv_fav_share_default = (ImageView) findViewById(R.id.iv_fav_share_default);
		// A stored false, the default, shows the "on" icon.
		if (!sp.getBoolean("favShare", false)) {
			ll_menu_iv_fav_share_default.setImageResource(R.drawable.i_leftmenu_fav_share_on);
		} else {
			ll_menu_iv_fav_share_default.setImageResource(R.drawable.i_leftmenu_fav_share_off);
		}
		llOptionSetting = (LinearLayout) findViewById(R.id.ll_menu_nick_frame);
		ll_menu_clearcache_frame = (LinearLayout) findViewById(R.id.ll_menu_clearcache_frame);
		ll_menu_checkupdate_frame = (LinearLayout) findViewById(R.id.ll_menu_checkupdate_frame);
		ll_menu_app_load = (LinearLayout) findViewById(R.id.ll_menu_app_load);
		iv_menue_app_icon = (ImageView) findViewById(R.id.iv_menue_app_icon);
		iv_menue_app_name = (TextView) findViewById(R.id.iv_menue_app_name);
		tv_menue_show = (TextView) findViewById(R.id.tv_menue_show);
		menue_left_divier = (ImageView) findViewById(R.id.menue_left_divier);
		ll_menu_moreapp = (LinearLayout) findViewById(R.id.ll_menu_moreapp);
		// 更多应用
		ll_menu_moreapp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "app_multi_cbl_2");
				Intent moreIntent = new Intent(MainActivity.this, MoreAppActivity.class);
				startActivity(moreIntent);
			}
		});
		// 判断图片是否存在，存在就加载进来
		File appfile = new File(getFilesDir().toString(), "leftAppIcon.jpg");
		// The promotion row is shown only when an icon was cached by an earlier LEFTAPPICON
		// message; its title comes from "appTitle", stored with "leftLoadUrl" in the LEFTAPP case.
		SharedPreferences appsp = getPreferences(MODE_PRIVATE);
		if (appfile.exists()) {
			iv_menue_app_name.setVisibility(View.VISIBLE);
			iv_menue_app_icon.setVisibility(View.VISIBLE);
			tv_menue_show.setVisibility(View.VISIBLE);
			menue_left_divier.setVisibility(View.VISIBLE);
			iv_menue_app_name.setText(appsp.getString("appTitle", ""));
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDensity = getResources().getDisplayMetrics().densityDpi;
			opts.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
			Bitmap map = BitmapFactory.decodeFile(appfile.getAbsolutePath(), opts);
			iv_menue_app_icon.setImageBitmap(map);
			tv_menue_show.setText("点击开始下载");
		}
		// 下载左侧菜单推荐的应用
		ll_menu_app_load.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Needs a network before starting. The APK address is read from "leftLoadUrl" at
				// click time, and the download reports back as LEFTAPPDOWN, whose handler case
				// launches the installer.
				if (!CommonUtils.hasNetwork(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "当前网络不可用，请设置", Toast.LENGTH_SHORT).show();
					return;
				} else {
					MobclickAgent.onEvent(MainActivity.this, "app_cbl1_2");
					DownLoadBitmapOrApk(appsp.getString("leftLoadUrl", ""), LEFTAPPDOWN);
					tv_menue_show.setText("正在下载...");
				}
			}
		});
		// 绑定QQ
		llBangding = (LinearLayout) findViewById(R.id.ll_leftmenu_bangding);
		tvBangding = (TextView) findViewById(R.id.tv_leftmenu_bangding);
		tvMainUser= (TextView) findViewById(R.id.tv_menu_nick_name);

		// 意见和反馈
		llOptionFeedback = (LinearLayout) findViewById(R.id.ll_menu_feedback_frame);
		refresh_bar = (LinearLayout) mainPage.findViewById(R.id.ll_refresh);
		loading = (TextView) mainPage.findViewById(R.id.tv_loading);

		hotapp = (ImageView) mainPage.findViewById(R.id.iv_hotapp);
		// hotapp is shown and hidden by the scroll listener in setListener and hidden again on
		// every bottom-bar switch; both the left-menu row and this view open MoreAppActivity.
		hotapp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "app_multi_ten_2");
				Intent moreIntent = new Intent(MainActivity.this, MoreAppActivity.class);
				startActivity(moreIntent);
			}
		});
		//广告应用推广启动的界面视图控件
		ll_advadailog = (RelativeLayout) findViewById(R.id.ll_advadailog);
		iv_advadailog_image = (ImageView) findViewById(R.id.iv_advadailog_image);
		tv_advadailog_title = (TextView) findViewById(R.id.tv_advadailog_title);
		tv_advadailog_size = (TextView) findViewById(R.id.tv_advadailog_size);
		tv_advadailog_text = (TextView) findViewById(R.id.tv_advadailog_text);
		bt_adavadailog_go = (Button) findViewById(R.id.bt_adavadailog_go);
		ImageView iv_adavadailog_canel = (ImageView) findViewById(R.id.iv_adavadailog_canel);
		iv_adavadailog_canel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "app_popup_close_2");
				ll_advadailog.setVisibility(View.GONE);
			}
		});
		bt_adavadailog_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "app_popup_2");
				// Uses advAppInfo, so the popup always downloads the app from the last SHOWADVDATA
				// response; the result arrives as MAINAPPDOWN, which installs it.
				DownLoadBitmapOrApk(advAppInfo.getLoadurl(), MAINAPPDOWN);
				ll_advadailog.setVisibility(View.GONE);
			}
		});

		// 底部自定义评论
		rlSentFrame = (CustomRelativeLayout) mainPage.findViewById(R.id.rl_comments_frame);// 最底层
		btnSent = (Button) mainPage.findViewById(R.id.btn_send);// 提交评论按钮
		etSentTxt = (EditText) mainPage.findViewById(R.id.et_input_txt);// 评论输入框
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void setListener() {
		// Wires each clickable view to onClick and installs the scroll listener; the bottom tabs
		// are registered separately in setBottomBar, on every call.
		btn_fav.setOnClickListener(this);
		menuBtn.setOnClickListener(this);
		btnSent.setOnClickListener(this);
		scrollView.setMenuBtn(menuBtn);
		// 十句话/左侧菜单
		ll_leftmenu_option1.setOnClickListener(this);
		// 十幅图/左侧菜单
		ll_leftmenu_option2.setOnClickListener(this);
		//十糗事/左侧菜单
		ll_leftmenu_option3.setOnClickListener(this);
		// 收藏
		ll_menu_fav_frame.setOnClickListener(this);
		//左侧菜单更换动态图片，分享更换对应的内容
		ll_menu_fav_share.setOnClickListener(this);
		//清除本地图片缓存
		ll_menu_clearcache_frame.setOnClickListener(this);
		//检测当前app是否为最新版本
		ll_menu_checkupdate_frame.setOnClickListener(this);
		llOptionSetting.setOnClickListener(this);
		llBangding.setOnClickListener(this);
		llOptionFeedback.setOnClickListener(this);
		mylist.setXListViewListener(this);
		mylist.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The position counts header rows, because XListView positions include the headers
				// added in findViewById and process.
				int visiblePosition = mylist.getFirstVisiblePosition();
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// At rest, hotapp appears with the show animation only while the first visible
					// position is 8 to 12 inclusive; any other position hides it.
					if (visiblePosition >= 8 && visiblePosition <= 12) {
						hotapp.setVisibility(View.VISIBLE);
						Animation an = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hotapp_show);
						hotapp.startAnimation(an);
					} else {
						hotapp.setVisibility(View.GONE);
					}
					Log.i("myList", "滚动的位置  =  " + mylist.getFirstVisiblePosition());
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
					// The first touch scroll ever is reported once; scroll_time is then 1 and
					// never reset here.
					int scroll_time = sp.getInt("scroll_time", 0);
					if (scroll_time == 0) {
						LogUtil.i("BaseActivity", "scroll_time");
						MobclickAgent.onEvent(context, "first_scroll_2");
						sp.edit().putInt("scroll_time", 1).commit();
					}
					break;
				}
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
					// A fling inside the 8 to 12 window plays the dismiss animation. Every fling
					// increments numTest, and only the third one (numTest == 3) with a network
					// requests the popup ad, so it is fetched at most once until getData resets
					// numTest to 0.
					if (visiblePosition >= 8 && visiblePosition <= 12) {
						hotapp.setVisibility(View.GONE);
						Animation an = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hotapp_dimss);
						hotapp.startAnimation(an);
					}
					sp.edit().putInt("numTest", sp.getInt("numTest", 0) + 1).commit();
					Log.i("cheng", "刷新获取数据次数：   " + sp.getInt("numTest", 0));
					if (sp.getInt("numTest", 0) == 3 && CommonUtils.hasNetwork(getApplicationContext())) {
						getAdvData();
					}
				}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Log.i("myList", "myList 界面显示的第一个条目   " + firstVisibleItem + "    可见的item的条目   " + visibleItemCount);
			}
		});
	}

	@Override
	protected void process() {
		// Creates the two reusable requests, paints the bars and menu for the current type, gives
		// the spacer and mainPage to the scroll view, and creates the QQ SDK instance and
		// ShareQQSpace before updateBangding reads their state.
		req = new Request();
		req_q = new Request();
		updateTopbar();
		refresh_bar.setVisibility(View.GONE);
		setBottomBar(Constants.type);
		scrollView.initViews(children, new SizeCallBackForMenu(menuBtn), menuList);
		updateLeftMenuOption();
		contents = new ArrayList<Content>();
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		shareQQSpaceUtil = new ShareQQSpace(this, tencent, handler);
		updateBangding();
		if (adapter == null) {
			if (footerView == null) {
				footerView = inflater.inflate(R.layout.item_question, null);
			}
			if (headerView == null) {
				headerView = inflater.inflate(R.layout.item_main_header, null);
			}
			// Header and footer are added before setAdapter, which older ListView versions
			// require; both start hidden and the adapter shares the still empty contents list with
			// the comment frame.
			mylist.addHeaderView(headerView);
			mylist.addFooterView(footerView);
			adapter = new MainListAdapter(context, baseHandler, contents, false);
		  mylist.setAdapter(adapter);	
			rlSentFrame.setAdapter((MainListAdapter) adapter);
			footerView.setVisibility(View.GONE);
			headerView.setVisibility(View.GONE);
		}
		stopRemind();

	}

	// 判断性别是否选择过了
	public boolean getGender() {
		// Reassigns sp to this activity's private preferences, then treats the default 3 as "no
		// gender chosen"; the gender dialog writes 0 or 1.
		sp = getPreferences(MODE_PRIVATE);
		int genderFlag = sp.getInt("gender", 3);
		return genderFlag != 3;
	}

	@Override
	protected void getData() {
		// Starts the push and background services on every call, then returns early and clears
		// shareFlag if it was set. Otherwise it hides the quiz feedback and clears the answer,
		// then picks one of three paths: first start without a gender, a pending update for the
		// current type, or a plain local load under tag 9.
		Intent tsIntent = new Intent(this, PushMessageService.class);
		startService(tsIntent);
		Intent intent = new Intent(this, BehindServiceTask.class);
		startService(intent);
		iv_nodata.setVisibility(View.GONE);
		if (shareFlag) {
			shareFlag = false;
			return;
		}
		if (comment !=null) {
			comment.setVisibility(View.GONE);//隐藏测试题里面答题反馈信息
		}
		if (et_asw !=null) {
			et_asw.clearFocus();//隐藏测试题里面的输入信息
			et_asw.setText("");
		}
		SharedPreferences tsp = this.getSharedPreferences("sendmessage", MODE_PRIVATE);
		SharedPreferences.Editor tsEdit = tsp.edit();
		// The first-start branch creates the shortcut, shows the gender dialog and records the
		// first-start times, but loads no content; picking a gender calls getData again, and since
		// getGender is then true the other branch runs.
		if (PreferencesUtil.isFirstStart(context) && !getGender()) {
			// 创建快捷图标
			this.saveState();
			showGender();
			PreferencesUtil.setStarted(this);
			// 获取系统当前时间
			long firstdate = CommonUtils.getTime();
			tsEdit.putLong("lastdate", firstdate);
			tsEdit.putBoolean("installfirst", true);
			tsEdit.commit();
			// 内部处理首次打开应用时间
			Date da = new Date();
			// opendate keeps only the time of day: formatting as HH:mm and parsing back yields 1
			// January 1970 at that hour and minute in the default zone, with seconds dropped, so a
			// 09:30 start is stored as that moment's milliseconds.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			String f = sdf.format(da);
			try {
				tsEdit.putLong("opendate", sdf.parse(f).getTime());
				tsEdit.commit();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Log.i("TS", "首次安装应用会执行这一步    此刻的时间是：" + firstdate);
		} else {
			// Constants.DB_UPGRADE is consumed once: the change tags are cleared and the flag
			// reset, so later calls skip this step.
			if (Constants.DB_UPGRADE) {
				PreferencesUtil.clearChangeTag(context);
				Constants.DB_UPGRADE = false;
			}

			if (PreferencesUtil.needChangeIndexContent(context, Constants.type)) {
				PreferencesUtil.setStarted(this);
				// When lastdate differs from CommonUtils.getTime(), isShowBanner and numTest are
				// reset so the top banner and popup ad can show again, and lastdate and opendate
				// are rewritten; equal values leave all four unchanged.
				long lastdate = tsp.getLong("lastdate", 0);
				//系统当前时间
				if (lastdate != CommonUtils.getTime()) {
					sp.edit().putBoolean("isShowBanner", false).commit();
					sp.edit().putInt("numTest", 0).commit();
					Log.i("TS", "每次打开应用都会执行这一步  ***当前的日期是：" + lastdate);
					tsEdit.putLong("lastdate", CommonUtils.getTime());
					// 内部处理首次打开应用时间
					Date da = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					String f = sdf.format(da);
					try {
						tsEdit.putLong("opendate", sdf.parse(f).getTime());
						tsEdit.commit();
						Log.i("TS", "获取存入的时间 " + tsp.getLong("lastdate", 0) + "***" + tsp.getLong("firstdate", 0) + "  "
								+ "获取应用打开时间是：" + tsp.getLong("opendate", 0));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
				editor.putBoolean("jingmo", true);
				editor.commit();
				refresh_bar.setVisibility(View.VISIBLE);
				updateTip();

				// Constants.FavDataErorr starts moveData on its own thread; the load below does
				// not wait for it.
				if (Constants.FavDataErorr) {
					moveData();
				}
				// Calendar.MONTH starts at 0, hence the + 1 in the loading text: on 5 March the
				// label shows 3 and 5.
				Calendar calendar = Calendar.getInstance();
				//显示当前的时间
				loading.setText("努力加载" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH)
						+ "日内容中");
				//获取当前类型的内容
				if (CommonUtils.hasNetwork(context)) {
					Log.i("CH", "请求");
					getDataByType(Constants.type);
					Log.i("HK",
							"111内容表中的记录条数：" + DatabaseUtil.getInstance(getApplicationContext()).getContentNum());
				} else {// 没网的时候的数据
					// Both branches clear Constants.DB_NOT_OPERATION, the network one inside
					// getDataByType, so type switches stay blocked until it is set true again.
					Constants.DB_NOT_OPERATION = false;
					Log.i("CH", "没网时调用的");
					getDataFromTask(this, 9, null, null, false, false);
					Log.i("HK",
							"222内容表中的记录条数：" + DatabaseUtil.getInstance(getApplicationContext()).getContentNum());
				}
			} else {// 显示不用刷新
				Log.i("CH", "执行顺序");
				PreferencesUtil.setStarted(this);
				Constants.DB_NOT_OPERATION = false;
				getDataFromTask(this, 9, null, null, false, false);
				Log.i("HK",
						"3333内容表中的记录条数：" + DatabaseUtil.getInstance(getApplicationContext()).getContentNum());
			}
		}
	}

	/**
	 * 查询收藏的老的数据
	 * 
	 * @return
	 */
	private ArrayList<Content> getOldFavData() {
		// Reads every row of tenwords_favorite by column index (1 to 3, 5 to 10 and 12), so it
		// depends on that table's column order. Only rows whose column 10 parses to 1 are kept,
		// each inserted at index 0, so the list comes out in reverse cursor order. Integer.valueOf
		// and Long.valueOf throw on a null or non-numeric column. Returns null only when the query
		// gives no cursor; an empty table leaves isAfterLast true after moveToFirst and returns an
		// empty list.
		ArrayList<Content> list = null;
		DBHelper dbHelper = new DBHelper(context);
		Cursor cursor = dbHelper.query("tenwords_favorite", null, null, null, null, null, null);
		if (cursor != null) {
			ArrayList<Content> contents1 = new ArrayList<Content>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Content content = new Content();
				content.setId(Long.valueOf(cursor.getString(1)));
				content.setTypeID(Integer.valueOf(cursor.getString(2)));
				content.setText(cursor.getString(3));
				content.setShare(Long.valueOf(cursor.getString(5)));
				content.setComment(Long.valueOf(cursor.getString(6)));
				content.setSrcimg(cursor.getString(7));
				content.setThumbimg(cursor.getString(8));
				int isGif = Integer.valueOf(cursor.getString(9));
				int isFav = Integer.valueOf(cursor.getString(10));
				content.setShareurl(cursor.getString(12));
				content.setGif(isGif);
				content.setIsFav(isFav);
				if (content.getIsFav() == 1) {
					contents1.add(0, content);
				}
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
			list = contents1;
		}
		return list;
	}

	/**
	 * 把旧数据库中的收藏数据迁移到新库
	 */
	private void moveData() {
		// Copies each old favorite into tenqiushi_favorite: an update keyed by content_id and
		// content_typeid runs first, and only when it changes 0 rows is the row inserted, so
		// running the migration twice does not duplicate rows. Numbers are stored as text through
		// "" + value and content_fav is always "1". Any exception ends the thread quietly.
		new Thread() {
			public void run() {
				try {
					ArrayList<Content> queryFavOld = getOldFavData();// 查询出来本地的旧的收藏的数据的表
					DBHelper dbHelper = new DBHelper(context);
					for (Content content : queryFavOld) {
						ContentValues cv = new ContentValues();
						cv.put("content_id", content.getId());
						cv.put("content", "" + content.getText());
						cv.put("content_typeid", "" + content.getTypeID());
						cv.put("content_share_value", "" + content.getShare());
						cv.put("content_comment_value", "" + content.getComment());
						cv.put("content_url", content.getSrcimg());
						cv.put("content_thumb_url", content.getThumbimg());
						cv.put("content_gif", content.getGif());
						cv.put("content_fav", "1");
						cv.put("content_shareurl", content.getShareurl());
						String where = "content_id = " + content.getId() + " AND content_typeid = "
								+ content.getTypeID();
						int i = dbHelper.update("tenqiushi_favorite", cv, where, null);
						if (i == 0) {
							dbHelper.insert("tenqiushi_favorite", null, cv);
						}
					}
					dbHelper.close();
				} catch (Exception e) {

				}
			}
		}.start();
	}

	protected void checkUrl() {
		// Asks a fixed authority with an empty path under tag 116; handle's case 116 compares the
		// returned index 1 with targetUrl. Called when a network load fails or returns other than
		// ten items.
		Request req = new Request();
		req.authority = "http://api.example/";
		req.path = "";
		req.paramers = null;
		SparseArray<Request> reqs = new SparseArray<Request>();
		reqs.put(0, req);
		getDataFromTask(context, 116, reqs, hostUrl, false, true);
	}

	/**
	 * 反馈
	 */
	private void jumpToFeedback() {
		// Shows the feedback screen's back button before opening it, then runs the screen
		// transition animation.
		UMFeedbackService.setGoBackButtonVisible();
		UMFeedbackService.openUmengFeedbackSDK(this);
		CommonUtils.runActivityAnim(this, false);
	}

	// 跳转到设置页面
	private void jumpToSetting() {
		// Hides the menu if it is out, opens RegActivity for request code 2 and runs the
		// transition animation.
		if (MenuHorizontalScrollView.menuOut) {
			scrollView.hideMenu();
		}
		Intent intent = new Intent(this, RegActivity.class);
		startActivityForResult(intent, 2);
		CommonUtils.runActivityAnim(this, false);
	}

	// 更新顶部广告
	private void updateHeaderView() {
		// Fills the ad header from sp: a non-empty "adimg" switches to the image frame and loads
		// that address in the WebView with caching off; otherwise the text frame shows "adTxt" or
		// the default string. Both frames open "adurl" in a browser when it is set and lose their
		// listeners when it is not. Constants.ADVISIBLE finally shows the header or removes it
		// from the list, and the close buttons also remove it.
		if (headerView != null) {
			rlHeaderFrame = (RelativeLayout) headerView.findViewById(R.id.rl_main_header_frame);
			ivHeaderClose = (ImageView) headerView.findViewById(R.id.iv_main_header_close);
			tvHeaderTxt = (TextView) headerView.findViewById(R.id.tv_main_header_txt);

			webView = (WebView) headerView.findViewById(R.id.webview);
			rlHeaderImgFrame = (RelativeLayout) headerView.findViewById(R.id.rl_main_header_img_frame);
			llHeaderImgTouch = (LinearLayout) headerView.findViewById(R.id.ll_main_header_touch);
			ivHeaderImgClose = (ImageView) headerView.findViewById(R.id.iv_main_header_img_close);
			ivHeaderClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mylist.removeHeaderView(headerView);
				}
			});

			ivHeaderImgClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mylist.removeHeaderView(headerView);
				}
			});

			if (!StringUtils.isNull(sp.getString("adimg", ""))) {
				rlHeaderFrame.setVisibility(View.GONE);
				rlHeaderImgFrame.setVisibility(View.VISIBLE);

				WebSettings setting = webView.getSettings();
				setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
				webView.loadUrl(sp.getString("adimg", ""));
			} else {
				rlHeaderFrame.setVisibility(View.VISIBLE);
				rlHeaderImgFrame.setVisibility(View.GONE);
				if (!StringUtils.isNull(sp.getString("adTxt", ""))) {
					tvHeaderTxt.setText(sp.getString("adTxt", ""));
				} else {
					tvHeaderTxt.setText(getString(R.string.toast_ad));
				}
			}

			if (!StringUtils.isNull(sp.getString("adurl", ""))) {
				rlHeaderFrame.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sp.getString("adurl", "")));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
				llHeaderImgTouch.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sp.getString("adurl", "")));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
			} else {
				rlHeaderFrame.setOnClickListener(null);
				llHeaderImgTouch.setOnClickListener(null);
			}

			if (Constants.ADVISIBLE) {
				headerView.setVisibility(View.VISIBLE);
			} else {
				headerView.setVisibility(View.GONE);
				mylist.removeHeaderView(headerView);
			}
		}
	}

	private void getDataByType(int type) {
		if (CommonUtils.hasNetwork(getApplicationContext())) {
			// The left-menu promotion (kind "3", answered as LEFTAPP) is requested first, only
			// with a network; the content request below is built either way.
			String app_url=req_json("3","android","");
			getBannerData(app_url, LEFTAPP);
		}
		Constants.DB_NOT_OPERATION = false;
		// Contents are emptied and header and footer hidden before the request, so the list shows
		// nothing stale while it runs.
		contents.clear();
		if (footerView != null) {
			footerView.setVisibility(View.GONE);
		}
		if (headerView != null) {
			headerView.setVisibility(View.GONE);
		}
		try {
			JSONObject json = new JSONObject();
			json.put("imei", CommonUtils.getImei(context));// 用户标识
			// userflag is 1 only for a stored user_id above 0; the default -1 gives 0.
			json.put("userflag", sp.getLong("user_id", -1) > 0 ? 1 : 0);// 用户标志
			json.put("version", 1);
			json.put("typeid", Constants.type);// 根据type选择获取相应的数据
			json.put("gender", sp.getInt("gender", 0));
			req.paramers = json.toString();
			req.authority = targetUrl;
			req.path = "/android/index.php";
			// 从网络获取普通十大后，同时获取对应十大的十一条，竟赛
			Log.i("ZZ", "请求十条内容的参数：" + json.toString());
			JSONObject json_q = new JSONObject();
			json_q.put("imei", CommonUtils.getImei(context));// 用户标识
			json_q.put("app_key", "android");
			json_q.put("version", "1.0");
			json_q.put("type", Constants.type);// 根据type选择获取相应的数据
			req_q.paramers = json_q.toString();
			req_q.authority = targetUrl;
			req_q.path = "/android/quiz4.php";
			Log.i("ZZ", "请求第十一条内容的参数：" + json_q.toString());
			// Request 0 fetches the ten items and request 1 the footer question, and objs pairs
			// contents with question at the same indexes. The type argument is used only as the
			// tag while both JSON bodies read Constants.type, so callers pass Constants.type to
			// keep them equal.
			SparseArray<Request> reqs = new SparseArray<Request>();
			reqs.put(0, req);
			reqs.put(1, req_q);
			SparseArray<Object> objs = new SparseArray<Object>();
			objs.put(0, contents);
			objs.put(1, question);
			getDataFromTask(this, type, reqs, objs, false, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private AlertDialog dialog;

	// 男女的选择
	private void showGender() {
		// Builds a dialog that cannot be cancelled, from the gender layout, with both images
		// routed to onClick, where the choice is stored and the dialog dismissed; handle's tags 1
		// to 3 also dismiss it when content arrives.
		Log.i("TS", "是否显示对应的男女选择框：" + getGender());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		dialog = builder.create();
		View v = LayoutInflater.from(this).inflate(R.layout.item_gender, null);
		ImageView ivMale = (ImageView) v.findViewById(R.id.iv_male);
		ImageView ivFemale = (ImageView) v.findViewById(R.id.iv_female);
		ivMale.setOnClickListener(this);
		ivFemale.setOnClickListener(this);
		dialog.setView(v, 0, 0, 0, 0);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void jumpToFavirate() {
		// Opens FavActivity for request code 1; onActivityResult reloads the list when it returns.
		jump = true;
		Intent intent = new Intent(this, FavActivity.class);
		startActivityForResult(intent, 1);
		CommonUtils.runActivityAnim(this, false);
	}

	// 更新左侧菜单的选中状态
	private void updateLeftMenuOption() {
		// Highlights the menu row for the current type and resets the other two; a type outside 1
		// to 3 leaves all three unchanged.
		switch (Constants.type) {
		case 1:
			ll_leftmenu_option1.setBackgroundResource(R.drawable.btn_leftmenu_option_focus);
			ll_leftmenu_option2.setBackgroundResource(R.drawable.btn_leftmenu_option);
			ll_leftmenu_option3.setBackgroundResource(R.drawable.btn_leftmenu_option);
			break;
		case 2:
			ll_leftmenu_option1.setBackgroundResource(R.drawable.btn_leftmenu_option);
			ll_leftmenu_option2.setBackgroundResource(R.drawable.btn_leftmenu_option_focus);
			ll_leftmenu_option3.setBackgroundResource(R.drawable.btn_leftmenu_option);
			break;
		case 3:
			ll_leftmenu_option1.setBackgroundResource(R.drawable.btn_leftmenu_option);
			ll_leftmenu_option2.setBackgroundResource(R.drawable.btn_leftmenu_option);
			ll_leftmenu_option3.setBackgroundResource(R.drawable.btn_leftmenu_option_focus);
			break;
		default:
			break;
		}
	}

	/**
	 * Adds the desktop shortcut only when CommonUtils.ifAddShortCut returns false.
	 */
	private void saveState() {
		// 添加应用快捷图标到桌面
		Log.i("TS", "创建快捷图标：" + CommonUtils.ifAddShortCut(this));
		if (!CommonUtils.ifAddShortCut(this)) {
			CommonUtils.addShortCut(this);
		}
	}

	/**
	 * Keys are handled here only when super.onKeyDown returns false. Menu toggles the side menu.
	 * Back closes the comment frame first, then opens the menu if it is hidden, and only with the
	 * menu already out shows dialog 11; both keys consume the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!super.onKeyDown(keyCode, event)) {
			if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
				if (MenuHorizontalScrollView.menuOut) {
					scrollView.hideMenu();
				} else {
					scrollView.showMenu();
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				if (rlSentFrame != null && rlSentFrame.getVisibility() == View.VISIBLE) {
					hideEdit();
				} else if (!MenuHorizontalScrollView.menuOut) {
					scrollView.showMenu();
				} else {
					showDialog(11);
				}
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 底部导航
	protected void setBottomBar(int id) {
		// Looks up the bottom views and re-registers their listeners on every call, then
		// highlights tab id 1 (words), 2 (pictures) or 3 (things) with the right, middle and left
		// backgrounds. Any other id leaves the backgrounds as they were. updateTip relies on the
		// text views assigned here.
		iv_tenwords = (LinearLayout) mainPage.findViewById(R.id.iv_ten_words);
		iv_tenpics = (LinearLayout) mainPage.findViewById(R.id.iv_ten_pictures);
		iv_tenthings = (LinearLayout) mainPage.findViewById(R.id.iv_ten_things);

		fl_tenwords = (FrameLayout) mainPage.findViewById(R.id.fl_words);
		fl_tenpics = (FrameLayout) mainPage.findViewById(R.id.fl_pics);
		fl_tenthings = (FrameLayout) mainPage.findViewById(R.id.fl_things);

		tv_tenwords = (TextView) mainPage.findViewById(R.id.tv_words);
		tv_tenpics = (TextView) mainPage.findViewById(R.id.tv_pics);
		tv_tenthings = (TextView) mainPage.findViewById(R.id.tv_things);

		fl_tenwords.setOnClickListener(this);
		fl_tenpics.setOnClickListener(this);
		fl_tenthings.setOnClickListener(this);

		System.out.println("底部的id是：" + id);
		Log.i("cheng", "底部的id是：" + id);
		switch (id) {
		case 1:
			iv_tenwords.setBackgroundResource(R.drawable.right_focus);
			iv_tenpics.setBackgroundResource(R.drawable.middle_normal);
			iv_tenthings.setBackgroundResource(R.drawable.left_normal);
			break;
		case 2:
			iv_tenwords.setBackgroundResource(R.drawable.right_normal);
			iv_tenpics.setBackgroundResource(R.drawable.middle_focus);
			iv_tenthings.setBackgroundResource(R.drawable.left_normal);
			break;
		case 3:
			iv_tenwords.setBackgroundResource(R.drawable.right_normal);
			iv_tenpics.setBackgroundResource(R.drawable.middle_normal);
			iv_tenthings.setBackgroundResource(R.drawable.left_focus);
			break;
		default:
			break;
		}
	}

	// 顶部的导航
	protected void updateTopbar() {
		// The bar's background and logo change only when getTitleNick returns a non-empty title
		// for the current type.
		String title = getTitleNick(Constants.type);
		if (!StringUtils.isNull(title)) {
			switch (Constants.type) {
			case 1:
				topbar.setBackgroundResource(R.drawable.title_frame_green_left);// 顶部的文字部分的背景
				top_title.setImageResource(R.drawable.tenwords_logo);
				break;
			case 2:
				topbar.setBackgroundResource(R.drawable.title_frame_yellow_left);
				top_title.setImageResource(R.drawable.tenpics_logo);
				break;
			case 3:
				topbar.setBackgroundResource(R.drawable.title_frame_gray_left);
				top_title.setImageResource(R.drawable.tenthings_logo);
				break;
			default:
				break;
			}
		}
	}

	// 在底部导航上方弹出提示窗
	private void showPopupWindow() {
		// Shows a focusable popup 50 dp above the bottom edge, anchored to the pictures tab's
		// window; the empty BitmapDrawable background is what lets setOutsideTouchable close it on
		// touches outside, as PopupWindow needs a background for that.
		View view = LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
		PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setAnimationStyle(R.style.AnimationFade);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.showAtLocation(fl_tenpics, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtils.dip2px(context, 50));
	}

	/**
	 * Consumes results after super.handle: tags 1 to 3 are network loads, 9 the local load, 115
	 * cache clearing and 116 the host check. Each case ends in onLoad, which stops the
	 * pull-to-refresh animation, except the early returns for a bad list in tags 1 to 3.
	 */
	@Override
	public void handle(int tag, Object object) {
		super.handle(tag, object);

		switch (tag) {
		case 1:
		case 2:
		case 3:
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (object != null) {
				SparseArray<Object> objs = (SparseArray<Object>) object;
				// Two objects mean list plus question, one means list only with question cleared,
				// and any other count breaks out. A list that is not exactly ten items is treated
				// as a bad host: checkUrl runs and the old contents stay on screen.
				if (objs.size() == 2) {
					lists = (List<Content>) objs.get(0);
					if (lists == null || lists.size() == 0 || lists.size() != 10) {// 如果出错则检查地址
						checkUrl();
						return;
					}
					question = (Question) objs.get(1);
				} else if (objs.size() == 1) {
					lists = (List<Content>) objs.get(0);
					if (lists == null || lists.size() == 0 || lists.size() != 10) {// 如果出错则检查地址
						checkUrl();
						return;
					}
					question = null;
				} else {
					break;
				}
				// contents is refilled in place, keeping the same list object that was given to
				// MainListAdapter; footer and header are rebuilt before notifyDataSetChanged.
				contents.clear();
				contents.addAll(lists);
				updateFooter(question);
				updateHeaderView();
				if (adapter == null) {
					if (footerView == null) {
						footerView = inflater.inflate(R.layout.item_question, null);
					}
					if (headerView == null) {
						headerView = inflater.inflate(R.layout.item_main_header, null);
					}
					mylist.addHeaderView(headerView);
					mylist.addFooterView(footerView);
					adapter = new MainListAdapter(context, baseHandler, contents, false);
					mylist.setAdapter(adapter);
					footerView.setVisibility(View.GONE);
					headerView.setVisibility(View.GONE);
				} else {
					adapter.notifyDataSetChanged();
				}
				if (backFlag) {
					backFlag = false;
				}
				// On type 2 over a connection that is neither Wi-Fi nor an error, the hint popup
				// appears only once: "time" is read, then set to 1, so only a read of 0 shows it.
				if (Constants.type == 2 && CommonUtils.getNetType(context) != MyConstant.NET_WIFI && CommonUtils.getNetType(context) != MyConstant.NET_ERROR) {
					int time = sp.getInt("time", 0);
					sp.edit().putInt("time", 1).commit();
					LogUtil.i("BaseActivity", time + "");
					if (time == 0){
						showPopupWindow();
					}
				}
				// The ten items and the question go back under tag 8 with no request, the type is
				// marked with saveChangeIndexContent, and updateTip then refreshes the badges from
				// that state.
				SparseArray<Object> objs_1 = new SparseArray<Object>();
				objs_1.put(0, contents);
				objs_1.put(1, question);
				getDataFromTask(this, 8, null, objs_1, false, false);
				PreferencesUtil.saveChangeIndexContent(context, Constants.type);
				refresh_bar.setVisibility(View.GONE);
				updateTip();
			} else {// 联网失败，查检URL
				// No result with a live network points at the host, so checkUrl runs; with no
				// network the no-data image appears only if nothing was loaded before.
				if (CommonUtils.hasNetwork(context)) {
					checkUrl();
				} else {
					if (contents.isEmpty()) {
						iv_nodata.setVisibility(View.VISIBLE);
					}
				}
				refresh_bar.setVisibility(View.GONE);
				updateTip();
			}
			// fromNet is raised only around this call, so the Crouton uses the "successfully
			// selected" wording; calls from onLoad get the "come back daily" wording.
			fromNet = true;
			// 展示toast
			showCustomViewCrouton();
			fromNet = false;
			break;
		case 9:
			// A missing question or qtype 0 hides the footer; otherwise footer and header are
			// rebuilt. An empty list keeps whatever contents already held. A null result hides all
			// six badges and shows the network-failure Crouton.
			if (object != null) {
				SparseArray<Object> objs = (SparseArray) object;
				LogUtil.i("BaseActivity", "QUERY_CONTENT");
				Log.i("CH", "没网时调用的本地的数据库");
				List<Content> contentLists = (List<Content>) objs.get(0);
				question = (Question) objs.get(1);
				if (question == null || question.getQtype() == 0) {
					footerView.setVisibility(View.GONE);
				} else {
					updateFooter(question);
					updateHeaderView();
				}
				if (contentLists != null && contentLists.size() > 0) {
					contents.clear();
					contents.addAll(contentLists);
				}
				if (adapter == null) {
					if (footerView == null) {
						footerView = inflater.inflate(R.layout.item_question, null);
					}
					if (headerView == null) {
						headerView = inflater.inflate(R.layout.item_main_header, null);
					}
					mylist.addHeaderView(headerView);
					mylist.addFooterView(footerView);
					adapter = new MainListAdapter(context, baseHandler, contents, false);
					mylist.setAdapter(adapter);
					footerView.setVisibility(View.GONE);
					headerView.setVisibility(View.GONE);
				} else {
					adapter.notifyDataSetChanged();
				}
				if (backFlag) {
					backFlag = false;
				}
				if (Constants.type == 2 && CommonUtils.getNetType(context) != MyConstant.NET_WIFI && CommonUtils.getNetType(context) != MyConstant.NET_ERROR) {
					int time = sp.getInt("time", 0);
					sp.edit().putInt("time", 1).commit();
					LogUtil.i("BaseActivity", time + "");
					if (time == 0){
						showPopupWindow();
					}
				}
			} else {// 没网
				tv_tenwords.setVisibility(View.GONE);
				tv_menu_tenwords.setVisibility(View.GONE);
				tv_tenpics.setVisibility(View.GONE);
				tv_menu_tenpics.setVisibility(View.GONE);
				tv_tenthings.setVisibility(View.GONE);
				tv_menu_tenthings.setVisibility(View.GONE);
				onNetworkUnavailable();
			}
			// 如果网络不可用且contents为空，则提示没有数据
			if (!CommonUtils.hasNetwork(context) && contents.isEmpty()) {
				iv_nodata.setVisibility(View.VISIBLE);
			}
			// Offline with a pending update for the current type shows the failure Crouton (a
			// second time when the result was null); otherwise the badges are refreshed.
			if (!CommonUtils.hasNetwork(context) && PreferencesUtil.needChangeIndexContent(context, Constants.type)) {
				onNetworkUnavailable();
			} else {
				updateTip();
			}
			refresh_bar.setVisibility(View.GONE);
			break;
		case 115:// 清空网络缓存
			CommonUtils.showToast(context, "缓存清除成功");
			break;
		case 116:// URL对换
			if (object != null) {
				hostUrl = (String[]) object;
				String sourceUrl = hostUrl[0];
				// A returned index 1 equal to the current targetUrl means switching would not
				// help, so the refresh bar is hidden, loading stops and the error strip appears.
				// Otherwise index 1 becomes targetUrl, both entries and change_host are saved and
				// getData retries. A null result repeats the check against the saved sourceUrl.
				if (hostUrl[1].equals(targetUrl)) {
					if (refresh_bar != null && refresh_bar.getVisibility() == View.VISIBLE) {
						refresh_bar.setVisibility(View.GONE);
					}
					onLoad();
					ll_error.setVisibility(View.VISIBLE);
					return;
				}
				targetUrl = hostUrl[1];
				if (sourceUrl != null) {
					sp.edit().putString("sourceUrl", sourceUrl).commit();
				}
				if (targetUrl != null) {
					sp.edit().putString("targetUrl", targetUrl).commit();
					sp.edit().putBoolean("change_host", true).commit();
					getData();
				} else {
					checkUrl();
				}
				Log.i("HK", "CHECK_URL..." + targetUrl);
			} else {
				Request req = new Request();
				req.authority = sp.getString("sourceUrl", "");
				req.path = "";
				req.paramers = null;
				SparseArray<Request> reqs = new SparseArray<Request>();
				reqs.put(0, req);
				getDataFromTask(context, 116, reqs, hostUrl, false, true);
			}
			break;
		default:
			break;
		}
		onLoad();
	}

	/**
	 * Marks a pull refresh so onLoad shows the Crouton, and waits 2 s on a new Handler before
	 * getData; the refresh indicator is stopped later by onLoad.
	 */
	@Override
	public void onRefresh() {
		refresh = true;
		new Handler().postDelayed(new Runnable() {
			public void run() {
				MobclickAgent.onEvent(context, "pull_to_refresh_1");
				getData();
			}
		}, 2000L);
	}

	/**
	 * Stamps the list with the current date and time in abbreviated form and stops the refresh
	 * animation; the Crouton appears only after a pull refresh.
	 */
	private void onLoad() {
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		mylist.stopRefresh();
		mylist.setRefreshTime(label);
		if (refresh) {
			showCustomViewCrouton();
		}

	}

	// 广告推送
	private void getAdvData() {
		// Requests kind "4" and answers as SHOWADVDATA, which fills and shows the popup.
		String adv_url=req_json("4","android","");
		getBannerData(adv_url, SHOWADVDATA);
	}
	/**
	 * @param path
	 *            请求地址
	 */
	public void getBannerData(final String path, final int what) {
		// Fetches the address on a new thread with a 5 s connect timeout. Only a 200 reply is
		// read, as UTF-8 JSON; it passes through org.json, so malformed text fails there, then
		// becomes an AppInfo posted to the handler with the caller's code. Any other status or any
		// exception posts nothing, so the matching handler case never runs.
		new Thread() {
			public void run() {
				try {
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					int code = conn.getResponseCode();
					Log.i("APP", "获取的code:" + code + "    请求的路径是 ：" + path);
					if (code == 200) {
						InputStream is = conn.getInputStream();
						String json = new String(StreamTranslateTools.StreamToBytes(is), "UTF-8");
						is.close();
						JSONObject obj = new JSONObject(json);
						AppInfo appInfo;// 每个请求的结果只随消息交给主线程，不写共享的appInfo
						appInfo = com.alibaba.fastjson.JSONObject.parseObject(obj.toString(), AppInfo.class);
						Log.i("refresh", "获取的广告应用推广的相关内容：" + appInfo.toString());
						Message msg = new Message();
						msg.what = what;
						msg.obj = appInfo;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 底部的数据
	 * 
	 * @param question
	 */
	private synchronized void updateFooter(Question question) {
		// Rebuilds the footer for a non-null question: looks up every footer view again, sets
		// title and body, resets the download bar for the current type, then shapes the layout by
		// qtype: 1 a guessing quiz, 5 a multiple-choice test, 6 an app promotion with a download
		// button, 7 an editor pick. Any other qtype hides the footer; a null question leaves it
		// untouched.
		Log.i("HK", "获取的对象是：" + question);
		if (question != null) {
			footerView.setVisibility(View.VISIBLE);
			int Qtype = question.getQtype();
			title = (TextView) footerView.findViewById(R.id.tv_question_tittle);
			body = (TextView) footerView.findViewById(R.id.tv_question_body);
			tip = (TextView) footerView.findViewById(R.id.tv_footer_list_guess);
			iv_app_tui = (ImageView) footerView.findViewById(R.id.iv_app_tui);
			ll_pb = (LinearLayout) footerView.findViewById(R.id.ll_pb);
			tv_pb = (TextView) footerView.findViewById(R.id.tv_pb);
			down_pb = (ProgressBar) footerView.findViewById(R.id.down_pb);
			tv_paly = (TextView) footerView.findViewById(R.id.tv_paly);
			bt_share = (Button) footerView.findViewById(R.id.bt_share);
			// Each call rebinds the share button to onClick; the Qtype 6 branch then replaces it
			// with its download listener, so a later non-promotion question gets the share
			// behavior back.
			bt_share.setOnClickListener(this);
			comment = (TextView) footerView.findViewById(R.id.tv_comment);
			iv_note = (ImageView) footerView.findViewById(R.id.iv_note);
			iv_divider = (ImageView) footerView.findViewById(R.id.iv_divider);
			ll_question = (LinearLayout) footerView.findViewById(R.id.ll_question);
			ll_editor = (LinearLayout) footerView.findViewById(R.id.ll_editor);
			iv_editor_image = (ImageView) footerView.findViewById(R.id.iv_editor_image);
			tv_editor_title = (TextView) footerView.findViewById(R.id.tv_editor_title);
			tv_editor = (TextView) footerView.findViewById(R.id.tv_editor);
			tv_editor_description = (TextView) footerView.findViewById(R.id.tv_editor_description);
			iv_content_image = (ImageView) footerView.findViewById(R.id.iv_content_image);
			bt_editor_button = (Button) footerView.findViewById(R.id.bt_editor_button);
			title.setText(question.getQtitle());
			body.setText(question.getQcontent());
			Log.i("CH", "调用的次数");
			String toastStr = null;
			// The bar stays visible only on the type whose footer started the download: downFalg
			// holds that type and is 0 otherwise. For example, a download started on type 2 sets
			// downFalg to 2, so switching to type 1 hides the bar and returning to type 2 shows it
			// again. The bar text restarts at 0% in every case.
			switch (Constants.type) {
			case 1:
				DownLoadFalg = true;
				down_pb.setProgress(0);
				tv_pb.setText("0%");
				if (downFalg == 1) {
					ll_pb.setVisibility(View.VISIBLE);
				} else {
					ll_pb.setVisibility(View.GONE);
				}
				toastStr = getResources().getString(R.string.toast_footer_words);
				break;
			case 2:
				DownLoadFalg = true;
				down_pb.setProgress(0);
				tv_pb.setText("0%");
				if (downFalg == 2) {
					ll_pb.setVisibility(View.VISIBLE);
				} else {
					ll_pb.setVisibility(View.GONE);
				}
				toastStr = getResources().getString(R.string.toast_footer_pics);
				break;
			case 3:
				DownLoadFalg = true;
				down_pb.setProgress(0);
				tv_pb.setText("0%");
				if (downFalg == 3) {
					ll_pb.setVisibility(View.VISIBLE);
				} else {
					ll_pb.setVisibility(View.GONE);
				}
				toastStr = getResources().getString(R.string.toast_footer_things);
				break;
			default:
				break;
			}
			tip.setText(toastStr);
			// The guessing quiz shows the two answer fields and submit button and hides the
			// options; onResume shows the result text after a share.
			if (Qtype == 1) {
				MobclickAgent.onEvent(this, "guess_result_2");
				ll_question.setVisibility(View.VISIBLE);
				ll_editor.setVisibility(View.GONE);
				iv_divider.setVisibility(View.GONE);
				iv_app_tui.setVisibility(View.GONE);
				iv_note.setBackgroundResource(R.drawable.question_guess);
				body.setTextColor(getResources().getColor(R.color.black));
				body.setTextSize(15);
				title.setTextColor(getResources().getColor(R.color.black));
				title.setTextSize(16);
				title.setGravity(Gravity.LEFT);
				ll_entry = (LinearLayout) footerView.findViewById(R.id.ll_entry);
				ll_entry.setVisibility(View.VISIBLE);
				footerView.findViewById(R.id.rg_options).setVisibility(View.GONE);
				et_asw = (EditText) footerView.findViewById(R.id.et_entry_answer);
				et_asw2 = (EditText) footerView.findViewById(R.id.et_entry_answer2);
				et_asw.setOnClickListener(this);
				et_asw2.setOnClickListener(this);
				TextView tv_commit = (TextView) footerView.findViewById(R.id.tv_commit);
				tv_commit.setOnClickListener(this);
				bt_share.setText("考考好友，并查看答案");
				tv_paly.setText("来玩个游戏轻松一下吧");
				comment.setText(question.getQresult());
			} else if (Qtype == 5) {
				ll_question.setVisibility(View.VISIBLE);
				ll_editor.setVisibility(View.GONE);
				body.setTextColor(getResources().getColor(R.color.black));
				body.setTextSize(15);
				title.setTextColor(getResources().getColor(R.color.black));
				title.setTextSize(16);
				title.setGravity(Gravity.LEFT);
				iv_divider.setVisibility(View.GONE);
				iv_app_tui.setVisibility(View.GONE);
				iv_note.setBackgroundResource(R.drawable.question_test);
				footerView.findViewById(R.id.ll_entry).setVisibility(View.GONE);
				group = (RadioGroup) footerView.findViewById(R.id.rg_options);
				rb_option_a = (RadioButton) footerView.findViewById(R.id.rb_option_a);
				rb_option_b = (RadioButton) footerView.findViewById(R.id.rb_option_b);
				rb_option_c = (RadioButton) footerView.findViewById(R.id.rb_option_c);
				rb_option_d = (RadioButton) footerView.findViewById(R.id.rb_option_d);
				group.setVisibility(View.VISIBLE);
				group.clearCheck(); // 清除上一次的选择
				for (int k = 0; k < group.getChildCount(); k++) {// 上一题隐藏的选项重新显示
					group.getChildAt(k).setVisibility(View.VISIBLE);
				}
				bt_share.setText("分享并查看测试答案");
				tv_paly.setText("来玩个游戏轻松一下吧");
				group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						MobclickAgent.onEvent(context, "test_choose_2");
					}
				});

				// Options map to the four buttons by index, and a missing or null entry hides its
				// button, so a three-option test hides D. No options at all hides the whole group.
				List<Option> options = question.getOptions();
				if (options != null && options.size() > 0) {
					if (options.get(0) != null) {// 注意非空判断
						rb_option_a.setText(options.get(0).getOcontent());
					} else {
						rb_option_a.setVisibility(View.GONE);
					}

					if (options.size() > 1 && options.get(1) != null) {
						rb_option_b.setText(options.get(1).getOcontent());
					} else {
						rb_option_b.setVisibility(View.GONE);
					}

					if (options.size() > 2 && options.get(2) != null) {
						rb_option_c.setText(options.get(2).getOcontent());
					} else {
						rb_option_c.setVisibility(View.GONE);
					}

					if (options.size() > 3 && options.get(3) != null) {
						rb_option_d.setText(options.get(3).getOcontent());
					} else {
						rb_option_d.setVisibility(View.GONE);
					}
				} else {
					group.setVisibility(View.GONE);
				}
			} else if (Qtype == 6) {// 应用推广
				ll_question.setVisibility(View.VISIBLE);
				ll_editor.setVisibility(View.GONE);

				iv_divider.setVisibility(View.GONE);
				iv_app_tui.setVisibility(View.VISIBLE);
				// The promotion image is cached in internal files under the last path segment of
				// spiclink, so a link ending in /a/b.jpg is stored as b.jpg. It is downloaded as
				// LOADIMAGE only with a network and no cached file; otherwise the file is decoded
				// at screen density.
				String appName = question.getSpiclink().substring(question.getSpiclink().lastIndexOf("/") + 1);
				File file = new File(getFilesDir(), appName);
				if (CommonUtils.hasNetwork(getApplicationContext()) && !file.exists()) {
					Log.i("myList", "图片的地址 " + question.getSpiclink());
					DownLoadBitmapOrApk(question.getSpiclink(), LOADIMAGE);
				} else {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inDensity = getResources().getDisplayMetrics().densityDpi;
					opts.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
					Bitmap map = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
					iv_app_tui.setImageBitmap(map);
				}
				iv_note.setBackgroundResource(R.drawable.app_note);
				body.setTextColor(getResources().getColor(R.color.bodytitle));
				body.setTextSize(16);
				title.setTextColor(getResources().getColor(R.color.bodytitle));
				title.setTextSize(28);
				title.setGravity(Gravity.CENTER_HORIZONTAL);
				tv_paly.setText("瞧瞧下面好玩的东西");
				footerView.findViewById(R.id.ll_entry).setVisibility(View.GONE);
				group = (RadioGroup) footerView.findViewById(R.id.rg_options);
				group.setVisibility(View.GONE);
				bt_share.setText("免费下载安装");
				bt_share.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// DownLoadFalg must be true, as set above for types 1 to 3, and diji false
						// means a download is already running, so a second tap only toasts. An APK
						// already saved under the link's last segment installs at once; otherwise
						// downFalg records the type, the bar is shown and DOWNAPK starts with diji
						// cleared. DOWNAPK and DOWNAPKFAIL set diji back to true.
						if (DownLoadFalg) {// 防止重复点击

							if (CommonUtils.hasNetwork(getApplicationContext())) {
								if (!diji) {
									Toast.makeText(getApplicationContext(), "正在下载中，请勿重复点击！", Toast.LENGTH_SHORT).show();
									return;
								}
								MobclickAgent.onEvent(MainActivity.this, "app_bconnent_2");
								String name = question.getSlink().substring(question.getSlink().lastIndexOf("/") + 1);
								File file = new File(getFilesDir(), name);
								if (file.exists()) {
									ll_pb.setVisibility(View.GONE);
									ApkHandUtils.installApk(file, getApplicationContext());
								} else {
									downFalg = Constants.type;
									Log.i("CH", "downFalg 是多少：" + downFalg);
									ll_pb.setVisibility(View.VISIBLE);
									DownLoadBitmapOrApk(question.getSlink(), DOWNAPK);
									diji = false;
								}
							} else {
								ll_pb.setVisibility(View.GONE);
								Toast.makeText(getApplicationContext(), "当前网络不可用，请设置", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

			} else if (Qtype == 7) {
				// The editor pick fills title, author, description and button text and loads both
				// images through setEditorImage, size 0 for the icon and 20 for the content image,
				// which selects the offline placeholder.
				Log.i("KK", "获取的对象是：" + question.toString());
				iv_note.setBackgroundResource(R.drawable.question_test7);
				Log.i("BaseActivity", "小编模式下的请求的数据：" + question.toString());
				tv_paly.setText("今日小编推荐");
				ll_question.setVisibility(View.GONE);
				ll_editor.setVisibility(View.VISIBLE);
				tv_editor_title.setText(question.getQtitle());
				tv_editor.setText(question.getQauthor());
				tv_editor_description.setText(question.getQcontent());
				bt_editor_button.setText(question.getQtext());
				String qicon = question.getQicon();
				Log.i("PL", "请求图片的地址：" + qicon);
				this.setEditorImage(qicon, iv_editor_image,0);
				String spiclink = question.getSpiclink();
				this.setEditorImage(spiclink, iv_content_image, 20);

				bt_editor_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Constants.ONCLICKFALG blocks repeat taps while a download started here
						// runs. An .apk link installs a file already in tenApp on external
						// storage, or downloads it there with the uid appended as a query; any
						// other link opens in LocationWebActivity without the uid.
						if (!Constants.ONCLICKFALG) {
							String slink = question.getSlink();
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)) {
								Toast.makeText(getApplicationContext(), "SD卡不可用", Toast.LENGTH_SHORT).show();
								return;
							}
							if (!CommonUtils.hasNetwork(getApplicationContext())) {
								Toast.makeText(getApplicationContext(), "当前网络不可用，请先设置网络", Toast.LENGTH_SHORT).show();
								return;
							}
							Log.i("PL", "对应的地址：" + slink);
							Log.i("BaseActivity", "请求中的uid  " + sp.getLong("uid", 0l));
							if (slink.trim().endsWith(".apk")) {
								String name = slink.substring(slink.lastIndexOf("/") + 1).trim();
								File fileName = new File(Environment.getExternalStorageDirectory() + "/tenApp", name);
								if (fileName.exists()) {// 说明存在这个文件了
									ApkHandUtils.installApk(fileName, getApplicationContext());
								} else {
									Constants.ONCLICKFALG = true;
									DownLoadUtil.getFileFromNet(slink + "?uid=" + sp.getLong("uid", 0l), fileName.toString(), 2, MainActivity.this, null,0);
								}
							} else {
								Log.i("PL", "网页地址： " + slink + "&uid=" + sp.getLong("uid", 0l));
								Intent intent = new Intent(MainActivity.this, LocationWebActivity.class);
								intent.putExtra("jumpurl", slink);
								startActivity(intent);
							}
						} else {
							Toast.makeText(getApplicationContext(), "正在下载中，请稍后......", Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {
				footerView.setVisibility(View.GONE);
			}
		}
	}

	// 请求图片的内容
	private void setEditorImage(String qicon, ImageView view,int size) {
		// Caches by the MD5 of the address under ten/cache on external storage. A cached file is
		// decoded at screen density; otherwise, with a network, DownLoadUtil fetches it in mode 1
		// with the target view and size, and offline the background becomes the editor icon for
		// size 0 or the loading photo for any other size.
		String iconName = CommonUtils.Md5(qicon);
		Log.i("BaseActivity", "获取图片的请求地址 " + qicon);
		File iconFile = new File(new File(new File(Environment.getExternalStorageDirectory(), "ten"), "cache"), iconName);
		if (iconFile.exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDensity = getResources().getDisplayMetrics().densityDpi;
			opts.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
			Bitmap map = BitmapFactory.decodeFile(iconFile.getAbsolutePath(), opts);
			view.setImageBitmap(map);
		} else {
			if (CommonUtils.hasNetwork(getApplicationContext())) {
				 DownLoadUtil.getFileFromNet(qicon,iconName, 1, this,view,size);
			} else {
				 if (size == 0) {
					 view.setBackgroundResource(R.drawable.editor_default_icon);
				} else {
					view.setBackgroundResource(R.drawable.i_loading_photo);
				}
			}
		}
	}


	private AlarmManager am;
	/**
	 * The type (1 to 3) whose footer started the running APK download, or 0 when none; DOWNAPK and
	 * DOWNAPKFAIL reset it.
	 */
	private int downFalg;
	private View[] children;
	private PendingIntent pi;
	private ImageView hotapp;// 热点应用
	/**
	 * Static, so every instance shares it; updateFooter sets it true for types 1 to 3 and DOWNAPK
	 * sets it false when a download completes.
	 */
	protected static boolean DownLoadFalg=false;
	private View headerbannerView;// banner的广告应用推广
	private TextView tv_paly;
	boolean falg = true;
	/**
	 * Set false in the Qtype 6 listener when a footer download starts; DOWNAPK and DOWNAPKFAIL set
	 * it back to true.
	 */
	boolean diji = true;// 避免重复点击下载
	/**
	 * max is the footer APK's Content-Length and downloaded the bytes written so far; both feed
	 * the percentage, and DOWNAPK and DOWNAPKFAIL zero downloaded.
	 */
	int max = 0;// 下载最大值
	int downloaded = 0;
	private LinearLayout ll_entry;
	private TextView tv_editor_title;
	String strs1 = "今天的十糗事木有了，记得明天再来看哦!更多精彩内容，下载";
	String strs2 = "十糗事完整版>>";
	String strs = strs1 + strs2;

	/**
	 * Downloads one address on a new thread and posts the result to the handler under falg: image
	 * codes get a decoded Bitmap, while DOWNAPK, LEFTAPPDOWN and MAINAPPDOWN get the file name
	 * once the body is saved in internal files under the address's last path segment. An APK
	 * already there is installed directly and nothing is posted. Only DOWNAPK tracks progress and
	 * posts DOWNAPKFAIL; for the other codes a non-200 reply or an error posts nothing.
	 */
	private synchronized void DownLoadBitmapOrApk(final String spiclink, final int falg) {
		new Thread() {
			public synchronized void run() {
				Message msg = new Message();
				File partial = null;// 正在写入的安装包，下载失败时删掉，免得以后安装不完整的包
				try {
					URL url = new URL(spiclink);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					int code = conn.getResponseCode();
					// For the footer APK a non-200 status becomes an IOException, so the catch
					// below deletes any partial file and posts DOWNAPKFAIL.
					if (code != 200 && falg == DOWNAPK) {
						throw new IOException("HTTP " + code);// 失败由下面的catch处理
					}
					if (falg == DOWNAPK) {
						// The reply's Content-Length sizes the progress bar before any byte is
						// read.
						max = conn.getContentLength();
						down_pb.setMax(max);
						Log.i("HK", "最大的值是多少：" + max);
					}
					System.out.println(code);
					if (code == 200) {
						InputStream is = conn.getInputStream();
						if (falg == LOADIMAGE || falg == LOADBANNERIMAGE) {
							Bitmap bitmap = StreamTranslateTools.StreamToAllBitmap(is);
							msg.obj = bitmap;
							msg.what = falg;
						} else if (falg == LEFTAPPICON || falg == SHOWADVDICON) {
							Bitmap bitmap = StreamTranslateTools.StreamToAllBitmap(is);
							msg.obj = bitmap;
							msg.what = falg;
						} else if (falg == DOWNAPK || falg == LEFTAPPDOWN || falg == MAINAPPDOWN) {
							String name = spiclink.substring(spiclink.lastIndexOf("/") + 1);
							File file = new File(getFilesDir(), name);
							if (file.exists()) {
								ApkHandUtils.installApk(file, getApplicationContext());
								return;
							} else {
								FileOutputStream os = new FileOutputStream(file.getAbsolutePath());
								// partial is set only once the output stream is open and cleared
								// after it closes; a failure between those points deletes the
								// file.
								partial = file;
								byte[] bs = new byte[1024];
								int len = -1;
								while ((len = is.read(bs)) != -1) {
									downloaded += len;
									os.write(bs, 0, len);
									os.flush();
									if (falg == DOWNAPK) {
										down_pb.setProgress(downloaded);
										tv_pb.post(new Runnable() {// 使用post更新，可以避免了一个子线程不能更新主界面UI的问题
											public void run() {
												// The percentage is (int)(downloaded * 1.0 / max *
												// 100): 307200 of 1024000 bytes gives 30.
												int num = (int) (downloaded * 1.0 / max * 100);
												Log.i("HK", "进度条的值是：   " + num);
												tv_pb.setText(num + "%");
											}
										});
									}
								}
								// Mode 644 lets other apps, such as the package installer, read
								// the APK from internal storage.
								ApkHandUtils.chmod("644", file.getAbsolutePath());
								msg.obj = name;
								msg.what = falg;
								os.close();
								partial = null;
							}
						}
						is.close();
						handler.sendMessage(msg);
					}
				} catch (MalformedURLException e) {
					// MalformedURLException is caught before IOException because it is a subclass;
					// no file has been opened at this point, so only DOWNAPKFAIL is posted.
					Log.i("HK", "获取网络图片失败");
					e.printStackTrace();
					if (falg == DOWNAPK) {
						handler.sendEmptyMessage(DOWNAPKFAIL);
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (partial != null) {
						partial.delete();
					}
					if (falg == DOWNAPK) {
						handler.sendEmptyMessage(DOWNAPKFAIL);
					}
				}
			}
		}.start();
	}

	private TextView tvBangding,tvMainUser;

	private static final int HEIGHT_THREADHOLD = 30;// 预警值
	private static final int SMALLER = 2;
	private static final int BIGGER = 1;
	private static final int MSG_RESIZE = 1;

	
	
	private void showCustomViewCrouton() {
		refresh = false;
		View view = inflater.inflate(R.layout.custom_toast_view, null);
		TextView tv_toast = (TextView) view.findViewById(R.id.tv_toast);
		String type = null;
		String date = Calendar.getInstance().get(Calendar.MONTH) + 1 + "月" + Calendar.getInstance().get(Calendar.DATE)
				+ "日";
		String toastStr;
		if (fromNet) {
			switch (Constants.type) {
			case 1:
				type = "十句话";
				break;
			case 2:
				type = "十幅图";
				break;
			case 3:
				type = "十糗事";
				break;
			default:
				break;
			}
			toastStr = "成功精选" + date + type;
		} else {
			switch (Constants.type) {
			case 1:
				type = "十句话，天天都要来看哦~";
				break;
			case 2:
				type = "十幅图，天天都要来看哦~";
				break;
			case 3:
				type = "十糗事，天天都要来看哦~";
				break;
			default:
				break;
			}
			toastStr = "已精选" + date + type;
		}
		tv_toast.setText(toastStr);

		Crouton.make(this, view, R.id.alternate_view_group).show();
		Log.i("AD", "获取的值是" + sp.getBoolean("isShowBanner", false));
		// 默认情况下为false，说明广告是可以显示的
		if (!sp.getBoolean("isShowBanner", false) && CommonUtils.hasNetwork(getApplicationContext())) {
			if (CommonUtils.hasNetwork(getApplicationContext())) {// 判断是否有网络，有网络就加载后台的图片
				headerbannerView.setVisibility(View.VISIBLE);
				String app_url=req_json("2","android","");
				getBannerData(app_url, TOPBANNER);
			}
		} else {
			headerbannerView.setVisibility(View.GONE);
			rl_banner.setVisibility(View.GONE);
			iv_banner.setVisibility(View.GONE);
			banner_canel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNetworkAvailable() {
		LogUtil.i("BaseActivity", "onNetworkAvailable");
	}

	@Override
	public void onNetworkUnavailable() {
		LogUtil.i("BaseActivity", "onNetworkUnavailable");
		View view = inflater.inflate(R.layout.custom_toast_view, null);
		TextView tv_toast = (TextView) view.findViewById(R.id.tv_toast);
		tv_toast.setText("网络不给力，更新失败:(");
		Crouton.make(this, view, R.id.alternate_view_group).show();

	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 25 dp at density 1.5 is 37.5,
		// plus 0.5 gives 38.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Main-thread handler for the download threads, ShareQQSpace and DownLoadUtil: 107 means QQ
	 * info synced, 108 hides the comment frame, 990 carries the splash image address, and the
	 * class's codes carry images and APKs. Image cases scale and cache the bitmap in internal
	 * files; APK cases start the installer.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 107://
				CommonUtils.showToast(context, "QQ信息同步成功");
				updateBangding();// update当前的布局
				uploadUser();
				break ;
			case 108:
				LogUtil.i("entry", "HIDE_COMMENT_FRAME");
				rlSentFrame.setVisibility(View.GONE);
			break;
			case LOADIMAGE:
				Bitmap bm = (Bitmap) msg.obj;
				int bww = bm.getWidth();// 原来图片的宽度
				int bhh = bm.getHeight();// 原来图片的高度
				String picName = question.getSpiclink().substring(question.getSpiclink().lastIndexOf("/") + 1);// 图片的名字
				DisplayMetrics me = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(me);
				// The promotion image is scaled to the screen width minus 30 dp with its aspect
				// kept: a 1080 px screen at density 3 gives 990 px, so a 660 by 330 image becomes
				// 990 by 495. It is saved as JPEG under the spiclink's last segment, where
				// updateFooter looks next time.
				int width1 = me.widthPixels - MainActivity.dip2px(context, 30);
				int height1 = (int) (width1 * 1.0 / bww * bhh);
				float sWidth = width1 * 1.0f / bww;
				float sHeight = height1 * 1.0f / bhh;
				Matrix mat = new Matrix();
				mat.postScale(sWidth, sHeight);// 长和宽放大缩小的比例
				Bitmap nbm = Bitmap.createBitmap(bm, 0, 0, bww, bhh, mat, true);
				iv_app_tui.setImageBitmap(nbm);
				try {
					FileOutputStream os = openFileOutput(picName, MODE_WORLD_READABLE);
					nbm.compress(Bitmap.CompressFormat.JPEG, 100, os);
					os.close();
				} catch (Exception e) {
					Log.i("HK", "应用推荐广告图片存储失败");
					e.printStackTrace();
				}
				Log.i("HK", " 获取对应的网址：" + question.getSpiclink());
				break;
			// Resets the footer download state and then, having no break, continues into
			// LEFTAPPDOWN, so both codes update the left-menu row and launch the installer for the
			// saved file.
			case DOWNAPK:
				ll_pb.setVisibility(View.GONE);
				downloaded = 0;
				downFalg = 0;
				down_pb.setMax(0);
				DownLoadFalg=false;
				diji=true;
				// 继续执行下载完成后的安装
			case LEFTAPPDOWN:
				// msg.obj is the saved file name: an empty name hides the left-menu download row,
				// otherwise the row shows "download complete". The install Intent starts either
				// way and the row text returns to "tap to download".
				String name = ((String) msg.obj).trim();
				if(StringUtils.isNull(name)){
					ll_menu_app_load.setVisibility(View.GONE);
					menue_left_divier.setVisibility(View.GONE);
				}else{
					ll_menu_app_load.setVisibility(View.VISIBLE);
					tv_menue_show.setVisibility(View.VISIBLE);
					menue_left_divier.setVisibility(View.VISIBLE);
					tv_menue_show.setText("下载完成");
				}
				String fileName = getFilesDir().toString() + "/" + name;
				Log.i("HK", "下载APK文件的目录：" + fileName);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
				startActivity(intent);
				tv_menue_show.setText("点击开始下载");
				break;
			case DOWNAPKFAIL:// 下载失败：收起进度，可以再点下载
				ll_pb.setVisibility(View.GONE);
				downloaded = 0;
				downFalg = 0;
				diji = true;
				Toast.makeText(getApplicationContext(), "下载失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			// A null AppInfo hides every banner view; otherwise the click target is saved as
			// "loadurl" for the banner's listener and the image is fetched as LOADBANNERIMAGE.
			case TOPBANNER:
				appInfo = (AppInfo) msg.obj;
				if(appInfo == null){
					headerbannerView.setVisibility(View.GONE);
					rl_banner.setVisibility(View.GONE);
					iv_banner.setVisibility(View.GONE);
					banner_canel.setVisibility(View.GONE);
				}else{
				String loadurl =  appInfo.getLoadurl().trim();
				SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
				edit.putString("loadurl", loadurl);
				edit.commit();
				String url =  appInfo.getUrl().trim();
				Log.i("refresh", "地址是：" + loadurl + "    dddd " + url);
				DownLoadBitmapOrApk(url, LOADBANNERIMAGE);
				}
				break;
			case LOADBANNERIMAGE:
				Bitmap bannermap = (Bitmap) msg.obj;
				int width = bannermap.getWidth();// 原来图片的宽度
				int height = bannermap.getHeight();// 原来图片的高度
				File file = new File(getFilesDir().toString(), "banner.jpg");
				if (file.exists()) {
					file.delete();
				}
				iv_banner.setVisibility(View.VISIBLE);
				banner_canel.setVisibility(View.VISIBLE);
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				// The banner is stretched to the full screen width with the height scaled by the
				// same ratio; equal widths keep the height. A 720 px screen and a 480 by 120 image
				// give 720 by 180. The old banner.jpg is deleted first, and findViewById decodes
				// the new one on the next start.
				int newWidth1 = metric.widthPixels;
				int newHeight1;
				if (width > newWidth1) {// 需要将图片缩小一些
					newHeight1 = (int) (newWidth1 * 1.0 / width * height);
				} else if (width < newWidth1) {
					newHeight1 = (int) (newWidth1 * 1.0 / width * height);
				} else {
					newHeight1 = height;
				}
				float scaleWidth = (float) newWidth1 / width;
				float scaleHeight = (float) newHeight1 / height;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);// 长和宽放大缩小的比例
				Bitmap newbm = Bitmap.createBitmap(bannermap, 0, 0, width, height, matrix, true);
				iv_banner.setImageBitmap(newbm);
				try {
					FileOutputStream bannweos = openFileOutput("banner.jpg", MODE_WORLD_READABLE);
					newbm.compress(Bitmap.CompressFormat.JPEG, 100, bannweos);
					bannweos.close();
				} catch (Exception e) {
					Log.i("HK", "banner的推荐广告图片存储失败");
					e.printStackTrace();
				}
				break;
			// An empty image address hides the left promotion row and returns; otherwise the
			// download address and title are stored for the row's click and label, and the icon is
			// fetched as LEFTAPPICON.
			case LEFTAPP:
				appInfo = (AppInfo) msg.obj;
				Log.i("left", "侧边栏的appInfo " + appInfo.toString());
				if(StringUtils.isNull(appInfo.getUrl())){
					ll_menu_app_load.setVisibility(View.GONE);
					menue_left_divier.setVisibility(View.GONE);
					return;
				}
				String leftLoadUrl =  appInfo.getLoadurl().trim();
				String leftUrl = appInfo.getUrl().trim();
				String appTitle = appInfo.getTitle();
				SharedPreferences.Editor appedit = getPreferences(MODE_PRIVATE).edit();
				appedit.putString("leftLoadUrl", leftLoadUrl);
				appedit.putString("appTitle", appTitle);
				appedit.commit();
				DownLoadBitmapOrApk(leftUrl, LEFTAPPICON);
				break;
			case LEFTAPPICON:
				Bitmap leftBitmap = (Bitmap) msg.obj;
				int width3 = leftBitmap.getWidth();// 原来图片的宽度
				int height3 = leftBitmap.getHeight();// 原来图片的高度
				File appIcon = new File(getFilesDir().toString(), "leftAppIcon.jpg");
				if (appIcon.exists()) {
					appIcon.delete();
				}
				tv_menue_show.setText("点击开始下载");
				iv_menue_app_name.setText(getPreferences(MODE_PRIVATE).getString("appTitle", ""));
				DisplayMetrics metric3 = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric3);
				// The icon is forced to 22 by 22 dp whatever its shape: at density 2 any source
				// becomes 44 by 44 px. It is saved as PNG data in leftAppIcon.jpg, which
				// findViewById reloads on the next start.
				int newWidth3 = MainActivity.dip2px(getApplicationContext(), 22);
				int newHeight3 = MainActivity.dip2px(getApplicationContext(), 22);
				float scaleWidth3 = (float) newWidth3 / width3;
				float scaleHeight3 = (float) newHeight3 / height3;
				Matrix matrix3 = new Matrix();
				matrix3.postScale(scaleWidth3, scaleHeight3);// 长和宽放大缩小的比例
				Bitmap newbm3 = Bitmap.createBitmap(leftBitmap, 0, 0, width3, height3, matrix3, true);
				iv_menue_app_icon.setImageBitmap(newbm3);
				try {
					FileOutputStream iconOs = openFileOutput("leftAppIcon.jpg", MODE_PRIVATE);
					newbm3.compress(Bitmap.CompressFormat.PNG, 100, iconOs);
					iconOs.close();
				} catch (Exception e) {
					Log.i("HK", "banner的推荐广告图片存储失败");
					e.printStackTrace();
				}
				break;
			// advAppInfo is set whatever the response holds. An empty loadurl keeps the popup
			// hidden; otherwise it shows title, text and size with "M" appended, and the icon is
			// fetched as SHOWADVDICON.
			case SHOWADVDATA:
				appInfo = (AppInfo) msg.obj;
				advAppInfo = appInfo;
				Log.i("left", "主界面的appInfo " + appInfo.toString());
				if ("".equals(appInfo.getLoadurl())) {
					Log.i("ZH", "jihf");
					ll_advadailog.setVisibility(View.GONE);
				} else {
					ll_advadailog.setVisibility(View.VISIBLE);
					showAdv = false;
					tv_advadailog_title.setText(appInfo.getTitle());
					tv_advadailog_text.setText(appInfo.getText());
					tv_advadailog_size.setText(appInfo.getSize() + "M");
					DownLoadBitmapOrApk(appInfo.getUrl().trim(), SHOWADVDICON);
				}
				break;
			// The icon is shown unscaled and saved as PNG data in advAppIcon.jpg.
			case SHOWADVDICON:
				Bitmap advBitmap = (Bitmap) msg.obj;
				File advIcon = new File(getFilesDir().toString(), "advAppIcon.jpg");
				if (advIcon.exists()) {
					advIcon.delete();
				}
				iv_advadailog_image.setImageBitmap(advBitmap);
				try {
					FileOutputStream advIconOs = openFileOutput("advAppIcon.jpg", MODE_WORLD_READABLE);
					advBitmap.compress(Bitmap.CompressFormat.PNG, 100, advIconOs);
					advIconOs.close();
				} catch (Exception e) {
					Log.i("HK", "adva的推荐广告图片存储失败");
					e.printStackTrace();
				}
				break;
			// Installs the popup's APK from internal files under the name the download thread
			// saved it as.
			case MAINAPPDOWN:
				String mainAppName = (String) msg.obj;
				File filePath = new File(getFilesDir(), mainAppName.trim());
				ApkHandUtils.installApk(filePath, MainActivity.this.getApplicationContext());
				break;
			// Uses the same week mapping as getLogo, first deleting the three cached images listed
			// for this week's group.
			case 990:
				String netPath = (String) msg.obj;
				Log.i("PL", "logo的请求地址是：" + netPath);
				Calendar c = Calendar.getInstance();
				int sunday = c.get(Calendar.WEEK_OF_MONTH);
				Log.i("PL", "sundaysundaysunday  " + sunday);
				String fn = null;
				switch (sunday) {
				case 1:
				case 3:
					if (new File(cache,"image2.png").exists()) {
						 new File(cache,"image2.png").delete();
					}
					if (new File(cache,"image4.png").exists()) {
						 new File(cache,"image4.png").delete();
					}
					if (new File(cache,"image6.png").exists()) {
						 new File(cache,"image6.png").delete();
					}
					fn= "image" + (sunday + 1) + ".png";
					break;
				case 2:
				case 4:
				case 6:
					if (new File(cache,"image1.png").exists()) {
						 new File(cache,"image1.png").delete();
					}
					if (new File(cache,"image3.png").exists()) {
						 new File(cache,"image3.png").delete();
					}
					if (new File(cache,"image5.png").exists()) {
						 new File(cache,"image5.png").delete();
					}
					fn = "image" + (sunday + 1) + ".png";
					break;
				case 5:
					if (new File(cache,"image1.png").exists()) {
						 new File(cache,"image1.png").delete();
					}
					fn = "image1.png";
					break;
				default:
					break;
				}
				// The image is fetched in mode 3 only when fn is still missing after those
				// deletions.
				if (!new File(cache, fn).exists()) {
					DownLoadUtil.getFileFromNet(netPath.trim(), fn, 3, MainActivity.this,null,0);
				} 
				break;
			default:
				break;
			}
		}
	};
}
