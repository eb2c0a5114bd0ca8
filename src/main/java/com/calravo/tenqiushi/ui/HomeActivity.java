/*
 * Runs the home screen: a pull-to-refresh list of daily items for one of three content types
 * (MyApplication.type 1, 2 or 3), a question or recommendation block attached as the list footer,
 * a side drawer menu, and three ad slots. getData chooses between a network fetch and rows cached
 * through DatabaseUtil. Each BetterNetWorkTask.execute call passes an integer tag that matches a
 * case in handle: 1–3 list, 11 footer, 8 host change, 28/29 login, 35–37 ads, 51 unread count.
 * Replies update the views and are written back to the database. onClick dispatches every tap,
 * including four download flows that each have their own in-progress flag.
 */
package com.calravo.tenqiushi.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravo.pulltorefresh.library.PullToRefreshBase;
import com.calravo.pulltorefresh.library.PullToRefreshListView;
import com.calravo.tenqiushi.MyApplication;
import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.adapter.MainAdapter;
import com.calravo.tenqiushi.db.DatabaseUtil;
import com.calravo.tenqiushi.net.BetterNetWorkTask;
import com.calravo.tenqiushi.net.NetRequest;
import com.calravo.tenqiushi.service.MessageDataService;
import com.calravo.tenqiushi.service.PushMessageService;
import com.calravo.tenqiushi.util.ActivityUtil;
import com.calravo.tenqiushi.util.ApkUtil;
import com.calravo.tenqiushi.util.DateTimeUtils;
import com.calravo.tenqiushi.util.DeviceUtil;
import com.calravo.tenqiushi.util.FileUtil;
import com.calravo.tenqiushi.util.LogUtil;
import com.calravo.tenqiushi.util.MyConstant;
import com.calravo.tenqiushi.util.NetworkUtil;
import com.calravo.tenqiushi.util.UmengUtils;
import com.calravo.tenqiushi.vo.AppInfo;
import com.calravo.tenqiushi.vo.ChangeHost;
import com.calravo.tenqiushi.vo.Content;
import com.calravo.tenqiushi.vo.ElevenInfo;
import com.calravo.tenqiushi.vo.GetUID;
import com.calravo.tenqiushi.vo.IdoContent;
import com.calravo.tenqiushi.vo.ListContent;
import com.calravo.tenqiushi.vo.MyRequest;
import com.calravo.tenqiushi.vo.Option;
import com.calravo.tenqiushi.vo.QQInfo;
import com.calravo.tenqiushi.vo.User;
import com.github.kevinsawicki.wishlist.Toaster;
import com.github.kevinsawicki.wishlist.ViewFinder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.simonvt.menudrawer.MenuDrawer;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 首页界面
 */

public class HomeActivity extends BasePageActivity {

	private static final String TAG = "HomeActivity";

	/**
	 * Wrapper around mainList. topBanner is added as its header in findViewById, and footerView is
	 * attached as its footer only when content is shown in handMainReturnResult.
	 */
	private PullToRefreshListView mPullRefreshListView;
	private ListView mainList;
	private MainAdapter adapter; // mianlist 的适配器

	private LinearLayout ll_tenwords,ll_tenpics,ll_tenthings; // 底部切换栏
	private FrameLayout fl_tenwords,fl_tenpics,fl_tenthings;
	private TextView tv_tenwords,tv_tenpics,tv_tenthings;

	/**
	 * Root of the footer block; updateElevenContent swaps its background between the question
	 * style and the editor style.
	 */
	private LinearLayout ll_question; // 问答栏的容器
	private TextView tv_footer_top_title,tv_footer_top_content; // 顶部
	private ImageView iv_note; // 顶部左侧的文字图片
	private TextView tv_footer_body_tittle; // 内容标题
	private Button bt_share; // 分享、免费安装app、答题结果、连接跳转等按钮
	private ImageView iv_divider; // 分割线
	private TextView tv_footer_result; // 显示答题结果
	private TextView tv_footer_body_text; // 内容文字描述

	private LinearLayout ll_getpic; // 包含图片容器
	private ImageView iv_getpic; // 图片展示

	/**
	 * Visible only for Qtype 1; tv_commit reads the two answer fields inside it.
	 */
	private LinearLayout ll_guess; // 生成填充题时候用到的容器
	private EditText et_entry_answer,et_entry_answer2; // 填充题的答案输入框
	private TextView tv_commit; // 提交答案

	/**
	 * Visible only for Qtype 5; updateElevenContent fills up to four buttons from the option list.
	 */
	private RadioGroup rg_options;	// 选项按钮组父容器
	private RadioButton rb_option_a,rb_option_b,rb_option_c,rb_option_d; // 选项按钮

	private LinearLayout ll_app;		// 广告容器
	private ImageView iv_app;			// 内容外链ImageView


	// 下载app用到的控件
	private ProgressBar pb; 	// 进度条
	/**
	 * Shown while a footer app download runs; onLoading sets pb's maximum to the total size and
	 * its progress to the bytes received so far.
	 */
	private LinearLayout ll_pb;     // 进度条的父容器
	private TextView tv_pb;     // 进度条的文本

	// 小编推荐用到的控件
	private LinearLayout	ll_editor;
	/**
	 * Views of the editor-pick layout, shown only for Qtype 7.
	 */
	private TextView tv_body_content;
	private ImageView iv_body_image;
	private ImageView iv_editor;
	private TextView tv_title;
	private TextView tv_name;

	/**
	 * Last list reply from the network. handMainReturnResult clears it at the start of each call
	 * and replaces it only when the reply is a ListContent.
	 */
	private ListContent listContent;	// 正常内容的容器

	// 界面左侧按钮控件
	private RelativeLayout rl_go_edit;	// 完善信息的容器
	private TextView menu_tv_wellecom; // 欢迎 or 亲爱的
	private TextView menu_tv_user_name; // 昵称

	private RelativeLayout menu_rl_tenwords; 	//十句话
	private ImageView menu_iv_tenwords_remind; // 十句话更新提醒

	private RelativeLayout menu_rl_tenpics; 	//十幅图
	private ImageView menu_iv_tenpics_remind; // 十幅图更新提醒

	private RelativeLayout menu_rl_tenthings; 	//十件事
	private ImageView menu_iv_tenthings_remind; // 十件事更新提醒

	private RelativeLayout menu_rl_favorites; // 我的收藏
	private RelativeLayout menu_rl_feedback; // 反馈
	private RelativeLayout menu_rl_clearcache; // 清除缓存
	private RelativeLayout menu_rl_update; // 检查更新
	private RelativeLayout menu_rl_collectionshare; //收藏分享
	private ImageView menu_iv_collectionshare; //收藏分享
	private RelativeLayout menu_rl_popularapp; //人气推介
	private RelativeLayout menu_rl_in; //我的瓶中办消息
	private TextView menu_in_text; //我的瓶中办文本

	private AlertDialog dialog;

	private ImageView top_iv_banner; //顶部广告
	private RelativeLayout top_rl_banner; //顶部广告

	private RelativeLayout rl_toast_view; // 吐司的容器
	private TextView tv_toast; // 吐司的内容文本

	/**
	 * Footer content currently on screen. The share, download and link taps in onClick and the
	 * answer display in onResume all read it.
	 */
	private ElevenInfo elevenInfo;	// 问答栏内容的容器
	/**
	 * Snapshots read from DatabaseUtil for the current type. They are used only when the list has
	 * more than one entry and the question row is non-null; otherwise the network or the no-data
	 * image takes over.
	 */
	private ElevenInfo queryQuestionTable; // 用于保存从本地的数据库里面查询到的问答栏的内容

	private ArrayList<Content> queryContentTable; // 用于保存从本地数据库里面获取的列表内容

	/**
	 * Filled by handle(35); the banner tap reads its type, title and load url.
	 */
	private AppInfo appInfo;	//顶部的应用实体类
	private ImageView top_banner_canel; // 顶部广告删除按钮
	private RelativeLayout menu_rl_push_apk;	// 左侧应用推荐项
	private ImageView menu_iv_push_icon;	// 左侧应用推 icon
	private TextView menu_tv_push_name;	// 左侧应用推荐 name
	/**
	 * Filled by handle(36); the side push row reads its title and load url when tapped.
	 */
	private AppInfo leftAppInfo;	// 左侧推荐应用的实体类

	private IdoContent idoContent;

	private ProgressBar menu_push_pb;	// 左侧应用推荐的进度条
	private TextView menu_tv_apk_status;	// 左侧应用推荐的下载状态
	private ImageView menu_rl_push_divier; // 下载软件的分割线

	/**
	 * Set when a pull refresh starts a fetch, and cleared by the list handler, the offline
	 * fallback or the host check. While it is true, tab switches in onClick are ignored, getData
	 * always goes to the network, and no waiting dialog is shown.
	 */
	private boolean isPullDownReresh; // 是否下拉刷新
	/**
	 * Starts as an empty list rather than null, so handMainReturnResult can call clear() before
	 * the first reply; clearing an empty list removes nothing.
	 */
	private List<Content> contents = Collections.emptyList(); // mainlist 用到的内容列表 （初始为空列表）
	// 标记是十句话、十幅图、十件事
	boolean tenWordsFalg = false;
	boolean tenPicsFalg = false;
	boolean tenThingsFalg = false;

	private RelativeLayout topbar_rl;
	private ImageView topbar_iv_menu,topbar_iv_title,topbar_iv_fav;

	private View topBanner; //顶部广告
	private View footerView; // mainlist 的脚布局(问答栏)

	private Button bt_login;	// 侧栏登录按钮

	private ImageView tv_nodata;	// 无数据时显示的图片

	private ImageView hotapp;	// mainlist 上滑的最热应用

	/**
	 * Filled by handle(37); pop_bt_go reads its title and load url.
	 */
	private AppInfo popInfo;
	private RelativeLayout pop_ll_advads;

	private ImageView pop_iv_icon;

	private TextView pop_tv_title;

	private TextView pop_tv_size;

	private TextView pop_tv_text;

	private Button pop_bt_go;

	private ImageView pop_iv_canel;
	/**
	 * One flag per download slot: side menu, top banner, popup and footer app. Each is set before
	 * FinalHttp.download starts and reset in onSuccess or onFailure, so a second tap on the same
	 * slot while its download runs only shows a toast.
	 */
	private boolean leftDwonloading;
	private boolean topDwonloading;
	private boolean popDwonloading;
	private boolean isDwonloading;




	/**
	 * Starts the update check before returning the layout id; the device token is only logged
	 * here.
	 */
	@Override
	protected int setContentView() {
		UmengUpdateAgent.update(this);
		LogUtil.i(TAG, "device_tokens:" + device_tokens);
		return R.layout.layout_main;
	}

