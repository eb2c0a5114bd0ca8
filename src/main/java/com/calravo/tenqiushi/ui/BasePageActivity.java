/*
 * Abstract base for content pages. onCreate sets up image-loading options, the WeChat API and the
 * QQ and feedback SDKs, and installs the subclass layout, optionally wrapped in a sliding menu
 * drawer. It then runs the subclass hooks findViewById, setListener, process and getData in that
 * order, and wires the share panel last. Item actions arrive as Handler messages that store the
 * chosen Content in the shared content field, and the long-press menu and share buttons later act
 * on that field, so a message must set it first. Sharing goes to QQ Zone or Weibo through explicit
 * ACTION_SEND intents and to WeChat Moments through the SDK, reusing a cached thumbnail when one
 * exists. Favourites are written to the local database and reported to the server alongside view
 * statistics.
 */
package com.calravo.tenqiushi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravo.tenqiushi.MyApplication;
import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.callback.DataCallback;
import com.calravo.tenqiushi.db.DatabaseUtil;
import com.calravo.tenqiushi.net.BetterNetWorkTask;
import com.calravo.tenqiushi.net.NetRequest;
import com.calravo.tenqiushi.util.ActivityUtil;
import com.calravo.tenqiushi.util.ApkUtil;
import com.calravo.tenqiushi.util.DeviceUtil;
import com.calravo.tenqiushi.util.FileUtil;
import com.calravo.tenqiushi.util.ImageUtils;
import com.calravo.tenqiushi.util.LogUtil;
import com.calravo.tenqiushi.util.MyConstant;
import com.calravo.tenqiushi.util.NetworkUtil;
import com.calravo.tenqiushi.util.Sputil;
import com.calravo.tenqiushi.util.UmengUtils;
import com.calravo.tenqiushi.vo.ApkInfo;
import com.calravo.tenqiushi.vo.BaseVo;
import com.calravo.tenqiushi.vo.ChangeHost;
import com.calravo.tenqiushi.vo.Content;
import com.calravo.tenqiushi.vo.MyRequest;
import com.github.kevinsawicki.wishlist.Toaster;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * 此为页面父类（包括菜单栏和分享菜单）
 *
 */
public abstract class BasePageActivity extends BaseActivity implements DataCallback, View.OnClickListener, Handler.Callback {

    private static final String TAG = "BasePageActivity";
    /**
     * Panel holding the three share buttons. showShareList looks it up; it is shown on share
     * requests and hidden after any button tap, a tap on the panel itself, or the back key.
     * Subclass layouts must contain rl_share_frame and the three button ids, because showShareList
     * uses them without null checks.
     */
    protected RelativeLayout share_frame;
    private ImageView share_qq;
    private ImageView share_sina;
    private ImageView share_wx;
    /**
     * Paths under the SD card root, set only by makeFiles when the card is available; otherwise
     * they stay null, which sharedCopy checks before copying.
     */
    protected String tenFiles;
    protected String cacheFiles;
    protected String imageFiles;
    protected String appFiles;
    protected MenuDrawer mMenuDrawer;
    protected DisplayImageOptions imageOptions;
    /**
     * Created and registered in onCreate. weiXinShare uses it both to read the client's support
     * level and to send the request.
     */
    protected IWXAPI api;
    protected FeedbackAgent agent;
    /**
     * Base address for statistics requests: the saved target_url preference, or the built-in
     * default when none is saved.
     */
    protected String targetUrl;
    /**
     * Waiting dialog owned by showMyDialog and dismissMyDialog; it is null whenever
     * dismissMyDialog has cleared it.
     */
    protected Dialog dialog;
    protected ChangeHost change_host;
    /**
     * Item most recently picked through handleMessage. The share buttons in onClick act on this
     * field, not on a parameter.
     */
    protected Content content;
    protected Tencent tencent;
    /**
     * Image URI for the QQ Zone or Weibo intent, reassigned on each share.
     */
    private Uri uri;
    /**
     * WeChat thumbnail, recycled by bmpToByteArray right after it is encoded.
     */
    private Bitmap thumb;
    protected String device_tokens;
    protected PushAgent mPushAgent;
    /**
     * Preference store used throughout the class. It is built at construction from the application
     * instance, so it is usable before onCreate runs.
     */
    protected Sputil sp = new Sputil(MyApplication.getInstance(), MyConstant.PER_FILE);
    private Dialog mProgressDialog;

