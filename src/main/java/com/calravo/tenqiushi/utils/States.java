/*
 * Holds the event id strings that the app passes to MobclickAgent.onEvent to report user actions
 * to the analytics library.
 */
package com.calravo.tenqiushi.utils;

/**
 * Every value ends in _2; the string, not the constant name, is what gets reported, so editing a
 * value starts a new event series while renaming a constant does not.
 */
public class States {
	// 首页列表
	public static final String PRESS_TEN = "press_ten_2"; // 空白处双击
	public static final String NAVIGATION_SHARE = "navigation_share_2"; // 点击顶部navigation栏的分享
	public static final String NAVIGATION_PICS = "navigation_pics_2"; // 点击顶部navigation栏的图那排
	public static final String NAVIGATION_WORDS = "navigation_words_2"; // 点击顶部navigation栏的段子那排
	public static final String NAVIGATION_QIUSHI = "navigation_qiushi_2"; // 点击顶部navigation栏的十糗百
	public static final String NAVIGATION_FAV = "navigation_fav_2"; // 点击顶部navigation栏的收藏
	public static final String COMMENT_TEN = "comment_ten_2"; // 点击顶部navigation栏的评论itemPart中间的部分
	public static final String NAVIGATION_COMMENT = "navigation_comment_2"; // 点击顶部navigation栏的评论item评论按钮部分

	// 侧拉面板
	public static final String SIDESLIP_PICS = "sideslip_pics_2"; // 侧拉面板-点击图01。。
	public static final String SIDESLIP_WORDS = "sideslip_words_2"; // 侧拉面板-点击段子
	public static final String SIDESLIP_QIUSHI = "sideslip_qiushi_2"; // 侧拉面板-点击10秋百01
	public static final String SIDESLIP_FAV_BAR = "sideslip_fav_bar_2"; // 从分享面板跳转侧拉面板——您的收藏
	/**
	 * menuSlide sends this id every time it sets the panel to close.
	 */
	public static final String SIDESKLIP_SLIP = "sidesklip_slip_2"; // 滑动侧拉面板关闭
	/**
	 * clickMenuBtn sends this when the menu button is tapped while the panel is out.
	 */
	public static final String SIDESKLIP_BACK = "sidesklip_back_2"; // 点击编辑界面->返回，关闭侧拉面板
	public static final String FIRST_SCROLL = "first_scroll_2"; // 侧拉了一次出来

	// ten的item
	public static final String CANCEL_NAVIGATION_FAV = "cancel_navigation_fav_2"; // itemPart中间取消收藏
	public static final String FAV_TEN = "fav_ten_2"; // itemPart中间收藏了当前的ten
	public static final String GUESS_SUBMIT = "guess_submit_2"; // 点了猜测的提交按钮
	public static final String GUESS_RESULT = "guess_result_2"; // 点击了猜测的下一题，或者重新猜测按钮
	public static final String TEST_CHOOSE = "test_choose_2"; // 测试题点了某一个选项
	public static final String TEST_RESULT = "test_result_2"; // 测试题点击了下一题，或者重新测试
	public static final String NAVIGATION_COPY = "navigation_copy_2"; // 从复制面板复制一次
	public static final String COPY_TEN = "copy_ten_2"; // 从ten的item复制一次 ,复制之后直接从面板中点击分享
	public static final String NAVIGATION_COMMENT_S = "navigation_comment_s_2"; // 点击分享面板中的评论

	public static final String SHARE_TEN = "share_ten_2"; // 点击ten的item的分享按钮
	public static final String SHARE_FRI = "share_fri_2"; // 点击朋友圈
	/**
	 * Event ids are case-sensitive, so the capital letters in this value and in the QQ values must
	 * be kept exactly.
	 */
	public static final String SHARE_QZ = "share_Qz_2"; // 点击Qzone
	public static final String SHARE_MB = "share_mb_2"; // 点击新浪
	public static final String COMMENT_FAV_BAR = "comment_fav_bar_2";
	public static final String CANCEL_FAV_FAV_BAR = "cancel_fav_fav_bar_2";
	public static final String CANCEL_FAV_TEN = "cancel_fav_ten_2"; // 在ten的item单独取消收藏
	public static final String CLICK_TENTOONE = "click_tentoone_2"; // 点击了从ten到小编推荐一条
	public static final String COPY_FAV_BAR = "copy_fav_bar_2"; // 点击复制，直接跳转
	public static final String CLICK_ADDCOMMENT = "click_addcomment_2"; // 在评论界面点击评论，评论完成
	/**
	 * clickMenuBtn sends this when the button is tapped with the panel closed, before menuSlide
	 * sends the opening events.
	 */
	public static final String CLICK_USER = "click_user_2"; // 点击头像，侧拉出现

	public static final String GENDER_MALE = "gender_male_2";
	public static final String GENDER_FEMALE = "gender_female_2";
	public static final String UI_SET_LOGINQQ = "ui_set_loginQQ_2";
	public static final String UI_SET_NICK = "ui_set_nick_2";
	public static final String UI_LOGOUTQQ = "ui_logoutQQ_2";
	public static final String CLICK_MORE = "click_more_2";
	/**
	 * SLIP_USER and GETIN_SIDESLIP are distinct ids that menuSlide sends together, one after the
	 * other, each time the panel opens.
	 */
	public static final String SLIP_USER = "slip_user_2"; // 侧拉出现
	public static final String GETIN_SIDESLIP = "getin_sideslip_2"; // 侧拉出现
	public static final String SIDESLIP_SET_LOGINQQ = "sideslip_set_loginQQ_2";
	public static final String SIDESLIP_SET_NICK = "sideslip_set_nick_2";
		
	public static final String CLICK_DING = "click_ding_2";
	public static final String CLICK_CAI = "click_cai_2";

}
