/*
 * Shows a paged list of recommended third-party apps fetched from a server, and downloads and
 * installs an app when its row is tapped. getData posts a JSON request carrying startIndex and the
 * channel, and handle receives the ListThirdApp result, appends it to thirdAppInfos and creates or
 * refreshes the Myadapter. The scroll listener asks for the next page when the list comes to rest
 * with the footer on screen, and loadingMore keeps only one such request outstanding. A tap checks
 * in turn whether the package is installed, whether storage and network are available and whether
 * it is already in the shared downloading set, then downloads the APK into appFiles and installs
 * it only after isExpectedApk confirms its package name.
 */
package com.calravo.tenqiushi.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.net.BetterNetWorkTask;
import com.calravo.tenqiushi.net.NetRequest;
import com.calravo.tenqiushi.util.ActivityUtil;
import com.calravo.tenqiushi.util.ApkUtil;
import com.calravo.tenqiushi.util.DeviceUtil;
import com.calravo.tenqiushi.util.LogUtil;
import com.calravo.tenqiushi.util.MyConstant;
import com.calravo.tenqiushi.util.NetworkUtil;
import com.calravo.tenqiushi.vo.ListThirdApp;
import com.calravo.tenqiushi.vo.MyRequest;
import com.calravo.tenqiushi.vo.ThirdAppInfo;
import com.github.kevinsawicki.wishlist.Toaster;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 推荐的第三方应用列表
 */
public class MoreAppActivity extends BasePageActivity {

    private static final String TAG = "MoreAppActivity";

    /**
     * Footer row shown while a further page is loading; it is hidden when the network is down,
     * when a request fails or when the server reports no more data.
     */
    private LinearLayout llMore;
    /**
     * Retry view shown when there is no network or a request fails; tapping it calls getData
     * again.
     */
    private TextView nodata;
    private ProgressBar pb;

    /**
     * Sent as num in the next request; it is reset to the adapter's count plus one each time the
     * list stops scrolling, so it stays 0 for the first request.
     */
    private int startIndex;

    private ListView listView;
    /**
     * Every app received so far; each successful page is appended here and this same list is what
     * the adapter reads.
     */
    private List<ThirdAppInfo> thirdAppInfos;
    private Myadapter adapter;
    private ImageView moreapp_back;
    private View footerView;
    // 本进程中正在下载的包名，进程结束即清空
    private static final Set<String> downloading = new HashSet<String>();
    // 加载更多的请求还没有返回
    private boolean loadingMore;