    /**
     * Expected local path of the item's cached thumbnail: the app cache directory plus the
     * hashCode of the thumbnail URL, so a URL hashing to -1234 gives cacheDir/-1234. Each share
     * method clears it first, so a path left over from an earlier item is not reused.
     */
    private String imageFromNetName;

    /**
     * Handler built with this activity as its Callback, so every message it receives reaches
     * handleMessage on the thread that created the activity.
     */
    protected Handler handler = new Handler(this);

    /**
     * 设置布局
     *
     * @return
     */
    protected abstract int setContentView();

    /**
     * 初始化控件
     */
    protected abstract void findViewById();

    /**
     * 设置监听
     */
    protected abstract void setListener();

    /**
     * 业务处理
     */
    protected abstract void process();

    /**
     * 获取数据
     */
    protected abstract void getData();

    /**
     * 是否需要菜单栏
     * @return
     */
    protected abstract boolean needMenuDrawer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content view is set, so it precedes both
        // branches below that install the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);

        device_tokens = UmengUtils.getDeviceTokens(getApplicationContext());

        // The push device token is cached in preferences under device_tokens on every page
        // creation.
        sp.setValue("device_tokens", device_tokens);
        //初始化imageloader图片加载配置信息
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.i_loading_photo) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.i_loading_photo)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.i_loading_photo) //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .resetViewBeforeLoading(true) //设置图片在下载前是否重置，复位
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//保持图片的宽高比，缩放图片
                .build();

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);

        api.registerApp("YOUR_WX_APP_ID");
        // 添加菜单栏或者是页面
        if(needMenuDrawer()){
            // With a drawer, MenuDrawer attaches to the activity and hosts the subclass layout as
            // its content, with layout_menu behind it at the start edge. Bezel touch mode lets the
            // menu be dragged open from the screen edge.
            mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.START, MenuDrawer.MENU_DRAG_CONTENT);
            mMenuDrawer.setContentView(setContentView());
            mMenuDrawer.setMenuView(R.layout.layout_menu);
            mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
            mMenuDrawer.setDrawerIndicatorEnabled(true);
        } else {
            // Without a drawer, the layout id returned by the abstract setContentView() is
            // installed directly.
            setContentView(setContentView());
        }
        mProgressDialog = new ProgressDialog(this);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        agent = new FeedbackAgent(this.context);
        agent.sync();
        // A stored target_url takes precedence; otherwise the default base address is used.
        if (sp.getValue("target_url", null) != null) {
            targetUrl = sp.getValue("target_url", null);
        } else {
            targetUrl = "http://app.example";
        }
        // init runs last, so the subclass hooks see the installed layout and the initialised SDK
        // objects.
        init();
    }

    /**
     * Builds request parameters as strings: item id, tag id, app version code and the saved uid,
     * which becomes "0" when no uid is stored.
     */
    private Map<String, String> generateSingleCommentsParams(long id, int tagid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_key", "android");
        params.put("tagid", tagid + "");
        params.put("id", id + "");
        params.put("versionCode", ActivityUtil.getVersionCode(context) + "");
        params.put("uid", sp.getValue("uid", 0L) + "");
        return params;
    }


    /**
     * 主要是各种初始化操作
     */
    private void init() {
        // Directories come first, then the subclass hooks in a fixed order: views are looked up
        // before listeners are set, and business setup runs before data loading. showShareList
        // comes last and looks up the share views itself.
        makeFiles();
        findViewById();
        setListener();
        process();
        getData();
        showShareList();
    }

    /**
     * 创建文件夹
     */
    private void makeFiles() {
        // Creates ten with cache, image and resource subfolders on external storage. When storage
        // is unavailable nothing is created and all four path fields stay null.
        if (DeviceUtil.isAvailableSDK()) {
            //检查sd卡是否可用
            //如果sd卡可用，则创建文件夹
            File root = Environment.getExternalStorageDirectory();//得到sd卡的路径
            tenFiles = root.getAbsolutePath() + "/ten";//此处创建一个叫ten的目录
            cacheFiles = tenFiles + "/cache";//所有ten目录下创建一个叫cache的目录
            imageFiles = tenFiles + "/image";//所有ten目录下创建一个叫image的目录
            appFiles = tenFiles + "/resource";//所有ten目录下创建一个叫resource的目录
            LogUtil.i(TAG, "SD卡可用");
            LogUtil.i(TAG, "tenFiles:" + tenFiles);
            LogUtil.i(TAG, "cacheFiles:" + cacheFiles);
            LogUtil.i(TAG, "imageFiles:" + imageFiles);
            FileUtil.makeDirectory(tenFiles);
            FileUtil.makeDirectory(cacheFiles);
            FileUtil.makeDirectory(imageFiles);
            FileUtil.makeDirectory(appFiles);
        }
    }


    /*
        分享点击事件的处理
	 */
    @Override
    public void onClick(View v) {
        // Each share button hides the panel after its tap, whether or not sharing started; a
        // missing client app only shows a toast.
        switch (v.getId()) {
            case R.id.rl_share_frame:
                LogUtil.i(TAG, "点击rl_share_frame1");
                // A tap on the panel background closes it.
                if (share_frame.getVisibility() == View.VISIBLE) {
                    hide(share_frame);
                }
                break;
            case R.id.iv_share_qq: {
                LogUtil.i(TAG, "点击qq空间分享111");
                if (!ApkUtil.isPackageExists(context, "com.qzone")) {
                    Toaster.showShort(this, "没有安装qq空间客户端，无法进行分享");
                } else {
                    MobclickAgent.onEvent(context, "share_qzone_3");
                    LogUtil.i(TAG, "点击qq空间分享");
                    qqQzoneShare(content);
                }
                hide(share_frame);
                break;
            }
            case R.id.iv_share_sina: {
                if (!ApkUtil.isPackageExists(context, "com.sina.weibo")) {
                    Toaster.showShort(this, "没有安装新浪微博客户端，无法进行分享");
                } else {
                    MobclickAgent.onEvent(context, "share_wb_3");
                    xinLangWeiBoShare(content);
                }
                hide(share_frame);
                break;
            }
            case R.id.iv_share_wx:
                if (!ApkUtil.isPackageExists(context, "com.tencent.mm")) {
                    Toaster.showShort(this, "没有安装微信客户端，无法进行分享");
                } else {
                    weiXinShare(content);
                }
                hide(share_frame);
                break;
            default:
                break;
        }
    }

    /**
     * qq分享
     */
    protected void qqQzoneShare(Content content) {
        // Builds an explicit ACTION_SEND carrying the item text, share URL and an image, aimed at
        // the first entry returned by ActivityUtil.getPackgeList.
        MobclickAgent.onEvent(context, "share_Qz_2");
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        int icon = R.drawable.icon;
        Resources resources = this.context.getResources();
        imageFromNetName = null;
        if (content.getThumbimg() != null && !"".equals(content.getThumbimg())) {
            LogUtil.i(TAG, " suo111 " + content.getThumbimg());
            imageFromNetName = MyApplication.getInstance().getCacheDir().getPath() + "/" + content.getThumbimg().hashCode();//获取到本地的图片文件路径
        }
        LogUtil.i(TAG, "从网络上获取图片存储到本地的文件路径为---" + imageFromNetName);
        // The cached thumbnail is used through sharedCopy when its file exists. Otherwise an
        // android.resource URI for the app icon is built from the icon's package, type and entry
        // names.
        if (imageFromNetName != null && new File(imageFromNetName).exists()) {
            uri = sharedCopy(new File(imageFromNetName));
        } else {
            uri = Uri.parse("android.resource://" + resources.getResourcePackageName(icon) + "/"
                    + resources.getResourceTypeName(icon) + "/"
                    + resources.getResourceEntryName(icon));
        }
        shareIntent.setType("image/*");
        // The target component comes from entry 0 of the package list, while the Weibo share uses
        // entry 1, so both depend on that list's order.
        shareIntent.setComponent(new ComponentName(((ApkInfo) ActivityUtil.getPackgeList(context)
                .get(0)).getAppPackName(), ((ApkInfo) ActivityUtil.getPackgeList(context).get(0)).getAppLauncherClassName()));
        // With specialAction on, isShowResult is set to true before control passes to the other
        // app.
        if (MyApplication.specialAction) {
            MyApplication.isShowResult = true;
        }
        // 判断当前字数，控制在135个字以内
        String text = content.getText();
        String url = " 来自" + getAppName(content) + content.getShareurl();
        int sum = text.length() + url.length();
        // Only the body is shortened. With a 150-char body and a 30-char suffix, sum is 180 and
        // lessNum is 45, so the body keeps 105 chars plus three dots, giving 138 chars in all.
        if (sum > 135) {
            int lessNum = sum - 135;
            text = text.substring(0, text.length() - lessNum) + "...";
        }
        // The suffix is rebuilt here from the same parts as url.
        shareIntent.putExtra(Intent.EXTRA_TEXT, text + " 来自" + getAppName(content) + content.getShareurl());
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // FLAG_ACTIVITY_NEW_TASK starts the target app in its own task.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(shareIntent);

    }

    /**
     * Another app can't read this app's private cache, so a cached thumbnail is shared from a copy
     * in the SD card's cache folder; without the folder or the copy, from the cache itself.
     */
    private Uri sharedCopy(File cached) {
        // The copy keeps the cached file's name, placed under cacheFiles.
        File copy = new File(cacheFiles, cached.getName());
        try {
            if (cacheFiles != null) {
                // FileInputStream throws FileNotFoundException, a kind of IOException, so a
                // vanished cache file ends up in the catch below. That catch logs the error and
                // falls back to the cache file's own URI.
                FileUtil.save(new FileInputStream(cached), copy.getPath(), true);
                return Uri.fromFile(copy);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(cached);
    }

    /**
     * 显示进度弹框
     *
     * @param stringResourceId
     */
    protected void showMyDialog(int stringResourceId) {
        // A new dialog is built only when none is showing, so repeated calls while waiting do not
        // stack dialogs. A reference to a dialog that is no longer showing is replaced.
        if (dialog == null || !dialog.isShowing()) {
            View view = LayoutInflater.from(context).inflate(R.layout.waiting, null);
            TextView waiting_text = (TextView) view.findViewById(R.id.waiting_text);
            waiting_text.setText(stringResourceId);
            dialog = newCustomDialog(R.style.waiting, view, false);
            dialog.show();
        }
    }

    /**
     * 隐藏进度弹框
     */
    protected void dismissMyDialog() {
        // Clearing the field lets the next showMyDialog build a fresh dialog.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * This base implementation ignores every tag and result.
     */
    @Override
    public void handle(int tag, Object result) {
    }

    /**
     * 检查服务器地址
     */
    protected void checkUrl() {
        // Uses the saved source_url, or the default page when none is saved. The request goes out
        // under tag 8 with this activity as callback, and the reply is parsed as ChangeHost.
        String sourceUrl = "";
        if (sp.getValue("source_url", null) == null) {
            sourceUrl = "http://www.source.example/android/index.html";
        } else {
            sourceUrl = sp.getValue("source_url", null);
        }
        MyRequest req = new MyRequest(sourceUrl, "", "");
        new BetterNetWorkTask(context).execute(this, 8,
                new NetRequest(req, true, ChangeHost.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired: onResume and onPause both report this activity to
        // MobclickAgent.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set by the LONGCLICK message and read later by the item listener in showMenu.
     */
    private ImageView favImageView; //收藏定义的控件
    private int index; //收藏的索引
    private Bundle bundle;

    @Override
    public boolean handleMessage(Message msg) {

        // Each case stores msg.obj in content, and arg1 as the list position where used, before
        // acting. Returning false lets the Handler's own handleMessage run as well, which does
        // nothing for a plain Handler.
        switch (msg.what) {
            //查看大图
            case 18: {
                // Full-image view: sends an entryplay statistic, then opens ShowPhotoActivity with
                // the item and its position.
                content = (Content) msg.obj;
                index = msg.arg1;
                bundle = new Bundle();
                bundle.putSerializable("content", content);
                bundle.putInt("position", index);
                senFavTongJiToService("entryplay", content);
                goToActivity(ShowPhotoActivity.class, bundle);
                break;
            }

            //查看评论
            case MyConstant.GODETAILCLICK: {
                LogUtil.i(TAG, "******************666666");
                content = (Content) msg.obj;
                index = msg.arg1;
                bundle = new Bundle();
                bundle.putSerializable("content", content);
                bundle.putInt("position", index);
                goToActivity(DetailActivity.class, bundle);
                break;
            }
            /*******
             * 显示操作菜单 （四个功能）
             * 查看、收藏、分享、复制
             *******/
            case MyConstant.LONGCLICK: {
                // msg.obj must be an Object[] holding the Content and its favourite icon
                // ImageView. Both, together with the bundle, are kept in fields for the showMenu
                // listener.
                index = msg.arg1;
                Object[] arr = (Object[]) msg.obj;
                content = (Content) arr[0];
                favImageView=(ImageView)arr[1];
                bundle = new Bundle();
                bundle.putSerializable("content", content);
                bundle.putInt("position", index);
                showMenu();
                break;
            }
            /****
             * 提交收藏数据到自己的服务器和本地的数据库里
             */
            case MyConstant.FAVCLICK: {
                // handFavClick treats the item's current isFav as the state to apply.
                content = (Content) msg.obj;
                handFavClick(content);
                break;
            }
            //复制文本
            case MyConstant.COPYCLICK: {
                content = (Content) msg.obj;
                copyContent(content);
                break;
            }
            // Only records the item and shows the panel; the share itself starts when a button in
            // onClick is tapped.
            case MyConstant.SHARECLICK: {  //分享到第三方平台
                LogUtil.i(TAG, "aaaa");
                content = (Content) msg.obj;
                show(share_frame);
                break;
            }
        }
        return false;
    }

    /***点击收藏处理函数***/
    protected void handFavClick(Content content) {
        // An isFav of 1 adds the item to the local favourites and reports fav to the server,
        // possibly opening the share panel. Any other value removes the item, with no server
        // report.
        if (content.getIsFav() == 1) { /**收藏**/
            Toaster.showShort(this, R.string.fav_succes);
            /*将收藏的数据插入到本地的数据库里(插入到isFavorite表和对应的表如content1中), 或者是删除数据库里对应的内容***/
            DatabaseUtil.getInstance(context).operateFrovite(content, true);
            if (sp.getValue("shareAndFav", false)) {
                // 如果打开了收藏并且自动分享的开关，则在收藏后会默认弹出分享菜单的
                show(share_frame);
            }
            senFavTongJiToService("fav", content);
        } else {
            /**取消收藏**/
            Toaster.showShort(this, R.string.fav_cancel);
            //把数据库里的改成取消收藏
            DatabaseUtil.getInstance(context).operateFrovite(content, false);
        }
    }

    /***向服务器发送统计***/
    protected void senFavTongJiToService(String tongjiStr, Content content) {
        // Statistics go to targetUrl plus /android/tongjiclick.php with the JSON string from
        // generateTongjiParam, under tag 39. The reply is parsed as BaseVo.
        MyRequest req = new MyRequest(targetUrl, "/android/tongjiclick.php",
        		generateTongjiParam(tongjiStr,content));
        new BetterNetWorkTask(context).execute(this, 39,
                new NetRequest(req, false, BaseVo.class));
    }

	/***生成统计的参数***/
	protected String generateTongjiParam(String category,Content content) {// 点击统计数
        // Keys sent: item id, the app-wide MyApplication.type as tagid, the event category, the
        // saved uid (0 if none) and the current network type.
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("app_key", "android");
        json.put("id", content.getId());
        json.put("tagid", MyApplication.type);
        json.put("type", category);
        json.put("uid", sp.getValue("uid", 0L));
        json.put("network", NetworkUtil.getNetType(context));
        return json.toJSONString();
    }


    /**
     * 显示操作菜单（几个可以操作的功能）
     */
    private void showMenu() {
        // Item order fixes the meaning of which in the listener: 0 comments, 1 favourite toggle, 2
        // share, 3 copy. The second label shows cancel or add depending on the current isFav.
        AlertDialog.Builder builder = new AlertDialog.Builder(BasePageActivity.this);
        builder.setTitle(R.string.app_name);
        String[] items=new String[]{
                getString(R.string.comments_name),
                content.getIsFav() == 1 ? getString(R.string.fav_cancel)
                        : getString(R.string.fav_name),
                getString(R.string.share_name),
                getString(R.string.copy_name)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        MobclickAgent.onEvent(context, "press_comment_3");
                        // bundle was filled by the LONGCLICK message that opened this menu.
                        goToActivity(DetailActivity.class, bundle);
                        break;
                    case 1:
                        // isFav is flipped first, so handFavClick then sees the new state: an item
                        // at 1 becomes 0 and is removed, and one at 0 becomes 1 and is added. The
                        // icon on favImageView is swapped in the same step.
                        if (content.getIsFav() == 1) {
                            favImageView.setImageResource(R.drawable.fav);
                            MobclickAgent.onEvent(context, "press_fav_del_3");
                            content.setIsFav(0);
                        } else {
                            MobclickAgent.onEvent(context, "press_fav_3");
                            content.setIsFav(1);
                            favImageView.setImageResource(R.drawable.not_fav);
                        }
                        handFavClick(content);
                        break;
                    case 2:
                        MobclickAgent.onEvent(context, "press_share_3");
                        show(share_frame);// 显示动画
                        break;
                    case 3:
                        MobclickAgent.onEvent(context, "press_copy_3");
                        copyContent(content);
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        // A touch outside the menu closes it without any action.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * 展示分享到第三方平台的内容（显示不同的分享）
     */
    protected void showShareList() {
        // An analytics event is logged on each run, which happens once per onCreate.
        MobclickAgent.onEvent(context, "share_pop_pv_3");
        share_frame = (RelativeLayout) finder.find(R.id.rl_share_frame);
        share_qq = (ImageView) finder.find(R.id.iv_share_qq);
        share_sina = (ImageView) finder.find(R.id.iv_share_sina);
        share_wx = (ImageView) finder.find(R.id.iv_share_wx);
        // Each button shows the highlighted icon when its client package is installed and the
        // plain icon otherwise. All four views then route taps to onClick.
        if (ApkUtil.isPackageExists(context, "com.qzone")) {
            LogUtil.i(TAG, "分享qq");
            share_qq.setImageResource(R.drawable.i_share_qq_press);
        } else {
            share_qq.setImageResource(R.drawable.i_share_qq);
        }
        if (ApkUtil.isPackageExists(context, "com.sina.weibo")) {
            LogUtil.i(TAG, "分享sin");
            share_sina.setImageResource(R.drawable.i_share_sina_press);
        } else {
            share_sina.setImageResource(R.drawable.i_share_sina);
        }
        if (ApkUtil.isPackageExists(context, "com.tencent.mm")) {
            share_wx.setImageResource(R.drawable.i_share_wx_press);
        } else {
            share_wx.setImageResource(R.drawable.i_share_wx);
        }
        share_qq.setOnClickListener(this);
        share_sina.setOnClickListener(this);
        share_wx.setOnClickListener(this);
        share_frame.setOnClickListener(this);
    }

    /**
     * 微信朋友圈分享
     */
    protected void weiXinShare(Content content) {
        // Sends a webpage message to WeChat Moments: the URL comes from shareurl, the title is the
        // text plus the app name, the description is the text, and a thumbnail is attached.
        LogUtil.i(TAG, "进入朋友圈1111");
        MobclickAgent.onEvent(context, "share_wx_3");
        // 微信版本需支持分享到朋友圈
        if (api.getWXAppSupportAPI() > 553779201) {
            MobclickAgent.onEvent(context, "share_default_wx_3");
            if (MyApplication.specialAction) {
                MyApplication.isShowResult = true;
            }
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = content.getShareurl();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = content.getText() + "来自" + getAppName(content);
            msg.description = content.getText();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            imageFromNetName = null;
            if (content.getThumbimg() != null && !"".equals(content.getThumbimg())) {
                imageFromNetName = MyApplication.getInstance().getCacheDir().getPath() + "/" + content.getThumbimg().hashCode();//获取到本地的图片文件路径
            }
            LogUtil.i(TAG, "从网络上获取图片存储到本地的文件路径为---" + imageFromNetName + " **** " +
                    "content.getThumbimg():" + content.getThumbimg());
            // A cached thumbnail is decoded and shrunk with ImageUtils.compressImage; otherwise
            // the app icon is decoded from resources.
            if (imageFromNetName != null && new File(imageFromNetName).exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(imageFromNetName);
                thumb = ImageUtils.compressImage(bmp);//压缩图片比例
            } else {
                thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
            }
            // bmpToByteArray recycles thumb after encoding, so the bitmap must not be drawn
            // afterwards.
            msg.thumbData = bmpToByteArray(thumb, true);
            req.transaction = "webpage";
            req.message = msg;
            // WXSceneTimeline targets Moments rather than a chat; transaction labels the request.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;

            api.sendReq(req);
        } else {
            Toaster.showShort(this, "微信版本较低，不支持分享到朋友圈");
        }

    }

    /**
     * 根据内容中的typeID确定分享的时候是什么应用
     *
     * @param c
     * @return
     */
    public String getAppName(Content c) {
        // typeID values 1, 2 and 3 map to fixed names; any other id falls back to the app_name
        // string.
        String appName = getString(R.string.app_name);
        if (c.getTypeID() == 1) {
            appName = "十句话";
        } else if (c.getTypeID() == 2) {
            appName = "十幅图";
        } else if (c.getTypeID() == 3) {
            appName = "十糗事";
        }
        return appName;
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // With needRecycle true, the bitmap is recycled once encoded and the caller can no longer
        // use it.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the catch only logs.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 新浪微博分享
     */
    protected void xinLangWeiBoShare(Content content) {
        // Follows the QQ Zone path, except that the target is entry 1 of the package list and
        // there is no icon fallback.
        MobclickAgent.onEvent(context, "share_mb_2");
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        imageFromNetName = null;
        uri = null;
        if (content.getThumbimg() != null && !"".equals(content.getThumbimg())) {
            imageFromNetName = MyApplication.getInstance().getCacheDir().getPath() + "/" + content.getThumbimg().hashCode();//获取到本地的图片文件路径
        }
        LogUtil.i(TAG, "从网络上获取图片存储到本地的文件路径为---" + imageFromNetName);
        // If the cached thumbnail file is missing, uri stays null and no image is sent.
        if (imageFromNetName != null && new File(imageFromNetName).exists()) {
            uri = sharedCopy(new File(imageFromNetName));
        }
        shareIntent.setType("image/*");
        shareIntent.setComponent(new ComponentName(((ApkInfo) ActivityUtil
                .getPackgeList(context).get(1)).getAppPackName(),
                ((ApkInfo) ActivityUtil.getPackgeList(context).get(1)).getAppLauncherClassName()));
        if (MyApplication.specialAction) {
            MyApplication.isShowResult = true;
        }

        // 判断当前字数，控制在135个字以内
        String text = content.getText();
        String url = " 来自" + getAppName(content) + content.getShareurl();
        int sum = text.length() + url.length();
        // Same 135-char limit and trimming arithmetic as in qqQzoneShare.
        if (sum > 135) {
            int lessNum = sum - 135;
            text = text.substring(0, text.length() - lessNum) + "...";
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, text + " 来自" + getAppName(content) + content.getShareurl());
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(shareIntent);
    }

    /**
     * 复制内容
     */
    protected void copyContent(Content content) {
        String copyText = content.getText();
        // Uses the older android.text.ClipboardManager, whose setText stores plain text.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(copyText);
        Toaster.showShort(this, R.string.copy_success);
    }

    protected void goToActivity(Class cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // With a null bundle the activity starts without extras. runActivityAnim then applies the
        // transition.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        ActivityUtil.runActivityAnim(this, false);
    }

    /***
     * 监听返回键是否按下
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The press is consumed only when it is Back, the share panel exists and the panel is
        // visible; the panel is then hidden. Any other key or state returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && share_frame != null
                && share_frame.getVisibility() == View.VISIBLE) {
            hide(share_frame);
            result = true;
        }
        return result;
    }

    public Map<String, String> generateQQParams() {
        JSONObject json = new JSONObject();
        // TreeMap keeps the keys sorted by name. token and openid are read from preferences and
        // are null if never saved; onComplete saves both just before calling this.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("access_token", sp.getValue("token", null));
        params.put("oauth_consumer_key", "YOUR_QQ_APP_ID");
        params.put("openid", sp.getValue("openid", null));
        params.put("format", "json");
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("sample", "onActivityResult:" + requestCode);
        // Forwarding lets the Tencent SDK finish a login started from this activity and invoke its
        // IUiListener.
        tencent.onActivityResult(requestCode, resultCode, data);
    }

    /***
     * QQ登入
     */
    protected class BaseUiListener implements IUiListener {
        /**
         * The activity given here is passed as the callback for the user-info request in
         * onComplete.
         */
        private Activity activity;

        public BaseUiListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(UiError e) {
            // The outcome flags are written only while the QQ_Detail preference is true; the log
            // line is always written.
            if (sp.getValue("QQ_Detail", false)) {
                sp.setValue("qq_login_error", true);
                sp.setValue("qq_login_msg", e.toString());
            }
            LogUtil.i(TAG, "onError----code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            if (sp.getValue("QQ_Detail", false)) {
                sp.setValue("qq_login_cancle", true);
            }
            LogUtil.i(TAG, "quxiao----");
        }

        @Override
        public void onComplete(org.json.JSONObject response) {
            LogUtil.i(TAG, "onComplete");
            if (sp.getValue("QQ_Detail", false)) {
                sp.setValue("qq_login_success", true);
            }
            // The token and openid are saved, and user info is requested under tag 28, only while
            // no openid is stored. Once one is saved, later logins change nothing here.
            if (sp.getValue("openid", null) == null) {

                sp.setValue("token", tencent.getAccessToken());
                sp.setValue("openid", tencent.getOpenId());
                MyRequest req = new MyRequest("https://graph.qq.com/user/",
                        "get_simple_userinfo", generateQQParams());
                new BetterNetWorkTask(context).execute(this.activity,
                        28, req);
            }

        }
    }
}
