/*
 * Collects app-wide constants as fields of an interface, which makes each one implicitly public,
 * static and final. They cover the preference file and key names, network type labels,
 * Message.what codes for the shared handler, storage path segments and HTTP status codes as text.
 */
package com.calravo.tenqiushi.util;

public interface MyConstant {
	String OLD_DATABASE = "tenqiushi";
	String OLD_FAVORITE = "tenqiushi_favorite";
	String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
	String MAPPID = "QQ_APP_ID_PLACEHOLDER";

	// SharePreferences
	String PER_FILE = "my_sp";
	/**
	 * Key names inside the PER_FILE preferences; renaming one leaves values saved under the old
	 * key unreachable.
	 */
	String USER_ID = "user_id";
	String GENDER = "gender";
	String USERFLAG = "userflag";
	String IMEI = "imei";
	String TOKEN = "token";
	String NICKNAME = "nickname";
	String UID = "uid";
	String TYPEID = "typeid";
	String VERSION = "versionCode";
	String QQ_NAME = "qq_name";
	String QQ_PROFILE = "qq_profile";
	String SYNCHRONIZEDS = "synchronizeds";
	String OPENID = "openid";

	String KEY = "API_KEY_PLACEHOLDER";

	// QQ授权域
	String SCOPE = "get_simple_userinfo";

	int APP_TYPE = 3;

	// 网络类型
	String NET_WIFI = "wifi";
	String NET_MOBILE = "mobile";
	String NET_ERROR = "net_error";

	// 网络请求错误
	String SERVER_NOT_RESPONDING = "server_not_responding";

	/**
	 * Codes are not unique: MORETEST and GET_DATA_FAIL are both 5, EXIT and EDITORINTRODUCTION
	 * both 7, GUESS and TENWORDS both 1, FROMMAIN and QQ_LOGIN both 28, REG_USER and DOWNLOADNFILE
	 * both 30, and SILENTINSTALLS and DOWNLOADNPIC both 32, so a listener that switches on
	 * msg.what alone handles each pair as one case.
	 */
	int MORETEST = 5;
	int LOADING = 4; // 加载
	int LOADING_DISMISS = 6; // 加载隐藏
	int EXIT = 7; // 退出
	int GET_DATA_FAIL = 5; // 获取数据失败
	int EDITORINTRODUCTION = 7;// 编辑推荐解析

	// handler处理信息
	int GUESS = 1; // 猜你喜欢
	int TENWORDS = 1;
	int TENPHOTOS = 2;
	int TENTHINGS = 3;
	int REG_USER = 30; // 用户注册
	int UPLOAD_USER = 29;// 用户中心上传收藏

	int TONGJI = 39;
	int BIGIMAGE = 12;
	int MIDDLEIMAGE = 13;
	int SMALLIMAGE = 14;
	int ICONIMAGE = 15;
	int COMMENT = 16;

	int SENCOMMENT = 17; // 发送评论是否成功
	int PICFALG = 18; // 加载图片是否成功
	int NOTGIFPIC = 19; // 不能加载gif文的toast提示
	int GIFPIC = 20; // 是否能加载全部图片
	int GODETAILCLICK = 21;
	int LONGCLICK = 22;
	int FAVCLICK = 23;
	int COPYCLICK = 24;
	int SHARECLICK = 25;
	int FROMFAV = 26;
	int FROMDetail = 27;
	int FROMMAIN = 28;
	int QQ_LOGIN = 28;
	int DOWNLOADNFILE = 30; // 下载闪屏文件
	int FROMFAVCLICK = 31; // 我的收藏Activity中单击事件
	int SILENTINSTALLS = 32; // 静默安装
	int DOWNLOADNPIC = 32; // 下载弹出图片
	int FROMFAVLONGCLICK = 40; // 我的收藏中item的长按事件
	int NO_NETWORK = 110; // 闪屏界面的网络判断
	int NO_NETWORK_TOAST = 120;// toast提示无网络
	
	int TUISONG= 33;
	int ELEVENSHARE = 34;
	int ELEVEN = 11;
	int TOPBANNER = 35; // 推送消息 顶部大banner
	int MENUPUSH = 36; // 更多中的推送消息 
	int POPPUSH = 37; // 弹窗中的推送消息
	int PUSHMESSAGE = 38; // 推送消息的时间， 统计
	
	int HOT_APP = 41;
	
	int ITEM_REPLAY = 43; // 回复大楼 Tab Click Event
	int ITEM_ITEM_REPLAY = 44;// 回复楼内 Tab Click Event
	int GET_MORE_USER_COMMENTS = 45; // 请求web更多回复楼的内容
	int SINGLE_DINGCAI = 46; // web 单楼的顶踩 
	int DINGCAI = 47; // web 顶踩
	int DINGCAIFALG = 48; // web 顶踩
	int IDONUM = 51; // 点赞数目
	int IDOCONTENT = 50; // 发送点赞线程标记
	int IDOGO = 52; // 发送点赞
	int SINGLECOMMENT = 53; // 单楼中发送回复事件
	// bitmap的存储目录
	String TEN = "/ten";
	/**
	 * Each segment starts with a slash so plain concatenation joins them, e.g. base + TEN + IMAGE
	 * gives base/ten/image.
	 */
	String CACHE = "/cache";
	String IMAGE = "/image";
	String APP = "/resource";
	int CRASH = 9;
	int CHECK_URL = 8; // 检测第一图标是否存在
	int APPSPREAD = 6; // 应用推广

	/**
	 * Held as strings, so they compare with a status carried as text rather than with the int from
	 * getResponseCode.
	 */
	String CODE_HTTP_SUCCEED = "200";
	String CODE_HTTP_NOT_FOUND = "404";
	
	String SOURCE_URL = "source_url";
	String TARGET_URL = "target_url";
}