	/**
	 * Shown on first start to ask for a gender. The dialog cannot be cancelled, so it stays until
	 * iv_male or iv_female is tapped. Both views route to this activity's onClick, which stores
	 * the choice and dismisses and clears dialog.
	 */
	private void showGender() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		dialog = builder.create();
		View v = View.inflate(this, R.layout.item_gender, null);
		ImageView ivMale = (ImageView) v.findViewById(R.id.iv_male);
		ImageView ivFemale = (ImageView) v.findViewById(R.id.iv_female);
		ivMale.setOnClickListener(this);
		ivFemale.setOnClickListener(this);
		dialog.setView(v, 0, 0, 0, 0);
		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	@Override
	protected void findViewById() {

		mPullRefreshListView = (PullToRefreshListView) finder.find(R.id.pull_refresh_list);
		mainList = mPullRefreshListView.getRefreshableView();
		tv_nodata = finder.find(R.id.tv_nodata);

		topBanner = View.inflate(context, R.layout.top_banner, null);
		ViewFinder topBanFinder = new ViewFinder(topBanner);
		top_rl_banner = topBanFinder.find(R.id.top_rl_banner);
		top_iv_banner = topBanFinder.find(R.id.top_iv_banner);
		top_banner_canel = topBanFinder.find(R.id.top_banner_canel);

		// As a list header the banner scrolls away with the content instead of staying fixed above
		// it.
		mainList.addHeaderView(topBanner);
		top_rl_banner =  finder.find(R.id.top_rl_banner);
		top_iv_banner = finder.find(R.id.top_iv_banner);
		top_banner_canel = finder.find(R.id.top_banner_canel);

		rl_toast_view = finder.find(R.id.rl_toast_view);
		tv_toast = finder.find(R.id.tv_toast);

		hotapp = finder.find(R.id.iv_hotapp);
		// Inflated here but not attached yet; handMainReturnResult adds it to mainList once
		// content arrives. findElevenViewId below looks up the footer's children inside this view,
		// so the inflation has to come first.
		footerView = LayoutInflater.from(context).inflate(R.layout.item_question, null);

		findTopBarViewId();
		findSidebarViewId();
		findElevenViewId();
		findBottomBarViewId();
		findPopViewId();
	}




	/**
	 * Popup-ad views. process hides them all, and handle(37) shows them when an ad arrives with
	 * status 0.
	 */
	private void findPopViewId() {
		pop_ll_advads = finder.find(R.id.pop_ll_advads);
		pop_iv_icon = finder.find(R.id.pop_iv_icon);

		pop_tv_title = finder.find(R.id.pop_tv_title);

		pop_tv_size = finder.find(R.id.pop_tv_size);

		pop_tv_text = finder.find(R.id.pop_tv_text);

		pop_bt_go = finder.find(R.id.pop_bt_go);

		pop_iv_canel = finder.find(R.id.pop_iv_canel);

	}



	// 顶部栏的控件
	private void findTopBarViewId() {
		topbar_rl = finder.find(R.id.topbar_rl);
		topbar_iv_menu = finder.find(R.id.topbar_iv_menu);
		topbar_iv_title = finder.find(R.id.topbar_iv_title);
		topbar_iv_fav = finder.find(R.id.topbar_iv_fav);
	}


	/**
	 * Binds the drawer views. The push progress bar is hidden at once, and handle(36) and the side
	 * download callbacks keep it hidden; the status text is used to show progress instead.
	 */
	private void findSidebarViewId() {
		rl_go_edit = finder.find(R.id.rl_go_edit);
		bt_login = finder.find(R.id.bt_login);

		menu_tv_wellecom = finder.find(R.id.menu_tv_wellecom);
		menu_tv_user_name = finder.find(R.id.menu_tv_user_name);

		menu_rl_tenwords = finder.find(R.id.menu_rl_tenwords);
		menu_iv_tenwords_remind = finder.find(R.id.menu_iv_tenwords_remind);
		menu_rl_tenpics = finder.find(R.id.menu_rl_tenpics);
		menu_iv_tenpics_remind = finder.find(R.id.menu_iv_tenpics_remind);
		menu_rl_tenthings = finder.find(R.id.menu_rl_tenthings);
		menu_iv_tenthings_remind = finder.find(R.id.menu_iv_tenthings_remind);

		menu_rl_favorites = finder.find(R.id.menu_rl_favorites);
		menu_rl_feedback = finder.find(R.id.menu_rl_feedback);
		menu_rl_clearcache = finder.find(R.id.menu_rl_clearcache);
		menu_rl_update = finder.find(R.id.menu_rl_update);
		menu_rl_collectionshare = finder.find(R.id.menu_rl_collectionshare);
		menu_iv_collectionshare = finder.find(R.id.menu_iv_collectionshare);
		menu_rl_popularapp = finder.find(R.id.menu_rl_popularapp);
		menu_rl_in = finder.find(R.id.menu_rl_in);
		menu_in_text = finder.find(R.id.menu_in_text);

		menu_rl_push_apk = finder.find(R.id.menu_rl_push_apk);
		menu_iv_push_icon = finder.find(R.id.menu_iv_push_icon);
		menu_tv_push_name = finder.find(R.id.menu_tv_push_name);
		menu_push_pb = finder.find(R.id.menu_push_pb);
		menu_tv_apk_status = finder.find(R.id.menu_tv_apk_status);
		hide(menu_push_pb);
		menu_rl_push_divier = finder.find(R.id.menu_rl_push_divier);
	}


	/**
	 * Bottom tab bar. The ll_ and fl_ views of a tab share one case in onClick, and the tv_ labels
	 * act as update markers that showOrHideRemind toggles.
	 */
	private void findBottomBarViewId() {
		ll_tenwords = finder.find(R.id.ll_ten_words);
		ll_tenpics = finder.find(R.id.ll_ten_pictures);
		ll_tenthings = finder.find(R.id.ll_ten_things);
		fl_tenwords = finder.find(R.id.fl_words);
		fl_tenpics = finder.find(R.id.fl_pics);
		fl_tenthings = finder.find(R.id.fl_things);
		tv_tenwords = finder.find(R.id.tv_words);
		tv_tenpics = finder.find(R.id.tv_pics);
		tv_tenthings = finder.find(R.id.tv_things);
	}


	/**
	 * Every lookup goes through footerView rather than the activity layout, because the footer is
	 * inflated separately and only joins the list later. updateElevenContent toggles these groups
	 * by question type.
	 */
	private void findElevenViewId() {
		ViewFinder footer = new ViewFinder(footerView);
		ll_question = footer.find(R.id.ll_question);
		tv_footer_top_title = footer.find(R.id.tv_footer_top_title);
		tv_footer_top_content = footer.find(R.id.tv_footer_top_content);
		iv_note = footer.find(R.id.iv_note);
		tv_footer_body_tittle = footer.find(R.id.tv_footer_body_tittle);
		bt_share = footer.find(R.id.bt_share);	// 分享、免费安装app、答题结果、连接跳转等按钮
		iv_divider =  footer.find(R.id.iv_divider);
		tv_footer_result =  footer.find(R.id.tv_footer_result); // 显示答题结果
		tv_footer_body_text = footer.find(R.id.tv_footer_body_text); // 具体内容描述

		ll_getpic = footer.find(R.id.ll_getpic);
		iv_getpic = footer.find(R.id.iv_getpic);

		ll_guess = footer.find(R.id.ll_guess);
		et_entry_answer = footer.find(R.id.et_entry_answer);
		et_entry_answer2 =  footer.find(R.id.et_entry_answer2);
		tv_commit = footer.find(R.id.tv_commit);

		rg_options = footer.find(R.id.rg_options);
		rb_option_a = footer.find(R.id.rb_option_a);
		rb_option_b = footer.find(R.id.rb_option_b);
		rb_option_c = footer.find(R.id.rb_option_c);
		rb_option_d =  footer.find(R.id.rb_option_d);


		ll_app = footer.find(R.id.ll_app);
		iv_app =  footer.find(R.id.iv_app);
		ll_pb = footer.find(R.id.ll_pb);	// 下载App的进度条
		tv_pb = footer.find(R.id.tv_pb);	// 下载App的进度条 文本
		pb =  footer.find(R.id.pb);

		ll_editor = footer.find(R.id.ll_editor);
		tv_body_content = footer.find(R.id.tv_body_content);
		iv_body_image = footer.find(R.id.iv_body_image);
		iv_editor = footer.find(R.id.iv_editor);
		tv_title = footer.find(R.id.tv_title);
		tv_name = footer.find(R.id.tv_name);

	}


	@Override
	protected void process() {
		// Every ad and push view starts hidden; they become visible only when handle(35), (36) or
		// (37) receives a status-0 reply.
		hide(top_rl_banner);
		hide(top_iv_banner);
		hide(top_banner_canel);
		hide(menu_rl_push_apk);
		hide(menu_iv_push_icon);
		hide(menu_tv_push_name);
		hide(menu_push_pb);
		hide(menu_tv_apk_status);
		hide(menu_rl_push_divier);
		hide(pop_ll_advads);
		hide(pop_iv_icon);
		hide(pop_tv_title);
		hide(pop_tv_size);
		hide(pop_tv_text);
		hide(pop_bt_go);
		hide(pop_iv_canel);

		// Without a stored openid the unread count in the drawer stays hidden.
		if(sp.getValue("openid", null) == null){
			hide(menu_in_text);
		}
		if(ActivityUtil.isFirstStart(sp)) {
			showGender();
		}

		sp.setValue("versionCode", ActivityUtil.getVersionCode(context));
		updateNick();
		// Reads shareAndFav with a default of true and writes the value back, so on first run the
		// key is stored as true and the drawer icon shows the open state.
		if(sp.getValue("shareAndFav", true)){
			sp.setValue("shareAndFav", true);
			menu_iv_collectionshare.setImageResource(R.drawable.menu_iv_collectionshare_open);
		}else{
			sp.setValue("shareAndFav", false);
			menu_iv_collectionshare.setImageResource(R.drawable.menu_iv_collectionshare_off);
		}
		// Styles the top bar, tabs and drawer for the saved type, then refreshes the per-type
		// update markers.
		updateTopBarAndBottom(MyApplication.type);
		showOrHideRemind();
	}

	/**
	 * 判断是否有登陆并决定显示的内容
	 */
	private void updateNick() {
		// Login state depends only on whether an openid is stored. When one is present, the
		// nickname saved under qq_name fills the header and the profile row replaces the login
		// button.
		if(sp.getValue("openid", null) == null){
			menu_tv_wellecom.setText(getString(R.string.menu_wellecom));
			hide(rl_go_edit);
			show(bt_login);	// 显示登录按钮
		}else{
			menu_tv_wellecom.setText("嗨，亲爱的");
			menu_tv_user_name.setText(sp.getValue("qq_name", ""));
			show(rl_go_edit);
			hide(bt_login);	// 隐藏登录按钮
		}
	}

	/**
	 * Styles the top bar, bottom tabs and drawer rows for type id 1, 2 or 3. The chosen tab gets
	 * its focus background and the other two drawer rows return to the plain menu color. Any other
	 * id changes nothing, so the previous look stays.
	 */
	public void updateTopBarAndBottom(int id){
		switch (id) {
		case 1:
			tv_footer_top_title.setText(R.string.toast_footer_words);
			topbar_rl.setBackgroundResource(R.drawable.top_tenwords_bg); // 更换头部背景
			topbar_iv_title.setImageResource(R.drawable.top_tenwords); // 更换头部显示的文字图片
			ll_tenwords.setBackgroundResource(R.drawable.left_focus);
			ll_tenpics.setBackgroundResource(R.drawable.middle_normal);
			ll_tenthings.setBackgroundResource(R.drawable.right_normal);
			menu_rl_tenwords.setBackgroundResource(R.drawable.btn_menu_selected_focus);
			menu_rl_tenpics.setBackgroundColor(getResources().getColor(R.color.menu_item_bg));
			menu_rl_tenthings.setBackgroundColor(getResources().getColor(R.color.menu_item_bg));
			break;
		case 2:
			tv_footer_top_title.setText(R.string.toast_footer_pics);
			topbar_rl.setBackgroundResource(R.drawable.top_tenpics_bg);
			topbar_iv_title.setImageResource(R.drawable.top_tenpics);
			ll_tenwords.setBackgroundResource(R.drawable.left_normal);
			ll_tenpics.setBackgroundResource(R.drawable.middle_focus);
			ll_tenthings.setBackgroundResource(R.drawable.right_normal);
			menu_rl_tenpics.setBackgroundResource(R.drawable.btn_menu_selected_focus);
			menu_rl_tenwords.setBackgroundColor(getResources().getColor(R.color.menu_item_bg));
			menu_rl_tenthings.setBackgroundColor(getResources().getColor(R.color.menu_item_bg));
			break;
		case 3:
			tv_footer_top_title.setText(R.string.toast_footer_things);
			topbar_rl.setBackgroundResource(R.drawable.top_tenthings_bg);
			topbar_iv_title.setImageResource(R.drawable.top_tenthings);
			ll_tenwords.setBackgroundResource(R.drawable.left_normal);
			ll_tenpics.setBackgroundResource(R.drawable.middle_normal);
			ll_tenthings.setBackgroundResource(R.drawable.right_focus);
			menu_rl_tenthings.setBackgroundResource(R.drawable.btn_menu_selected_focus);
			menu_rl_tenwords.setBackgroundColor(getResources().getColor(R.color.menu_item_bg));
			menu_rl_tenpics.setBackgroundColor(getResources().getColor(R.color.menu_item_bg));
			break;
		default:
			break;
		}
	}