    /**
     * Returns true only when the package manager finds packname; a NameNotFoundException leaves
     * packageInfo null, so an unknown package gives false after its stack trace is printed.
     */
    public boolean scanAppInfo(String packname) {
        boolean isInstalled = false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            System.out.println("not installed");
        } else {
            isInstalled = true;
            System.out.println("is installed");
        }
        return isInstalled;
    }

    /**
     * 检查下载的APK是否完整且包名与列表中的一致
     */
    private boolean isExpectedApk(File apk, String packname) {
        // A null name or a path that is not a regular file fails at once, before any parsing.
        if (packname == null || !apk.isFile()) {
            return false;
        }
        // getPackageArchiveInfo returns null for a file it cannot parse, such as a truncated
        // download, so a partial APK fails the check just as one whose package name differs does.
        PackageInfo info = getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        return info != null && packname.equals(info.packageName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base class gets the key first; only a Back press it did not handle finishes the
        // activity, and its result is returned unchanged in every case.
        boolean dealt = super.onKeyDown(keyCode, event);
        if (!dealt && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return dealt;
    }

    @Override
    protected boolean needMenuDrawer() {
        return false;
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_moreapp;
    }

    @Override
    protected void findViewById() {
        // Stays visible until the first HOT_APP result reaches handle, which hides it.
        pb = (ProgressBar) findViewById(R.id.moreapp_pb);
        // 显示等待框
        show(pb);
        nodata = (TextView) findViewById(R.id.moreapp_nodata);
        moreapp_back = (ImageView) findViewById(R.id.moreapp_back);
        listView = (ListView) findViewById(R.id.moreapp_listView);
        // 添加底部的加载更多
        footerView = LayoutInflater.from(this).inflate(R.layout.item_comments_footer, null);
        llMore = (LinearLayout) footerView.findViewById(R.id.ll_footer_more);
        // Added before any adapter is set, so the adapter set later in handle is wrapped together
        // with this footer, which then sits at position adapter.getCount().
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // addFooterView(View) registers the footer with null data, so a tap on the footer
                // returns null here.
                final ThirdAppInfo appInfo = (ThirdAppInfo) listView.getItemAtPosition(position);
                // 底部的加载更多没有对应的应用
                if (appInfo == null) {
                    return;
                }
                // 统计点击下载APP次数
                MobclickAgent.onEvent(MoreAppActivity.this, "app_multi_download_2");
                final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
                // Hidden first; the branches below show it again only when a download starts or is
                // already running for this package.
                hide(progress);

                final String packname = appInfo.getPackname();// 包名的字符串
                Log.i(TAG, "获取的包名是：  :" + packname);
                // 判断是否安装了
                if (scanAppInfo(packname)) {
                    /**
                     * 如果存在，直接提示已安装
                     */
                    hide(progress);
                    Toaster.showShort(MoreAppActivity.this, "你已经安装了此应用");
                } else {
                    // 判断SD卡是否可用
                    if (!DeviceUtil.isAvailableSDK()) {
                        Toaster.showShort(MoreAppActivity.this, "SD卡不可用请插入SD卡");
                    } else {
                        // 网络检测是否可用
                        if (NetworkUtil.isAvailable(context)) {
                            LogUtil.i(TAG, "设置的标记 " + downloading.contains(packname));
                            // 按包名记录本进程中的下载状态，防止重复点击下载
                            if (!downloading.contains(packname)) {
                                // The set is static, so marking the package here sends a second
                                // tap on it, from this or any other instance of this activity, to
                                // the else branch until onSuccess or onFailure removes it.
                                downloading.add(packname);
                                // APK的保存路径
                                final String target = appFiles + "/" + packname + ".apk";
                                LogUtil.i(TAG, "appInfo.getDownload().trim()请求地址： " + appInfo.getDownload().trim());
                                FinalHttp fh = new FinalHttp();
                                fh.download(appInfo.getDownload().trim(), target, true, new AjaxCallBack<File>() {
                                    /**
                                     * 更新下载进度
                                     */
                                    @Override
                                    public void onLoading(long count, long current) {
                                        // The maximum is reset on every update from the total
                                        // reported, so the bar shows current bytes out of count
                                        // bytes.
                                        progress.setMax((int) count);
                                        progress.setProgress((int) current);
                                        super.onLoading(count, current);
                                    }

                                    @Override
                                    public void onStart() {
                                        // 第一次进入progress可能是隐藏的,所以这里再次控制显示
                                        show(progress);
                                        progress.setProgress(0);
                                        super.onStart();
                                    }

                                    @Override
                                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                                        Log.i(TAG, "onFailure :" + t.toString() + "  strMsg :" + strMsg);
                                        hide(progress);
                                        // 下载结束后，重置状态
                                        downloading.remove(packname);
                                        // A file at the target path that parses as the expected
                                        // package is installed even though this download reported
                                        // an error; anything else is left in place.
                                        File apkfile = new File(target);
                                        if (apkfile.exists() && isExpectedApk(apkfile, packname)) {
                                            ApkUtil.install(MoreAppActivity.this, new File(target));
                                        }
                                        super.onFailure(t, errorNo, strMsg);
                                    }

                                    @Override
                                    public void onSuccess(File t) {
                                        LogUtil.i(TAG, "下载的文件路径的地址：" + t.getAbsolutePath());
                                        hide(progress);
                                        // 下载完毕后，重置状态
                                        downloading.remove(packname);
                                        // 将程序安装
                                        File apkfile = new File(target);
                                        // An APK that is missing, unparseable or for another
                                        // package is deleted rather than installed, so the next
                                        // tap downloads it again into an empty path.
                                        if (isExpectedApk(apkfile, packname)) {
                                            ApkUtil.install(MoreAppActivity.this, apkfile);
                                        } else if (apkfile.exists()) {
                                            apkfile.delete();
                                        }
                                        super.onSuccess(t);
                                    }
                                });
                            } else {
                                // Already downloading: the bar hidden at the top of the handler is
                                // shown again and the user is asked to wait.
                                show(progress);
                                Toaster.showShort(MoreAppActivity.this, "正在下载，请勿重复点击下载");
                            }
                        } else {
                            hide(progress);
                            Toaster.showShort(MoreAppActivity.this, "当前网络不可用，无法下载");
                        }
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                // 当屏幕停止滚动的时候
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 从无网络到有网络的情况 要改变状态
                    if (!(NetworkUtil.isAvailable(context))) {
                        hide(llMore);
                        Toaster.showShort(MoreAppActivity.this, "当前网络不可用,无法获取更多的应用信息");
                        return;
                    }
                    // 1.判断当前的listView拖动到底部最后一个条目
                    int lastPosition = listView.getLastVisiblePosition();// 当前可见界面的最后一条数据
                    // 2.判断是不是所有条目的最后一个条目 getCount();
                    int lastviewCount = adapter.getCount();
                    /**
                     * 请求的数据从第一个条目开始计数，所以已加载n条时，下一次从n+1开始
                     */
                    startIndex = lastviewCount + 1;
                    Log.i(TAG, lastPosition + "拖动了界面的最后一个条目,加载更多的数据" + "  " + lastviewCount);
                    // In that case the request goes out with startIndex 11, and loadingMore blocks
                    // further loads until handle clears it on the reply.
                    if (lastPosition == lastviewCount && !loadingMore) {
                        loadingMore = true;
                        show(llMore);
                        getData();
                    }
                    break;
                // 当用户手指按在上面没有放开得时候，如果处于滚动状态进入
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // 从无网络到有网络的情况 要改变状态
                    if (!(NetworkUtil.isAvailable(context))) {
                        hide(llMore);
                        Toaster.showShort(MoreAppActivity.this, "当前网络不可用,无法获取更多的应用信息");
                    }
                    break;
                default:
                    break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.moreapp_back:
            finish();
            super.onStop();
            break;
        case R.id.moreapp_nodata:
            // Retry reuses the current startIndex, so after a failed first load it asks again for
            // the same page.
            getData();
            break;
        default:
            break;
        }
    }

    @Override
    protected void process() {
        // Created empty so handle always has a list to append to; the adapter itself is built on
        // the first successful page.
        thirdAppInfos = new ArrayList<ThirdAppInfo>();
    }

    @Override
    protected void setListener() {
        moreapp_back.setOnClickListener(this);
        nodata.setOnClickListener(this);
    }

    @Override
    protected void getData() {
        // 判断网络是否可用
        if (NetworkUtil.isAvailable(context)) {
            // Clears any earlier retry prompt before the request goes out.
            hide(nodata);
            MyRequest req = new MyRequest(targetUrl, "/android/apptuijian.php", generateParams(startIndex));
            // The HOT_APP task id is how the parsed ListThirdApp finds its way back into handle.
            new BetterNetWorkTask(context).execute(this, MyConstant.HOT_APP, new NetRequest(req, false, ListThirdApp.class));
        } else {
            // 没有网络时提示点击重试
            hide(llMore);
            hide(pb);
            show(nodata);
        }
    }

    /**
     * Builds the request body, for example with index 11 it holds app_key "android", num 11 and
     * the channel read from the manifest.
     */
    private String generateParams(int index) {
        JSONObject jo = new JSONObject();
        jo.put("app_key", "android");
        jo.put("num", index);
        jo.put("channel", getChannel());
        LogUtil.i(TAG, "json.toJSONString() " + jo.toJSONString());
        return jo.toJSONString();
    }

    /**
     * 获取channel{友盟的统计渠道}
     * 
     * @return
     */
    private String getChannel() {
        // Stays null when the package lookup throws, and that null is then what generateParams
        // sends as the channel.
        String str = null;
        try {
            ApplicationInfo applicationInfo = this.getPackageManager()
                .getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the UMENG_CHANNEL meta-data entry declared on the application in the manifest.
            str = applicationInfo.metaData.getString("UMENG_CHANNEL");
            LogUtil.i(TAG, "UMENG_CHANNEL stringL--->" + str);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public void handle(int task, Object result) {
        super.handle(task, result);
        // 判断
        switch (task) {
        // 请求热门第三方App
        case MyConstant.HOT_APP:
            // Cleared on every HOT_APP reply, success or not, so the next idle scroll at the
            // bottom may ask again.
            loadingMore = false;
            hide(pb);
            if ((result != null) && (result instanceof ListThirdApp)) {
                ListThirdApp listfree = (ListThirdApp) result;
                // Status 0 carries a page of apps, status 1 means the server has none left, and
                // any other status leaves the list and footer as they are.
                if (listfree.getStatus() == 0) {
                    // 请求数据成功
                    thirdAppInfos.addAll(listfree.getList());
                    // The first page creates the adapter; later pages hand back the same list and
                    // notify, so the rows that addAll appended appear.
                    if (adapter == null) {
                        adapter = new Myadapter(thirdAppInfos);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setList(thirdAppInfos);
                        adapter.notifyDataSetChanged();
                    }
                } else if (listfree.getStatus() == 1) {
                    hide(llMore);
                    Toaster.showShort(MoreAppActivity.this, "没有更多的数据了");
                }
            } else {
                // Anything other than a ListThirdApp, null included, is treated as a failure and
                // the retry view is shown.
                LogUtil.i(TAG, "处理返回的有错222");
                hide(llMore);
                hide(pb);
                show(nodata);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 自定义BaseAdapter
     * 
     */
    private class Myadapter extends BaseAdapter {
        /**
         * Refers to the activity's thirdAppInfos list rather than a separate copy, so appending
         * there changes what getCount returns.
         */
        public List<ThirdAppInfo> list;

        public Myadapter(List<ThirdAppInfo> list) {
            this.list = list;
        }

        // 更新listview的时候
        public void setList(List<ThirdAppInfo> list) {
            this.list = list;
        }

        /***
         * 多少行
         **/
        @Override
        public int getCount() {
            return this.list.size();
        }

        /**
         * 根据位置
         **/
        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        /**
         * 根据位置获取id
         **/
        @Override
        public long getItemId(int position) {
            // The row id is simply its position in the list.
            return position;
        }

        // 每一行具体显示内容设置
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            /** 提高性能 */
            if (convertView == null || !(convertView instanceof RelativeLayout)) {
                holder = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.moreapp_item, null);
                /** 建立viewHolder模式 */
                holder.app = (RelativeLayout) convertView.findViewById(R.id.rl_moreapp_app);
                holder.iv_app_icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
                holder.appName = (TextView) convertView.findViewById(R.id.tv_app_name);
                holder.appGoodHot = (ImageView) convertView.findViewById(R.id.iv_app_goodhot);
                holder.appInstall = (ImageView) convertView.findViewById(R.id.iv_app_install);
                holder.appDescription = (TextView) convertView.findViewById(R.id.tv_app_description);
                holder.appSize = (TextView) convertView.findViewById(R.id.tv_app_size);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            /**
             * 加载应用图标
             */
            ImageLoader.getInstance().displayImage(list.get(position).getImgurl().trim(), holder.iv_app_icon,
                    imageOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            // 按图片比例计算图标的显示大小
                            float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage, holder.iv_app_icon, 5.5f);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) cons[0], (int) cons[1]);
                            /**
                             * 设置布局的属性
                             */
                            params.gravity = Gravity.CENTER;
                            holder.iv_app_icon.setLayoutParams(params);
                        }
                    });
            holder.appName.setText(list.get(position).getTitle());
            holder.appDescription.setText(list.get(position).getContent());
            // Shows the size value followed by "M", so a size of 12 reads "12M".
            holder.appSize.setText(list.get(position).getSize() + "M");
            holder.appGoodHot.setImageResource(R.drawable.goodhot);
            holder.appInstall.setImageResource(R.drawable.moreapp_install);
            // 隐藏进度条
            holder.progress.setVisibility(View.GONE);
            return convertView;
        }
    }

    /**
     * viewHolder静态类
     * 
     */
    static class ViewHolder {
        public RelativeLayout app;
        public ImageView iv_app_icon;
        public TextView appName;
        public ImageView appGoodHot;
        public ImageView appInstall;
        public TextView appDescription;
        public TextView appSize;
        public ProgressBar progress;
    }

}
