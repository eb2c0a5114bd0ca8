/*
 * Only string constants, with no logic. There is a base host, a separate crash host with its own
 * path, several complete addresses and relative paths that begin with a slash. NetRequest and
 * BetterNetWorkTask build a URL by plainly joining an authority string and a path string, so each
 * part must already carry the slashes and query marks it needs.
 */
package com.calravo.tenqiushi.net;

/**
 * Description:网络请求中使用到的主机地址和请求网址，在这里给出
 */
public class UriHelper {
    /**
     * Has no trailing slash, so a slash-prefixed path below can be joined straight after it.
     */
    public static final String HOST = "http://app.example";

    /**
     * A complete address on its own, not a path to append to HOST.
     */
    public static final String CHANGE_HOST = "http://www.host.example/android/changehost.html";

    /**
     * Crash reports get their own host, kept apart from HOST.
     */
    public static final String CRASH_HOST = "http://crash.example";

    /**
     * Paired with CRASH_HOST rather than HOST.
     */
    public static final String CRASH_PATH = "/android_upload_error.php";

    /**
     * URL_QQ_USER：QQ用户信息的url
     */
    public static final String URL_QQ_USER = "https://graph.qq.com/user/";

    /**
     * 主页
     */
    public static final String URL_MAIN = "/android/index.php";

    /**
     * 上传用户
     */
    public static final String URL_UPLOAD_USER = "/android/mobile/login.php";

    /**
     * 统计点击次数
     */
    public static final String URL_TONGJI = "/android/tongjiclick.php";

    /**
     * 静默安装的链接
     */
    public static final String URL_SILENT_INSTALLS = "/android/recommend2.php";

    /**
     * 控制应用
     */
    public static final String URL_SET_SCORE = "/android/mobile/sortkv.php";

    /**
     * 单机推广
     */
    public static final String URL_SINGLE_SPREAD = "/android/getapk.php?";

    /**
     * 获取logo信息
     */
    public static final String URL_LOGO_SHOW = "/android/showpic.php";

    /**
     * 主页数据
     */
    public static final String URL_IDO = "/android/mobile/home.php";

    /**
     * 主页数字
     */
    public static final String URL_IDONUM = "/android/mobile/homenum.php";

    /**
     * 添加评论
     */
    public static final String URL_ADD_COMMENT = "/android/mobile/commentadd.php";

    /**
     * 返回评论信息
     */
    public static final String URL_COMMENT = "/android/mobile/commentlist3.php";

    /**
     * 返回单机评论信息的路径
     */
    public static final String URL_SINGLE_COMMENT = "/android/mobile/principal.php";

    /**
     * 热门app的返回路径
     */
    public static final String URL_HOTAPP = "/android/apptuijian.php";

    /**
     * 获取推送消息的路径
     */
    public static final String URL_PUSH_MESSAGE = "/android/propell.php";

    /**
     * 获取答题数据的路径
     */
    public static final String URL_ELEVEN = "/android/quiz4.php";
}