	/**
	 * Single click handler for the activity: setListener and showGender register every tappable
	 * view here, and dispatch is by view id. super.onClick runs first for any handling in the base
	 * class.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Popup ad download. It needs network; the popup views are hidden before the download
		// starts, and the in-progress flag blocks a second start.
		case R.id.pop_bt_go:
			MobclickAgent.onEvent(context, "app_popup_2");
			if(NetworkUtil.isAvailable(context)){
				if(!popDwonloading){
					popDwonloading = true;
					hide(pop_ll_advads);
					hide(pop_iv_icon);
					hide(pop_tv_title);
					hide(pop_tv_size);
					hide(pop_tv_text);
					hide(pop_bt_go);
					hide(pop_iv_canel);

					// The file name comes from the title through File.getName(). For example, a
					// title "a/b" gives "b" and the path appFiles/b.apk, so separators in a title
					// cannot add directories.
					final String appspreadApkPath = appFiles + "/" + new File(popInfo.getTitle()).getName() + ".apk";

					FinalHttp fh = new FinalHttp();
					fh.download(popInfo.getLoadurl().trim(), appspreadApkPath, true, new AjaxCallBack<File>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							// The flag is cleared so the button works again. A failed download
							// still passes the target path to ApkUtil.install when a file exists
							// there.
							popDwonloading = false;

							File appspreadApk = new File(appspreadApkPath);
							if(appspreadApk.exists()){
								ApkUtil.install(HomeActivity.this, new File(appspreadApkPath) );
							}
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(File t) {
							MobclickAgent.onEvent(MyApplication.getInstance(), "app_pop_down_s_3");
							popDwonloading = false;
							ApkUtil.install(HomeActivity.this, new File(appspreadApkPath) );
							super.onSuccess(t);
						}

						@Override
						public void onStart() {
							MobclickAgent.onEvent(MyApplication.getInstance(), "app_pop_down_3");
							super.onStart();
						}
					});
				}else{
					Toaster.showShort(this, "正在下载，请勿重复点击下载");
				}
			}else{
				// Without network no download is attempted; the popup is hidden and a toast
				// explains why.
				hide(pop_ll_advads);
				hide(pop_iv_icon);
				hide(pop_tv_title);
				hide(pop_tv_size);
				hide(pop_tv_text);
				hide(pop_bt_go);
				Toaster.showShort(this, "当前网络不可用，无法下载");
			}

			break;
		case R.id.pop_iv_canel:
			// Closing only hides the popup. getPopAdvertising can request it again on a later
			// fling while pullNumPop equals 4.
			MobclickAgent.onEvent(context, "app_pop_close_3");
			hide(pop_ll_advads);
			hide(pop_iv_icon);
			hide(pop_tv_title);
			hide(pop_tv_size);
			hide(pop_tv_text);
			hide(pop_bt_go);

			break;
		// Switches to type 3. The tap is ignored during a pull refresh or when type 3 is already
		// shown. Otherwise the hot-app button and banner are hidden, the type changes and getData
		// loads the content. The bar styling follows when the reply or the offline fallback calls
		// updateTopBarAndBottom.
		case R.id.fl_things:
		case R.id.ll_ten_things:
			if(isPullDownReresh || MyApplication.type == 3){
				return;
			}
			hide(hotapp);
			hide(top_rl_banner);
			hide(top_iv_banner);
			hide(top_banner_canel);
			MobclickAgent.onEvent(context, "navigation_qiushi_2");
			MyApplication.type = 3;
			getData();
			MobclickAgent.onEvent(context, "ten_qs_3");
			break;
		// Same pattern for type 2.
		case R.id.fl_pics:
		case R.id.ll_ten_pictures:
			if(isPullDownReresh || MyApplication.type == 2){
				return;
			}
			hide(hotapp);
			hide(top_rl_banner);
			hide(top_iv_banner);
			hide(top_banner_canel);
			MyApplication.type = 2;
			getData();
			MobclickAgent.onEvent(context, "ten_pic_3");
			break;
		// Same pattern for type 1.
		case R.id.fl_words:
		case R.id.ll_ten_words:
			if(isPullDownReresh || MyApplication.type == 1){
				return;
			}
			hide(hotapp);
			hide(top_rl_banner);
			hide(top_iv_banner);
			hide(top_banner_canel);
			MyApplication.type = 1;
			getData();
			MobclickAgent.onEvent(context, "ten_word_3");
			break;
		// Gender choice from showGender: male stores 1 and female stores 0 under gender, which
		// generateParams sends with every list request. dialog is set to null afterwards, so a
		// later tap cannot dismiss it a second time.
		case R.id.iv_male:
			MobclickAgent.onEvent(context, "gender_m_3");
			sp.setValue("gender", 1);
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}

			break;
		case R.id.iv_female:
			MobclickAgent.onEvent(context, "gender_f_3");
			sp.setValue("gender", 0);
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			break;
		// Tapping one answer field moves focus to the other and clears both, so usually only the
		// field typed in last holds text when tv_commit runs.
		case R.id.et_entry_answer:
			et_entry_answer2.requestFocus();
			et_entry_answer.setText("");
			et_entry_answer2.setText("");
			break;
		case R.id.et_entry_answer2:
			et_entry_answer.requestFocus();
			et_entry_answer.setText("");
			et_entry_answer2.setText("");
			break;
		// Checks a fill-in answer. Both fields are trimmed. If both are empty, a toast is shown
		// and the method stops. Otherwise the first non-empty field is used; for example "" and "
		// cat " give "cat". iv_divider is shown before the check, so the result line has its
		// separator.
		case R.id.tv_commit:
			MobclickAgent.onEvent(context, "guess_submit_2");
			show(iv_divider);
			ActivityUtil.closeSoftInput(context, et_entry_answer);
			ActivityUtil.closeSoftInput(context, et_entry_answer2);
			String answer1 = et_entry_answer.getText().toString().trim();
			String answer2 = et_entry_answer2.getText().toString().trim();
			String answer = null;

			if("".equals(answer1)&& "".equals(answer2)){
				ActivityUtil.show(this, "输入内容不能为空");
				return;
			}else if (!"".equals(answer1)) {
				answer = answer1;
			} else if (!"".equals(answer2)) {
				answer = answer2;
			}
			handGuessResult(answer);
			break;
		// Footer action, chosen by the Qtype that updateElevenContent stored through
		// setSharebuttonfalg.
		case R.id.iv_app:
		case R.id.iv_body_image:
		case R.id.bt_share:
			int sharebuttonfalg = MyApplication.getInstance().getSharebuttonfalg();
			switch (sharebuttonfalg) {
			// Type 1 has no break: it logs its own event and then runs the type 5 share path too,
			// so a fill-in share logs both events.
			case 1:
				MobclickAgent.onEvent(context, "guess_result_2");
				// 继续走分享流程
			case 5:
				// 测试结果
				MobclickAgent.onEvent(context, "test_result_3");
				if (!NetworkUtil.isAvailable(context)) {
					Toaster.showShort(this, "当前网络不可用,不能进行分享");
					return;
				}
				// Builds a Content from the footer: share url from slink, text from qcontent, and
				// thumbnail from spiclink when a title exists. It posts the Content to handler as
				// SHARECLICK. specialAction is set here and reset in onResume after the answer is
				// shown.
				MyApplication.specialAction = true;
				Message msg = new Message();
				Content elevenContent = new Content();
				elevenContent.setShareurl(elevenInfo.getSlink());
				LogUtil.i(TAG, "分享elevenInfo："+elevenInfo.toString());
				LogUtil.i(TAG, "分享的测试地址："+elevenInfo.getSlink());
				elevenContent.setText(elevenInfo.getQcontent());
				if (elevenInfo.getQtitle() != null) {
					elevenContent.setThumbimg(elevenInfo.getSpiclink());
				}
				msg.what = MyConstant.SHARECLICK;
				msg.obj = elevenContent;
				handler.sendMessage(msg);
				break;
			// App recommendation download. It needs external storage and network, and the progress
			// bar is shown before the flag check, so a repeated tap still shows the bar.
			case 6:
				// 应用推荐
				if (!DeviceUtil.isAvailableSDK()) {
					Toaster.showShort(this, "当前SD卡不可用，不能下载！");
					return;
				}
				if(NetworkUtil.isAvailable(context)){
					show(ll_pb);
					show(pb);

					if(!isDwonloading){
						isDwonloading = true;

						final String appspreadApkPath = appFiles + "/"+ new File(elevenInfo.getQtitle()).getName() + ".apk";

						FinalHttp fh = new FinalHttp();
						fh.download(elevenInfo.getSlink().trim(), appspreadApkPath, true, new AjaxCallBack<File>() {
							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								hide(ll_pb);
								hide(pb);
								isDwonloading = false;

								File appspreadApk = new File(appspreadApkPath);
								if(appspreadApk.exists()){
									ApkUtil.install(HomeActivity.this, new File(appspreadApkPath) );
								}
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(File t) {
								MobclickAgent.onEvent(context, "app_bottom_down_s_3");
								hide(ll_pb);
								hide(pb);
								isDwonloading = false;
								ApkUtil.install(HomeActivity.this, new File(appspreadApkPath) );
								super.onSuccess(t);
							}

							@Override
							public void onStart() {
								MobclickAgent.onEvent(context, "app_bottom_down_3");
								super.onStart();
							}

							@Override
							public void onLoading(long count, long current) {
								pb.setMax((int) count);
								pb.setProgress((int) current);
								super.onLoading(count, current);
							}
						});
					}else{
						Toaster.showShort(this, "正在下载，请勿重复点击下载");
					}
				}else{
					hide(ll_pb);
					hide(pb);
					Toaster.showShort(this, "当前网络不可用，无法下载");
				}
				break;
			// Opens the footer link in MyWebViewActivity with the stored uid appended; with no
			// stored uid the default gives "&uid=-1".
			case 7:
				// 编辑助手
				MobclickAgent.onEvent(context, "editor_link_3");
				Intent i = new Intent(context, MyWebViewActivity.class);
				i.putExtra("webTitle", elevenInfo.getQtitle());
				i.setData(Uri.parse(elevenInfo.getSlink()+"&uid="+sp.getValue("uid", -1L)));
				startActivity(i);
				break;
			default:
				break;
			}
			break;
		case R.id.iv_hotapp:
			MobclickAgent.onEvent(context, "app_list_ten_3");
			Intent moreIntent = new Intent(this, MoreAppActivity.class);
			startActivity(moreIntent);
			break;
		// The profile row is visible only for logged-in users (see updateNick) and leads to the
		// registration screen.
		case R.id.rl_go_edit:
			MobclickAgent.onEvent(context, "cbl_name_3");
			startActivity(new Intent(context, RegActivity.class));
			break;
		// Login starts only when no openid is stored and tencent is non-null. handle(28) is where
		// a fetched profile is saved and sent on to the server.
		case R.id.bt_login:
			MobclickAgent.onEvent(context, "cbl_login_3");
			if(sp.getValue("openid", null) == null){
				// 腾讯登录的使用集成
				if (tencent != null) {
					tencent.login(this, "get_simple_userinfo", new BaseUiListener(this));
				}
			}
			break;
		// Drawer entries differ from the tab taps: they close the drawer and restyle the bars at
		// once, before fetching. Like the tabs, they are ignored during a pull refresh or when the
		// type is already selected.
		case R.id.menu_rl_tenthings:
			MobclickAgent.onEvent(context, "cbl_tenq_3");
			if(!isPullDownReresh){
				if(MyApplication.type != 3){
					mMenuDrawer.toggleMenu();
					hide(hotapp);
					MyApplication.type = 3;
					updateTopBarAndBottom(MyApplication.type);
					getData();
				}

			}
			break;
		case R.id.menu_rl_tenpics:
			MobclickAgent.onEvent(context, "cbl_tenp_3");
			if(!isPullDownReresh){
				if(MyApplication.type != 2){
					mMenuDrawer.toggleMenu();
					hide(hotapp);
					MyApplication.type = 2;

					updateTopBarAndBottom(MyApplication.type);
					getData();
				}

			}
			break;
		case R.id.menu_rl_tenwords:
			MobclickAgent.onEvent(context, "cbl_tenw_3");
			if(!isPullDownReresh){
				if(MyApplication.type != 1){
					mMenuDrawer.toggleMenu();
					hide(hotapp);
					MyApplication.type = 1;

					updateTopBarAndBottom(MyApplication.type);
					getData();
				}

			}
			break;
		// Opens the messages screen with request code 30; onResume refreshes the count afterwards
		// through getDataFromNetWorkIdo.
		case R.id.menu_rl_in:
			startActivityForResult(new Intent(context, IdoActivity.class), 30);
			break;
		case R.id.menu_rl_favorites:
			MobclickAgent.onEvent(context, "cbl_fav_3");
			goToActivity(FavActivity.class,null);
			break;
		case R.id.menu_rl_feedback:
			MobclickAgent.onEvent(context, "cbl_feedback_3");
			// 在获取反馈
			feedBack();
			break;
		// Deletes the app cache directory. The success toast appears only when the call returns
		// true; an IOException is only printed.
		case R.id.menu_rl_clearcache:
			MobclickAgent.onEvent(context, "cbl_clean_3");
			try {
				if(FileUtil.deleteDirectoryWithOSNative(getCacheDir().getAbsolutePath())) {
					Toaster.showShort(this, "缓存清除成功");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case R.id.menu_rl_update:
			//检测软件更新
			MobclickAgent.onEvent(context, "sideslip_check_update_2");
			updateApk();
			break;
		// Flips shareAndFav and swaps the drawer icon to match. process has already stored the key
		// on start, so the false default here only applies if that write is missing.
		case R.id.menu_rl_collectionshare:
			if(sp.getValue("shareAndFav", false)){
				MobclickAgent.onEvent(context, "cbl_fav_share_close_3");
				sp.setValue("shareAndFav", false);
				menu_iv_collectionshare.setImageResource(R.drawable.menu_iv_collectionshare_off);
			}else{
				MobclickAgent.onEvent(context, "cbl_fav_share_open_3");
				sp.setValue("shareAndFav", true);
				menu_iv_collectionshare.setImageResource(R.drawable.menu_iv_collectionshare_open);
			}
			break;
		case R.id.menu_rl_popularapp:
			MobclickAgent.onEvent(context, "app_list_cbl_3");
			Intent moreIntent2 = new Intent(this, MoreAppActivity.class);
			startActivity(moreIntent2);
			break;
		// Side-menu app download, using the same guard pattern as the popup. onStart and onLoading
		// keep menu_push_pb hidden, and the status text shows progress instead. With no network
		// the whole push row is hidden.
		case R.id.menu_rl_push_apk:
		case R.id.menu_iv_push_icon:
		case R.id.menu_tv_push_name:
			//应用推荐
			if(!DeviceUtil.isAvailableSDK()){
				Toaster.showShort(this, "当前SD卡不可用，不能下载！");
				return;
			}

			if(NetworkUtil.isAvailable(context)){
				show(menu_tv_apk_status);
				hide(menu_push_pb);

				if(!leftDwonloading){
					leftDwonloading = true;

					final String appspreadApkPath = appFiles + "/"+  new File(leftAppInfo.getTitle()).getName() + ".apk";
					FinalHttp fh = new FinalHttp();

					fh.download(leftAppInfo.getLoadurl().trim(), appspreadApkPath, true, new AjaxCallBack<File>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							hide(menu_push_pb);
							hide(menu_tv_apk_status);
							leftDwonloading = false;

							File appspreadApk = new File(appspreadApkPath);
							if(appspreadApk.exists()){
								ApkUtil.install(HomeActivity.this, new File(appspreadApkPath));
							}
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onStart() {
							MobclickAgent.onEvent(context, "app_cbl_down_3");
							menu_tv_apk_status.setText("正在下载...");
							hide(menu_push_pb);
							super.onStart();
						}

						@Override
						public void onSuccess(File t) {
							MobclickAgent.onEvent(context, "app_cbl_down_s_3");
							hide(menu_push_pb);
							menu_tv_apk_status.setText("下载完成");
							leftDwonloading = false;
							ApkUtil.install(HomeActivity.this, new File(appspreadApkPath) );
							super.onSuccess(t);
						}

						@Override
						public void onLoading(long count, long current) {
							hide(menu_push_pb);
							super.onLoading(count, current);
						}
					});
				}else{
					Toaster.showShort(this, "正在下载，请勿重复点击下载");
				}
			}else{
				hide(menu_rl_push_apk);
				hide(menu_iv_push_icon);
				hide(menu_tv_push_name);
				hide(menu_push_pb);
				hide(menu_rl_push_divier);
				Toaster.showShort(this, "当前网络不可用，无法下载");
			}
			break;
		// A banner tap branches on appInfo.getType(): 1 downloads the app, 2 opens the event page
		// in MyWebViewActivity with the device IMEI in the query, and any other value hides the
		// banner. Without network the banner is hidden too.
		case R.id.top_rl_banner:
		case R.id.top_iv_banner:
			MobclickAgent.onEvent(context, "app_banner_click_3");
			if(NetworkUtil.isAvailable(context)){
				if(appInfo.getType() == 1){
					if(!DeviceUtil.isAvailableSDK()){
						Toaster.showShort(this, "当前SD卡不可用，不能下载！");
						return;
					}
					if(!topDwonloading){
						topDwonloading = true;

						final String appspreadApkPath = appFiles + "/"+  new File(appInfo.getTitle()).getName() + ".apk";

						FinalHttp fh = new FinalHttp();
						fh.download(appInfo.getLoadurl().trim(), appspreadApkPath, true, new AjaxCallBack<File>() {
							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								MobclickAgent.onEvent(context, "app_banner_down_f_3");
								topDwonloading = false;
								File appspreadApk = new File(appspreadApkPath);
								if(appspreadApk.exists()){
									ApkUtil.install(HomeActivity.this, new File(appspreadApkPath) );
								}
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(File t) {
								MobclickAgent.onEvent(context, "app_banner_down_s_3");
								topDwonloading = false;
								ApkUtil.install(HomeActivity.this, new File(appspreadApkPath) );
								super.onSuccess(t);
							}
						});
					}else{
						Toaster.showShort(this, "正在下载，请勿重复点击下载");
					}
				}else if(appInfo.getType() == 2){
					Toaster.showShort(this, "跳入活动也");
					Intent bannerIntent = new Intent(context,MyWebViewActivity.class);
					String imei = DeviceUtil.getImei(context);
					bannerIntent.setData(Uri.parse("http://events.example/mapp/huodong/action.php?imei="+imei));
					startActivity(bannerIntent);
				}else{
					hide(top_rl_banner);
					hide(top_iv_banner);
					hide(top_rl_banner);
				}
			}else{
				hide(top_rl_banner);
				hide(top_iv_banner);
				hide(top_rl_banner);
				Toaster.showShort(this, "当前网络不可用，无法下载");
			}
			break;
		// Records a dismissal flag for the current type. getData skips getAdvertising for that
		// type until sp.dateChang() resets all three flags.
		case R.id.top_banner_canel:
			MobclickAgent.onEvent(context, "app_tbanner_close_2");
			switch (MyApplication.type) {
			case 1:
				sp.setValue("canel_top_banner_tenw", true);
				break;
			case 2:
				sp.setValue("canel_top_banner_tenp", true);
				break;
			case 3:
				sp.setValue("canel_top_banner_tenh", true);
				break;
			default:
				break;
			}

			hide(top_rl_banner);
			hide(top_iv_banner);
			hide(top_banner_canel);
			break;
		case R.id.topbar_iv_menu:
			// Logs which way the toggle goes, closing when the menu is visible and opening
			// otherwise, before toggling.
			if(mMenuDrawer.isMenuVisible()){
				MobclickAgent.onEvent(context, "cbl_back_click_3");
			}else{
				MobclickAgent.onEvent(context, "ten_cbl_button_3");
			}
			mMenuDrawer.toggleMenu();
			break;
		case R.id.topbar_iv_fav:
			MobclickAgent.onEvent(context, "ten_fav_botton_3");
			goToActivity(FavActivity.class,null);
			break;
		default:
			break;
		}
	}


	/**
	 * 查看更新
	 */
	private void updateApk() {
		// Manual update check with the automatic popup turned off. The listener maps status 0 to
		// the update dialog and 1–3 to toasts; any other status does nothing.
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent
		.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(context,
							updateInfo);
					break;
				case 1: // has no update
					Toaster.showShort(HomeActivity.this, "没有更新");
					break;
				case 2: // none wifi
					Toaster.showShort(HomeActivity.this, "没有wifi连接， 只在wifi下更新");
					break;
				case 3: // time out
					Toaster.showShort(HomeActivity.this, "超时");
					break;
				}
			}
		});

	}

	// 反馈的应用提交
	private void feedBack() {
		agent.startFeedbackActivity();
	}

	/**
	 * 处理游戏答题的结果
	 * @param answer
	 */
	private void handGuessResult(String answer) {
		// Compares the trimmed answer with getQresult using exact, case-sensitive equality. The
		// result line is centered and shows green success text or red error text.
		show(tv_footer_result);
		tv_footer_result.setGravity(Gravity.CENTER);
		if(answer.equals(elevenInfo.getQresult())){
			tv_footer_result.setTextColor(getResources().getColor(R.color.light_green));
			tv_footer_result.setText("恭喜您，答对了！分享给你的朋友吧！");
		}else{
			tv_footer_result.setTextColor(getResources().getColor(R.color.question_red));
			tv_footer_result.setText("-_-!抱歉，答案错误");
		}

	}

	@Override
	protected void setListener() {
		// Every view registered below dispatches through onClick by id, so a new tappable view
		// needs both a registration here and a case there.
		ll_tenwords.setOnClickListener(this);
		ll_tenpics.setOnClickListener(this);
		ll_tenthings.setOnClickListener(this);
		fl_tenwords.setOnClickListener(this);
		fl_tenpics.setOnClickListener(this);
		fl_tenthings.setOnClickListener(this);

		tv_commit.setOnClickListener(this);
		et_entry_answer.setOnClickListener(this);
		et_entry_answer2.setOnClickListener(this);
		bt_share.setOnClickListener(this);
		iv_app.setOnClickListener(this);
		iv_body_image.setOnClickListener(this);

		topbar_iv_menu.setOnClickListener(this);
		topbar_iv_fav.setOnClickListener(this);
		// 登录QQ 后
		rl_go_edit.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		menu_rl_tenwords.setOnClickListener(this);
		menu_rl_tenpics.setOnClickListener(this);
		menu_rl_tenthings.setOnClickListener(this);

		menu_rl_favorites.setOnClickListener(this); // 我的收藏
		menu_rl_feedback.setOnClickListener(this);	// 反馈
		menu_rl_clearcache.setOnClickListener(this); // 清除缓存
		menu_rl_update.setOnClickListener(this); // 检查更新
		menu_rl_collectionshare.setOnClickListener(this); // 自动分享
		menu_rl_popularapp.setOnClickListener(this); // 人气推介
		hotapp.setOnClickListener(this);	// mainlist 滑动最热应用的控件点击事件
		menu_rl_in.setOnClickListener(this);

		top_rl_banner.setOnClickListener(this); //top广告点击事件
		top_iv_banner.setOnClickListener(this);
		top_banner_canel.setOnClickListener(this);
		menu_rl_push_apk.setOnClickListener(this);
		menu_tv_push_name.setOnClickListener(this);
		menu_iv_push_icon.setOnClickListener(this);

		pop_bt_go.setOnClickListener(this);
		pop_iv_canel.setOnClickListener(this);


		// 下拉刷新
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// The work runs 1500 ms after the pull, posted on handler.
				handler.postDelayed(new Runnable() {
					public void run() {
						MobclickAgent.onEvent(context, "ten_refresh_3");
						// 设置最后一次更新时间
						mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间："+DateTimeUtils.getPullCurrentDate());
						// 判断网络是否可用，如果不可用，则提示网络不可用，并重置pull 控件，否则从网络中获取数据
						if(NetworkUtil.isAvailable(context)){
							// pullNumPop counts refreshes. With the default of 1, the first
							// refresh ever stores 2. After getData resets the count to 0 on a new
							// day, the fourth refresh stores 4, which is the value at which a
							// fling in handMainListScroll requests the popup ad.
							isPullDownReresh = true;
							int value = sp.getValue("pullNumPop", 1);
							value++;
							sp.setValue("pullNumPop", value);
							getData();
						}else{
							// Message 110 ends the refresh animation and shows the no-network
							// toast in handleMessage.
							handler.sendEmptyMessage(110);
						}
					}
				}, 1500);
			}
		});

	}

	/**
	 * 从网络或本地缓存获取数据内容
	 */
	@Override
	protected synchronized void getData() {

		// A pull refresh, or content that is due for the current type, goes to the network;
		// otherwise the database is tried first. The side push ad is requested on every call. When
		// sp.dateChang() reports a new day, the three dismissal flags and pullNumPop are reset and
		// save_date is updated before the banner check below, so that check sees the reset flags.
		if(isPullDownReresh ||sp.needChangeIndexContent(context, MyApplication.type)){
			// 走网络代码
			getDataFromNetWork(MyApplication.type);
		} else{
			// 走本地代码
			updateContentToLocal(MyApplication.type);
		}
		getAdvMenuPushApk();

		if(sp.dateChang()){
			sp.setValue("canel_top_banner_tenw", false);
			sp.setValue("canel_top_banner_tenp", false);
			sp.setValue("canel_top_banner_tenh", false);
			sp.setValue("pullNumPop", 0);
			sp.setValue("save_date", sp.getDateByNumber());
		}
		LogUtil.i(TAG, "进入广告下载");
		// The top banner is requested only when it has not been dismissed for this type since the
		// last reset.
		switch (MyApplication.type) {
		case 1:
			if(!sp.getValue("canel_top_banner_tenw", false)){
				getAdvertising();
			}
			break;
		case 2:
			if(!sp.getValue("canel_top_banner_tenp", false)){
				getAdvertising();
			}
			break;
		case 3:
			if(!sp.getValue("canel_top_banner_tenh", false)){
				getAdvertising();
			}
			break;
		default:
			break;
		}
		
	}

	// 获取侧边栏推荐应用的广告内容
	private void getAdvMenuPushApk() {
		// Side push ad: reqid 3, reply tag 36. Unlike the other requests it goes to a fixed host
		// instead of targetUrl. Without network the push row is hidden.
		if(NetworkUtil.isAvailable(context)){
			MyRequest menuePushReq = new MyRequest("http://recommend.example","/android/recommend2.php",generateTopBannerParams(3));
			new BetterNetWorkTask(this).execute(this, 36, new NetRequest(menuePushReq, false, AppInfo.class));
		}else{
			hide(menu_rl_push_apk);
			hide(menu_iv_push_icon);
			hide(menu_tv_push_name);
			hide(menu_push_pb);
			hide(menu_rl_push_divier);
		}
	}

	// 获取顶部广告
	private void getAdvertising() {
		// Top banner: reqid 2, reply tag 35, sent to targetUrl. Without network the banner stays
		// hidden.
		if(NetworkUtil.isAvailable(context)){
			MyRequest topBannerReq = new MyRequest(targetUrl,"/android/recommend2.php",generateTopBannerParams(2));
			new BetterNetWorkTask(this).execute(this, 35, new NetRequest(topBannerReq, false, AppInfo.class));
		}else{

			hide(top_rl_banner);
			hide(top_iv_banner);
			hide(top_banner_canel);
		}
	}

	/**
	 * Reads the UMENG_CHANNEL meta-data value from the manifest. If the package lookup fails, the
	 * stack trace is printed and null is returned, which callers pass on as the channel unchanged.
	 */
	private String getChannel(){
		String string = null;
		try {
			ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			string = applicationInfo.metaData.getString("UMENG_CHANNEL");
			LogUtil.i(TAG, "UMENG_CHANNEL stringL--->" + string);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return string;
	}

	
	/**
	 * Shared by the three ad requests. reqid tells them apart (2 banner, 3 side push, 4 popup),
	 * and tagid carries the current content type.
	 */
	private String generateTopBannerParams(int reqid){
		JSONObject json = new JSONObject();
		json.put("app_key", "android");
		json.put("reqid", reqid);
		json.put("tagid", MyApplication.type);
		json.put("versionCode", ActivityUtil.getVersionCode(context));
		json.put("channel", getChannel());
		LogUtil.i(TAG, "--daff----------"+json.toJSONString());
		return json.toJSONString();
	}
	/**
	 * Cached content is used only when it holds more than one item and a question row exists; for
	 * example, a single cached item falls through to getDataFromNetWork. Cached rows enter through
	 * handle with the type and with 11, the same entry points that network replies use.
	 */
	private synchronized void updateContentToLocal(int type) {
		queryContentTable = DatabaseUtil.getInstance(context).queryContentTable(type);
		queryQuestionTable = DatabaseUtil.getInstance(context).queryQuestionTable(type);

		if(queryContentTable != null && queryContentTable.size()>1 && queryQuestionTable != null){
			hide(tv_nodata);
			handle(type, queryContentTable);
			handle(11, queryQuestionTable);
		}else{
			getDataFromNetWork(type);
		}
	}

	/**
	 * 获取从网络获取数据内容
	 * @param type 内容类型
	 */
	private synchronized void getDataFromNetWork(int type) {
		// Two requests are issued: the list tagged with the type, and the footer tagged 11.
		// Without network, showNoNetWorkOrServiceError tries the database instead.
		if(NetworkUtil.isAvailable(context)){
			show(mainList);
			hide(tv_nodata);
			if(!isPullDownReresh)	// 下拉刷新不走 dialog
				showMyDialog(R.string.waiting);
			// 开始从网络中获取数据
			MyRequest req = new MyRequest(targetUrl,"/android/index.php",generateParams(type));
			new BetterNetWorkTask(context).execute(this, type, new NetRequest(req, false, ListContent.class));

			// 获取most_11
			MyRequest elevenReq = new MyRequest(targetUrl, "/android/quiz4.php",generateElevenParams(type));
			new BetterNetWorkTask(context).execute(this, 11, new NetRequest(elevenReq, false, ElevenInfo.class));
		}else{	//网络不可用
			showNoNetWorkOrServiceError();
		}
	}

	/**
	 * 获取正常的内容列表的生成的参数
	 * @param type
	 * @return
	 */
	private String generateParams(int type) {
		// userflag is 1 only when the stored user_id is above 0; the default -1 gives 0. uid
		// defaults to 0 and gender to 0 when unset.
		JSONObject json = new JSONObject();
		json.put("app_key", "android");
		json.put("imei", DeviceUtil.getImei(context));
		json.put("deviceToken", UmengUtils.getDeviceTokens(context));
		json.put("uid", sp.getValue("uid", 0L));
		LogUtil.i(TAG, "11111111111: "+sp.getValue("uid", 0L));
		json.put("appTypeId", 3);
		json.put("userflag", (sp.getValue("user_id", -1)>0 ? 1 : 0));
		json.put("versionCode", ActivityUtil.getVersionCode(context));
		json.put("typeid", type);
		json.put("gender", sp.getValue("gender", 0));
		json.put("channel", getChannel());
		return json.toJSONString();
	}

	/**
	 * 获取11号（most_11）栏的生成的参数
	 * @param type
	 * @return
	 */
	private String generateElevenParams(int type) {

		// pullNum carries the refresh count kept by the pull listener, counted since the last
		// daily reset in getData.
		JSONObject json = new JSONObject();
		json.put("app_key", "android");
		json.put("imei", DeviceUtil.getImei(context));
		json.put("type", type);
		json.put("uid", sp.getValue("uid", 0L));
		json.put("versionCode", ActivityUtil.getVersionCode(context));
		json.put("pullNum", sp.getValue("pullNumPop", 0));
		json.put("channel", getChannel());
		return json.toJSONString();
	}

	@Override
	public void handle(int tag, Object object) {
		// Central dispatcher for every reply tag. Database snapshots also arrive here, so cases
		// 1–3 and 11 must accept both network objects and cached ones.
		super.handle(tag, object);
		switch (tag) {
		case 1:
		case 2:
		case 3:
			handMainReturnResult(object);
			showOrHideRemind();
			break;
		case 11:
			handElevenReturnResult(object);
			break;
		case 8:
			if(object != null){
				change_host = (ChangeHost)object;
				// A non-empty source replaces source_url, which checkUrl uses on its next call.
				if(!"".equals(change_host.getSource())){
					sp.setValue("source_url", change_host.getSource());
				}
				if(!"".equals(change_host.getTarget())){
					// If the target equals the current host, switching cannot help. The list and
					// footer are cleared, usable cached content is shown, or else the
					// service-error image, and the timeout toast follows.
					if(targetUrl.equals(change_host.getTarget())){
						dismissMyDialog();
						mainList.removeFooterView(footerView);
						mainList.setAdapter(null);
						if(isPullDownReresh){
							isPullDownReresh = false;
							mPullRefreshListView.onRefreshComplete();
						}
						queryContentTable = DatabaseUtil.getInstance(context).queryContentTable(MyApplication.type);
						queryQuestionTable = DatabaseUtil.getInstance(context).queryQuestionTable(MyApplication.type);

						if(queryContentTable != null && queryContentTable.size()>1 && queryQuestionTable != null){
							handle(MyApplication.type, queryContentTable);
							handle(11, queryQuestionTable);
						}else{
							show(tv_nodata);
							MobclickAgent.onEvent(context, "ten_service_fix_3");
							tv_nodata.setImageResource(R.drawable.serviceerror);
							// Scales from 0 to full size over 1000 ms. The six-float constructor
							// takes absolute pivot pixels, so (1, 1) makes the image grow from its
							// top-left corner.
							ScaleAnimation nodata_an = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, 1.0f, 1.0f);
							nodata_an.setDuration(1000);
							tv_nodata.startAnimation(nodata_an);
						}
						showLinkNetWorkFail();
					}else{
						// A different host becomes targetUrl. It is saved only when usedefault is
						// 1; otherwise target_url is cleared, so the next launch does not reuse
						// it. getData then repeats the normal request against the new host.
						targetUrl = change_host.getTarget();
						if(change_host.getUsedefault() == 1){
							sp.setValue("target_url", change_host.getTarget());
						}else{
							sp.setValue("target_url", null);
						}
						// 再次走正常请求，按指定网址连接服务器
						getData();
					}
				}
			}else{
				// A null host reply gets the same fallback as the unchanged-host case, and also
				// restyles the bars for the current type.
				dismissMyDialog();
				updateTopBarAndBottom(MyApplication.type);
				mainList.removeFooterView(footerView);
				mainList.setAdapter(null);
				if(isPullDownReresh){
					isPullDownReresh = false;
					mPullRefreshListView.onRefreshComplete();
				}

				queryContentTable = DatabaseUtil.getInstance(context).queryContentTable(MyApplication.type);
				queryQuestionTable = DatabaseUtil.getInstance(context).queryQuestionTable(MyApplication.type);

				if(queryContentTable != null && queryContentTable.size()>1 && queryQuestionTable != null){
					handle(MyApplication.type, queryContentTable);
					handle(11, queryQuestionTable);
				}else{
					show(tv_nodata);
					tv_nodata.setImageResource(R.drawable.serviceerror);
					ScaleAnimation nodata_an = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, 1.0f, 1.0f);
					nodata_an.setDuration(1000);
					tv_nodata.startAnimation(nodata_an);
				}
				showLinkNetWorkFail();
			}
			break;
		case 28:
			// Saves the profile fields first, because generateParamsQQUp reads them back when the
			// login request below is built. That request replies under tag 29.
			if(object!=null){
				QQInfo qqInfo = (QQInfo)object;
				sp.setValue("qq_profile",qqInfo.getFigureurl_2());
				sp.setValue("qq_name",qqInfo.getNickname());
				sp.setValue("qq_Userface",qqInfo.getFigureurl());
				sp.setValue("qq_gender",qqInfo.getGender());
				menu_tv_wellecom.setText("嗨，亲爱的");
				menu_tv_user_name.setText(sp.getValue("qq_name", ""));
				ActivityUtil.show(this, "qq信息同步成功");

				MyRequest req = new MyRequest(targetUrl, "/android/mobile/login.php", generateParamsQQUp());
				new BetterNetWorkTask(context).execute(this, 29, new NetRequest(req, false, GetUID.class));
				updateNick();
			}
			break;
		case 29:
			// Status 0 replaces the stored uid with the server's, then requests the unread count,
			// which is sent with that uid.
			if(object!=null){
				GetUID bv = (GetUID)object;
				if(bv.getStatus()==0){
					sp.setValue("uid", bv.getUid());
					LogUtil.i(TAG, "bv.getUid(): "+bv.getUid());
					getDataFromNetWorkIdo();
				}
			}
			break;

		case 35:
			// Status 0 shows the banner and loads its image; once loaded, the view is resized with
			// ActivityUtil.getBitmapConfiguration and centered. Any other status hides the banner,
			// and a null reply changes nothing.
			if(object!=null){
				appInfo = (AppInfo)object;
				if(appInfo.getStatus() == 0){
					MobclickAgent.onEvent(MyApplication.getInstance(), "app_banner_3");
					show(top_rl_banner);
					show(top_iv_banner);
					show(top_banner_canel);
					ImageLoader.getInstance().displayImage(appInfo.getUrl().trim(), top_iv_banner, imageOptions, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
						}

						@Override
						public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage,top_iv_banner, 1.0f);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)cons[0], (int)cons[1]);
							layoutParams.gravity = Gravity.CENTER;
							top_iv_banner.setLayoutParams(layoutParams);
						}
					});

				}else{
					hide(top_rl_banner);
					hide(top_iv_banner);
					hide(top_banner_canel);
				}
			}
			break;

		case 36:
			// Status 0 shows the push row with its icon and title. The icon is resized once loaded
			// and given 30/15/0/15 px margins. Any other status hides the row.
			if(object!=null){
				leftAppInfo = (AppInfo)object;
				if(leftAppInfo.getStatus() == 0){
					show(menu_rl_push_apk);
					show(menu_iv_push_icon);
					show(menu_tv_push_name);
					hide(menu_push_pb);
					show(menu_rl_push_divier);
					ImageLoader.getInstance().displayImage(leftAppInfo.getUrl().trim(), menu_iv_push_icon, imageOptions, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
						}

						@Override
						public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage,menu_iv_push_icon, 15.0f);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)cons[0], (int)cons[1]);
							layoutParams.gravity = Gravity.CENTER;
							layoutParams.setMargins(30, 15, 0, 15);
							menu_iv_push_icon.setLayoutParams(layoutParams);
						}
					});
					menu_tv_push_name.setText(leftAppInfo.getTitle());
				}else{
					hide(menu_rl_push_apk);
					hide(menu_iv_push_icon);
					hide(menu_tv_push_name);
					hide(menu_push_pb);
					hide(menu_rl_push_divier);
				}
			}
			break;
		case 37:
			// Status 0 shows the popup with title, size plus "M" (for example 12 becomes "12M")
			// and description, then loads the icon. A null reply is only logged.
			if(object!=null){
				popInfo = (AppInfo)object;
				if(popInfo.getStatus() == 0){
					MobclickAgent.onEvent(MyApplication.getInstance(), "app_pop_pv_3");
					show(pop_ll_advads);
					show(pop_iv_icon);
					show(pop_tv_title);
					show(pop_tv_size);
					show(pop_tv_text);
					show(pop_bt_go);
					show(pop_iv_canel);
					
					pop_tv_title.setText(popInfo.getTitle());
					pop_tv_size.setText(popInfo.getSize()+"M");
					pop_tv_text.setText(popInfo.getText());

					ImageLoader.getInstance().displayImage(popInfo.getUrl().trim(), pop_iv_icon, imageOptions, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
						}

						@Override
						public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage,pop_iv_icon, 10.0f);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)cons[0], (int)cons[1]);
							layoutParams.gravity = Gravity.CENTER;
							pop_iv_icon.setLayoutParams(layoutParams);
						}
					});
				}else{
					hide(pop_ll_advads);
					hide(pop_iv_icon);
					hide(pop_tv_title);
					hide(pop_tv_size);
					hide(pop_tv_text);
					hide(pop_bt_go);
					hide(pop_iv_canel);
				}
			}else{
				LogUtil.i(TAG, "弹窗广告，服务器返回的的数据位空");
			}
			break;
		case 51:
			// Stores the count as a string under idoNum, so onResume and the offline path can show
			// it without a fresh reply.
			if(object!=null){
				idoContent = (IdoContent)object;
				if(idoContent.getStatus()==0){
					sp.setValue("idoNum", idoContent.getNum()+"");
					isShowMenuIdoNum();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Acts only for logged-in users. With a reply, a count of 0 hides the badge and other counts
	 * are shown, with any count above 99 displayed as "99+"; for example, 5 shows "5" and 120
	 * shows "99+". Without a reply, the stored idoNum string is shown.
	 */
	private void isShowMenuIdoNum() {
		if(sp.getValue("openid", null) != null){	// 登录了
			if(idoContent!=null){
				if((idoContent.getNum()) != 0){
					show(menu_in_text);
					menu_in_text.setText(idoContent.getNum()+"");
				}else{
					hide(menu_in_text);
				}
				if((idoContent.getNum()) == 99){
					menu_in_text.setText("99");
				}

				if((idoContent.getNum()) > 99){
					menu_in_text.setText("99+");
				}
			}else{
				menu_in_text.setText(sp.getValue("idoNum", ""));
			}
		}
	}

	/**
	 * Built from the profile values saved by handle(28). Values are strings here, unlike the JSON
	 * builders, so versionCode and uid are converted by concatenation.
	 */
	private Map<String, String> generateParamsQQUp() {
		Map<String,String> params = new HashMap<String, String>();
		params.put("app_key", "android");
		params.put("openid", sp.getValue("openid", null));
		params.put("userface", sp.getValue("qq_Userface", ""));
		params.put("gender", sp.getValue("qq_gender", ""));
		params.put("nickname", sp.getValue("qq_name", ""));
		params.put("imei", DeviceUtil.getImei(context));
		params.put("versionCode", ActivityUtil.getVersionCode(context)+"");
		params.put("uid", sp.getValue("uid", 0L)+"");
		params.put("deviceToken", UmengUtils.getDeviceTokens(context));
		params.put("appTypeId", "3");
		params.put("channel", getChannel());
		return params;
	}

	/**
	 * For each type, the bottom tab label is shown when sp.needChangeIndexContent reports that
	 * type as due and hidden otherwise. The drawer remind icons end up hidden in both branches.
	 */
	private void showOrHideRemind(){
		if(sp.needChangeIndexContent(context, 1)){
			show(tv_tenwords);
			hide(menu_iv_tenwords_remind);
		}else{
			hide(tv_tenwords);
			hide(menu_iv_tenwords_remind);
		}
		if(sp.needChangeIndexContent(context, 2)){
			show(tv_tenpics);
			hide(menu_iv_tenpics_remind);
		}else{
			hide(tv_tenpics);
			hide(menu_iv_tenpics_remind);
		}
		if(sp.needChangeIndexContent(context, 3)){
			show(tv_tenthings);
			hide(menu_iv_tenthings_remind);
		}else{
			hide(tv_tenthings);
			hide(menu_iv_tenthings_remind);
		}
	}

	/**
	 * 处理问答栏的返回内容
	 * @param object
	 */
	private void handElevenReturnResult(Object object) {
		// Only status 0 renders the footer and writes the question to the database with its
		// tagfocus. A null reply goes to the offline fallback.
		if(object != null){
			if(elevenInfo != null){
				elevenInfo = null;
			}
			elevenInfo = (ElevenInfo)object; 
			if(elevenInfo.getStatus() == 0){
				// 11号的更新
				updateElevenContent(elevenInfo);
				if(elevenInfo != null){
					DatabaseUtil.getInstance(context).operateElevenDB(elevenInfo,elevenInfo.getTagfocus());
				}

			}
		}else{
			showNoNetWorkOrServiceError();
		}
	}

	/**
	 * 网络不可用 或者 服务错误时 的展示
	 */
	private void showNoNetWorkOrServiceError() {
		// Fallback for no network or a null reply. Usable cached content (more than one item plus
		// a question) is rendered through handle. Otherwise the footer and adapter are removed,
		// any refresh is ended, and the no-data image grows in. The no-network toast is shown in
		// both cases.
		LogUtil.i(TAG, "处理返回的有错11");
		dismissMyDialog();
		// 先尝试从本地数据库读取
		queryContentTable = DatabaseUtil.getInstance(context).queryContentTable(MyApplication.type);
		queryQuestionTable = DatabaseUtil.getInstance(context).queryQuestionTable(MyApplication.type);

		if(queryContentTable != null && queryContentTable.size()>1 && queryQuestionTable != null){
			handle(MyApplication.type, queryContentTable);
			handle(11, queryQuestionTable);
		}else{
			updateTopBarAndBottom(MyApplication.type);
			
			mainList.removeFooterView(footerView);
			mainList.setAdapter(null);
			if(isPullDownReresh){
				isPullDownReresh = false;
				mPullRefreshListView.onRefreshComplete();
			}
			show(tv_nodata);
			tv_nodata.setImageResource(R.drawable.no_data);
			ScaleAnimation nodata_an = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, 1.0f, 1.0f);
			nodata_an.setDuration(1000);
			tv_nodata.startAnimation(nodata_an);
		}
		showTopNoNetwork();
	}

	/**
	 * 问答栏的内容更新
	 * @param info
	 */
	private void updateElevenContent(ElevenInfo info) {
		// Starts PushMessageService each time a footer is rendered. Qtype selects the layout: 1
		// fill-in, 5 multiple choice, 6 app download, 7 editor pick. Each case records Qtype
		// through setSharebuttonfalg so that the footer tap in onClick knows which action to run.
		// Any other Qtype leaves the footer as it was.
		Intent pushservice = new Intent(this, PushMessageService.class);
		startService(pushservice); 
		if(info != null){
			int Qtype = info.getQtype();

			switch (Qtype) {
			case 1:	// 填空题 (猜游戏)逻辑 
				MyApplication.getInstance().setSharebuttonfalg(Qtype);
				tv_footer_top_content.setText("来玩个游戏轻松一下吧");
				iv_note.setImageResource(R.drawable.question_guess);
				ll_question.setBackgroundResource(R.drawable.item_qustion_bg);

				show(iv_getpic);
				show(ll_getpic); // image的父容器
				show(ll_guess);
				hide(rg_options);
				hide(ll_app);
				hide(ll_editor);
				hide(iv_divider);
				hide(tv_footer_result);	// 隐藏答题结果

				// The fill-in layout uses only the title line, left-aligned in black at size 15;
				// the body text stays hidden.
				show(tv_footer_body_tittle);
				hide(tv_footer_body_text);
				tv_footer_body_tittle.setTextSize(15);
				tv_footer_body_tittle.setGravity(Gravity.LEFT);
				tv_footer_body_tittle.setTextColor(getResources().getColor(R.color.black));
				tv_footer_body_tittle.setText(info.getQtitle());

				ImageLoader.getInstance().displayImage(elevenInfo.getSpiclink().trim(), iv_getpic, imageOptions, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
					}

					@Override
					public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage,iv_getpic, 1.1f);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)cons[0], (int)cons[1]);
						layoutParams.gravity = Gravity.CENTER;
						iv_getpic.setLayoutParams(layoutParams);
					}
				});
				hide(iv_getpic);
				hide(ll_getpic);
				show(bt_share);
				bt_share.setBackgroundResource(R.drawable.btn_question_share);
				bt_share.setText("考考好友，和他一比高下");

				break;

			case 5:	// 选择题 （测试题）逻辑
				MyApplication.getInstance().setSharebuttonfalg(Qtype);
				tv_footer_top_content.setText("来玩个游戏轻松一下吧");
				iv_note.setImageResource(R.drawable.question_test);
				ll_question.setBackgroundResource(R.drawable.item_qustion_bg);

				show(iv_getpic);
				show(ll_getpic); // image 的父类容器
				show(rg_options);
				hide(ll_guess);
				hide(ll_app);
				hide(ll_editor);
				hide(iv_divider);
				hide(tv_footer_result);

				show(tv_footer_body_tittle);
				show(tv_footer_body_text);
				tv_footer_body_tittle.setTextSize(15);
				tv_footer_body_tittle.setGravity(Gravity.LEFT);
				tv_footer_body_tittle.setTextColor(getResources().getColor(R.color.black));
				tv_footer_body_tittle.setText(info.getQtitle());
				tv_footer_body_text.setTextColor(getResources().getColor(R.color.black));
				tv_footer_body_text.setTextSize(15);
				tv_footer_body_text.setText(info.getQcontent());

				ImageLoader.getInstance().displayImage(elevenInfo.getSpiclink().trim(), iv_getpic, imageOptions, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
					}

					@Override
					public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage,iv_getpic, 1.1f);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)cons[0], (int)cons[1]);
						layoutParams.gravity = Gravity.CENTER;
						iv_getpic.setLayoutParams(layoutParams);
					}
				});
				// 设置背景
				hide(iv_getpic);
				hide(ll_getpic);
				show(bt_share);
				bt_share.setBackgroundResource(R.drawable.btn_question_share);
				bt_share.setText("分享并查看测试答案");
				// Fills up to four radio buttons from the option list; a missing or null entry
				// hides its button, so two options leave c and d hidden. Filled buttons are
				// unchecked so that a choice from an earlier question does not carry over.
				List<Option> options = info.getData();
				if(options != null && options.size() > 0){
					if(options.get(0)!=null){
						rb_option_a.setText(options.get(0).getOcontent());
						rb_option_a.setChecked(false);
					}else{
						hide(rb_option_a);
					}

					if(options.size() > 1 && options.get(1)!=null){
						rb_option_b.setText(options.get(1).getOcontent());
						rb_option_b.setChecked(false);
					}else{
						hide(rb_option_b);
					}

					if(options.size() > 2 && options.get(2)!=null){
						rb_option_c.setText(options.get(2).getOcontent());
						rb_option_c.setChecked(false);
					}else{
						hide(rb_option_c);
					}

					if(options.size() > 3 && options.get(3)!=null){
						rb_option_d.setText(options.get(3).getOcontent());
						rb_option_d.setChecked(false);
					}else{
						hide(rb_option_d);
					}
				}

				break;

			case 6:	// 应用推荐类型
				MyApplication.getInstance().setSharebuttonfalg(Qtype);
				tv_footer_top_content.setText("瞧瞧下面好玩的东西");
				iv_note.setImageResource(R.drawable.app_note);
				ll_question.setBackgroundResource(R.drawable.item_qustion_bg);
				show(ll_app);
				hide(ll_guess);
				hide(rg_options);
				hide(ll_editor);
				hide(iv_divider);
				hide(tv_footer_result);
				hide(ll_pb);	// 下载进度条
				// The app layout shows a larger red title, centered, above red body text, and
				// labels the button for a free download.
				show(tv_footer_body_tittle);
				show(tv_footer_body_text);
				tv_footer_body_tittle.setTextColor(getResources().getColor(R.color.question_red));
				tv_footer_body_tittle.setGravity(Gravity.CENTER_HORIZONTAL);
				tv_footer_body_tittle.setTextSize(20);
				tv_footer_body_tittle.setText(info.getQtitle());
				tv_footer_body_text.setTextColor(getResources().getColor(R.color.question_red));
				tv_footer_body_text.setTextSize(15);
				tv_footer_body_text.setText(info.getQcontent());

				show(bt_share);
				bt_share.setBackgroundResource(R.drawable.btn_question_share);
				bt_share.setText("免费下载安装");

				ImageLoader.getInstance().displayImage(info.getSpiclink().trim(), iv_app, imageOptions, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
					}

					@Override
					public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage,iv_app, 1.2f);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)cons[0], (int)cons[1]);
						layoutParams.gravity = Gravity.CENTER;
						iv_app.setLayoutParams(layoutParams);
					}
				});
				break;

			// bt_share takes its label from qtext. Tapping it or iv_body_image runs case 7 in
			// onClick, which opens slink.
			case 7:	//小编推荐类型（编辑助手）
				MyApplication.getInstance().setSharebuttonfalg(Qtype);
				tv_footer_top_content.setText("今日小编推荐");
				iv_note.setImageResource(R.drawable.question_editor);
				ll_question.setBackgroundResource(R.drawable.editor);
				show(ll_editor);		// 显示小编推荐的 大容器
				hide(ll_guess);
				hide(rg_options);
				hide(ll_app);
				hide(tv_footer_body_tittle);
				hide(tv_footer_body_text);
				hide(iv_divider);
				hide(tv_footer_result);

				show(bt_share);
				bt_share.setBackgroundResource(R.drawable.buttonselectoer);
				ImageLoader.getInstance().displayImage(info.getQicon().trim(), iv_editor, imageOptions, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
					}

					@Override
					public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage,iv_editor, 7.5f);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)cons[0], (int)cons[1]);
						layoutParams.gravity = Gravity.CENTER;
						layoutParams.setMargins(0, 0, 5, 5);
						iv_editor.setLayoutParams(layoutParams);
					}
				});
				ImageLoader.getInstance().displayImage(info.getSpiclink().trim(), iv_body_image, imageOptions, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
					}

					@Override
					public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage,iv_body_image, 1.1f);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)cons[0], (int)cons[1]);
						layoutParams.gravity = Gravity.CENTER;
						layoutParams.setMargins(0, 5, 0, 0);
						iv_body_image.setLayoutParams(layoutParams);
					}
				});

				tv_title.setText(info.getQtitle());
				tv_name.setText(info.getQauthor());
				tv_body_content.setText(info.getQcontent());

				show(bt_share);
				bt_share.setText(info.getQtext());

				break;

			default:
				break;
			}

		}else{
			LogUtil.i(TAG, "处理返回的有错");
		}

	}

	/**
	 * Handles list content from either source. A ListContent is a network reply. With status 0 it
	 * records today's date for the type, saves the list, ends any refresh, stores the user for
	 * guests and rebuilds the adapter; with any other status it only closes the dialog and the
	 * refresh. A List is cached content and is shown directly. A null reply triggers checkUrl when
	 * the network is up, and the offline fallback when it is not.
	 */
	private void handMainReturnResult(Object object) {
		if(object != null){
			updateTopBarAndBottom(MyApplication.type);
			if(adapter != null){
				adapter = null;
			}
			if(listContent != null){
				listContent = null;
			}
			if(contents != null)
				contents.clear();
			// 网络返回的正常内容
			if(object instanceof ListContent){
				listContent = (ListContent) object;
				if(listContent.getStatus() == 0){
					showOrHideRemind();
					if(!isPullDownReresh)
						dismissMyDialog();
					// Stores the fetch date under save_date_ plus the type, for example
					// save_date_2 for pictures.
					sp.setValue("save_date_"+MyApplication.type,sp.getDateByNumber());

					hide(tv_nodata);	// 隐藏无数据显示的图片
					// A refresh shows the "已精选" toast; a normal load shows the "成功精选" toast below.
					if(isPullDownReresh){
						mPullRefreshListView.onRefreshComplete();
						showTopSelected();
					}
					contents = listContent.getList();	//获取mainlist 界面的具体的内容
					User user = listContent.getUser();
					if(contents != null){
						MobclickAgent.onEvent(MyApplication.getInstance(), "ten_cont_s_3");
						DatabaseUtil.getInstance(context).operateContentDB(contents,listContent.getTagfocus()); // 添加到数据库里面
					}
					
					if(!isPullDownReresh){
						showTopSuccessfulSelection();
					}
					// Cleared only after the toast choice above, which depends on it.
					isPullDownReresh = false;

					// Guests take the uid and nickname from the reply; logged-in users keep the
					// uid from the login reply.
					if(sp.getValue("openid", null) == null){
						storeUserInfoMessage(user);
					}
					if(adapter == null){
						// Removing the footer before adding it keeps exactly one footer attached
						// when content is reloaded.
						if(footerView != null){
							mainList.removeFooterView(footerView);
						}
						mainList.addFooterView(footerView); // 添加底部视图（问答栏）
						adapter = new MainAdapter(contents,handler,sp);
						mainList.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}

				}else{
					LogUtil.i(TAG, "返回的状态码不 为零1111111111");
					dismissMyDialog();
					if(isPullDownReresh){
						isPullDownReresh = false;
						mPullRefreshListView.onRefreshComplete();
					}
				}
			}else if(object instanceof List<?>){
				// 从数据库中查询到的内容
				contents = (List<Content>) object; 
				if(adapter == null){
					if(footerView != null){
						mainList.removeFooterView(footerView);
					}
					mainList.addFooterView(footerView); // 添加底部视图（问答栏）
					adapter = new MainAdapter(contents,handler,sp);
					mainList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}else{
				LogUtil.i(TAG, "处理返回的有错1221");
				dismissMyDialog();
			}

			// MessageDataService is started and the scroll listener reattached after every
			// non-null list, whether it came from the network or the cache.
			Intent serviceIntent = new Intent(this, MessageDataService.class);
			startService(serviceIntent);
			// 添加mainlist 的滑动监听
			handMainListScroll();
		}else{
			updateTopBarAndBottom(MyApplication.type);
			if(isPullDownReresh){
				isPullDownReresh = false;
				mPullRefreshListView.onRefreshComplete();
			}
			
			if(NetworkUtil.isAvailable(context)){
				checkUrl();	// 有网络却取不到内容：检查服务器地址
				return;
			}
			showNoNetWorkOrServiceError();
		}

	}

	@Override
	protected void checkUrl() {
		// Asks the source page which host to use. A saved source_url takes precedence over the
		// built-in default, and the reply arrives under tag 8.
		String authority;
		if(sp.getValue("source_url", null) == null){
			authority =  "http://www.source.example/android/source.html";
		}else{
			authority =  sp.getValue("source_url", null);
		}

		MyRequest req = new MyRequest(authority, "", "");
		new BetterNetWorkTask(context).execute(this, 8, new NetRequest(req, true, ChangeHost.class));

	}

	// 首页mainList 的滑动监听，控制最热应用的显示
	private void handMainListScroll() {
		// In all three scroll states the hot-app button shows once the first visible position is
		// at least 10 and hides below that; the header counts as position 0. Only a fling logs the
		// one-time first_scroll event and requests the popup ad when pullNumPop is 4, which
		// repeats on every fling while the count stays at 4.
		mainList.setOnScrollListener(new AbsListView.OnScrollListener() {
			private Animation an;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int visiblePosition = mainList.getFirstVisiblePosition();
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 空闲状态
					if(visiblePosition >= 10) {
						show(hotapp);
					}else{
						hide(hotapp);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 触摸滑动
					if(visiblePosition >= 10) {
						show(hotapp);
					}else{
						hide(hotapp);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 甩动状态
					if(!sp.getValue("ispull", false)){
						MobclickAgent.onEvent(context, "first_scroll_3");
						sp.setValue("ispull", true);
						LogUtil.i(TAG, "AAAAAAAAAAAAAAA1112222 advPull");
					}
					if(sp.getValue("pullNumPop", 0) == 4){
						getPopAdvertising();
					}
					
					if(visiblePosition >= 10) {
						show(hotapp);
					}else{
						hide(hotapp);
					}
					break;
				default:
					break;
				}
				

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	/**
	 * Popup ad: reqid 4, reply tag 37. Without network the popup views are hidden.
	 */
	private void getPopAdvertising() {
		if(NetworkUtil.isAvailable(context)){
			MyRequest menuePushReq = new MyRequest(targetUrl,"/android/recommend2.php",generateTopBannerParams(4));
			new BetterNetWorkTask(this).execute(this, 37, new NetRequest(menuePushReq, false, AppInfo.class));
		}else{
			hide(pop_ll_advads);
			hide(pop_iv_icon);
			hide(pop_tv_title);
			hide(pop_tv_size);
			hide(pop_tv_text);
			hide(pop_bt_go);
		}
	}

	// 存储用户的基本信息
	private void storeUserInfoMessage(User user) {
		// Saves the guest uid before requesting the unread count, because that request sends the
		// uid.
		sp.setValue("uid", user.getUid());
		sp.setValue("userName", user.getNickname());
		getDataFromNetWorkIdo();
	}

	@Override
	protected boolean needMenuDrawer() {
		return true;
	}

	// 捕获返回按钮的方法
	@Override
	public void onBackPressed() {
		// Back closes the drawer while it is open or opening; otherwise the default back handling
		// runs.
		int drawerState = mMenuDrawer.getDrawerState();
		// 8：侧栏已打开，4：侧栏正在打开
		if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
			mMenuDrawer.closeMenu();
		}
		else {
			super.onBackPressed();
		}
	}


	@Override
	protected void onRestart() {
		// On return from another screen, the markers are refreshed and the list is reloaded only
		// if the current type is due; the adapter redraws either way.
		super.onRestart();
		showOrHideRemind();
		if(sp.needChangeIndexContent(context, MyApplication.type)){
			getData();
		}
		if(adapter!=null)
			adapter.notifyDataSetChanged();

	}

	@Override
	protected void onResume() {
		// Refreshes the unread count on every resume. The badge is hidden for guests and when the
		// stored idoNum is empty.
		getDataFromNetWorkIdo();
		if(sp.getValue("openid", null) == null){
			hide(menu_in_text);
		}else{	// 登录了
			if("".equals(sp.getValue("idoNum", ""))){
				hide(menu_in_text);
			}else{
				show(menu_in_text);
				isShowMenuIdoNum();
			}
		}
		updateNick();
		hide(menu_tv_apk_status);
		// isShowResult makes the footer show the answer once. Qtype 1 shows qresult. Qtype 5 lists
		// the string form of each option, each preceded by a newline and each except the last
		// followed by one; for example, options A, B, C give "\nA\n\nB\n\nC". Both flags are
		// cleared afterwards.
		if(MyApplication.isShowResult){ // 在二次进入界面时显示答案
			show(iv_divider);
			show(tv_footer_result);
			StringBuffer sb = new StringBuffer();
			if(elevenInfo.getQtype() == 1){
				sb.append(elevenInfo.getQresult());
			}else if(elevenInfo.getQtype() == 5){
				for(int i = 0; i < elevenInfo.getData().size(); i ++){
					if(i == (elevenInfo.getData().size()-1)){
						sb.append("\n"+elevenInfo.getData().get(i));
					}else{
						sb.append("\n"+elevenInfo.getData().get(i)+"\n");
					}
				}
			}
			tv_footer_result.setText(sb.toString());
			MyApplication.isShowResult = false;
			MyApplication.specialAction = false;
		}

		super.onResume();
	}

	/**
	 * 当解析数据库或网络数据时 成功选中的自定义Toast
	 */
	public void showTopSuccessfulSelection() {
		String text = "";
		// Calendar.MONTH is zero-based, hence the +1. The toast slides in over 1000 ms and message
		// 120 hides it 3000 ms later; an unknown type leaves the text empty.
		String date = (Calendar.getInstance().get(Calendar.MONTH)+1)+"月"+Calendar.getInstance().get(Calendar.DAY_OF_MONTH)+"日";
		show(rl_toast_view);
		switch (MyApplication.type) {
		case 1:
			text = "成功精选"+date+"十句话";
			break;
		case 2:
			text = "成功精选"+date+"十幅图";
			break;
		case 3:
			text = "成功精选"+date+"十糗事";
			break;

		default:
			break;
		}

		tv_toast.setText(text);
		Animation nn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_top);
		nn.setDuration(1000);
		rl_toast_view.startAnimation(nn);
		handler.sendEmptyMessageDelayed(120, 3000);
	}

	/**
	 * 下拉刷新成功时的自定义Toast
	 */
	public void showTopSelected() {
		String text = "";
		// Same timing and layout as showTopSuccessfulSelection, with the wording used after a pull
		// refresh.
		String date = (Calendar.getInstance().get(Calendar.MONTH)+1)+"月"+Calendar.getInstance().get(Calendar.DAY_OF_MONTH)+"日";
		show(rl_toast_view);
		switch (MyApplication.type) {
		case 1:
			text = "已精选"+date+"十句话";
			break;
		case 2:
			text = "已精选"+date+"十幅图";
			break;
		case 3:
			text = "已精选"+date+"十糗事";
			break;

		default:
			break;
		}

		tv_toast.setText(text);
		Animation nn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_top);
		nn.setDuration(1000);
		rl_toast_view.startAnimation(nn);
		handler.sendEmptyMessageDelayed(120, 3000);
	}

	/**
	 * 当解析数据库或网络数据时 失败没网络的自定义Toast
	 */
	public void showTopNoNetwork() {
		// Shares the toast view with the other messages; if one is already showing, the text is
		// replaced and an earlier 120 message may hide it sooner than 3000 ms.
		show(rl_toast_view);
		tv_toast.setText("网络不给力,检查一下吧!");
		Animation nn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_top);
		nn.setDuration(1000);
		rl_toast_view.startAnimation(nn);
		handler.sendEmptyMessageDelayed(120, 3000);
	}
	/**
	 * 最初请求时候连接超时时候
	 */
	public void showLinkNetWorkFail() {
		// Timeout toast used by the host-check fallback in handle(8).
		show(rl_toast_view);
		tv_toast.setText("连接超时,请稍后再试!");
		Animation nn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_top);
		nn.setDuration(1000);
		rl_toast_view.startAnimation(nn);
		handler.sendEmptyMessageDelayed(120, 3000);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 120 slides the toast out, and 110 comes from the refresh listener when there is no
		// network. super.handleMessage runs for every message, and its result is returned.
		switch (msg.what) {
		// 隐藏自定义Toast
		case 120:
			hide(rl_toast_view);
			Animation n = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_out_to_top);
			n.setDuration(1000);
			rl_toast_view.startAnimation(n);
			break;
		case 110:
			mPullRefreshListView.onRefreshComplete();
			showTopNoNetwork();
			break;

		default:
			break;
		}
		return super.handleMessage(msg);
	}

	/**
	 * Requests the unread count under tag 51. Offline, a logged-in user's badge stays visible only
	 * if it already holds text.
	 */
	private synchronized void getDataFromNetWorkIdo() {

		if(NetworkUtil.isAvailable(context)){
			MyRequest req = new MyRequest(targetUrl,"/android/mobile/homenum.php",generateParamsIdo());
			new BetterNetWorkTask(context).execute(this, 51, new NetRequest(req, false, IdoContent.class));
		}else if(sp.getValue("openid", null)!=null){
			if("".equals(menu_in_text.getText().toString().trim())){
				hide(menu_in_text);
			}else{
				show(menu_in_text);
			}
		}
	}

	public Map<String,String> generateParamsIdo(){
		// A TreeMap keeps its keys in sorted order, so they come out as channel, uid, versionCode.
		TreeMap<String,String> params = new TreeMap<String, String>();
		params.put("uid", sp.getValue("uid", 0L)+"");
		LogUtil.i(TAG, "22222222: "+sp.getValue("uid", 0L));
		params.put("versionCode", ActivityUtil.getVersionCode(context)+"");
		params.put("channel", getChannel());
		return params;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only when the base class did not consume the key. Menu toggles the drawer. Back
		// opens the drawer when it is hidden and asks to exit when it is visible. Confirming saves
		// the badge text as idoNum, resets type to 3 and calls exit. The base result is queried
		// again and returned.
		if (!super.onKeyDown(keyCode, event)) {
			// 监听菜单键和返回键
			if(keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN){
				MobclickAgent.onEvent(context, "ten_cbl_menu_phy_3");
				mMenuDrawer.toggleMenu(); // 进行左侧界面的滑动
			}
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
				if(!mMenuDrawer.isMenuVisible()){
					MobclickAgent.onEvent(context, "ten_cbl_back_phy_3");
					mMenuDrawer.toggleMenu(); // 进行左侧界面的滑动
				}else{
					new AlertDialog.Builder(this)
					.setTitle(R.string.exit_app).setMessage(R.string.exit_description)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							sp.setValue("idoNum", menu_in_text.getText().toString().trim());
							MyApplication.type = 3;
							MyApplication.getInstance().exit();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
