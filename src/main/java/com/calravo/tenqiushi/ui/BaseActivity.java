package com.calravo.tenqiushi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.calravo.tenqiushi.MyApplication;
import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.callback.DataCallback;
import com.calravo.tenqiushi.db.DatabaseUtil;
import com.calravo.tenqiushi.model.Content;
import com.calravo.tenqiushi.model.Question;
import com.calravo.tenqiushi.model.Request;
import com.calravo.tenqiushi.net.NetWorkTask;
import com.calravo.tenqiushi.util.ActivityUtil;
import com.calravo.tenqiushi.utils.CommonUtils;
import com.calravo.tenqiushi.utils.Constants;
import com.github.kevinsawicki.wishlist.ViewFinder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 所有界面的父类。现版界面（BasePageActivity的子类）用context、finder、show/hide、newCustomDialog；
 * 旧版界面（MainActivity、CommentsActivity）另用静态的sp、baseHandler、getDataFromTask，
 * 并由onCreate依次调用loadLayout、findViewById、setListener、process、getData。
 */
public class BaseActivity extends Activity implements View.OnClickListener, DataCallback {

    /** 旧版界面共用的偏好设置：MainActivity的getPreferences文件 */
    public static SharedPreferences sp;

    protected Context context;
    protected ViewFinder finder;
    protected MyApplication mApplication;
    protected MyApplication myApplication;

    // 旧版界面
    protected String targetUrl;
    public File cache;
    protected boolean from_main, hasShare, jump, result, fromNet, shareFlag;
    protected List<Content> contents;
    protected BaseAdapter adapter;
    private ProgressDialog progressDialog;
    private Content sharing;

    /** 旧版列表（MainListAdapter）与联网任务（NetWorkTask）发来的消息 */
    protected Handler baseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 100:
            case 111:
                copyTenWord(msg.arg1, null);
                break;
            case 101:
            case 113:
                jumpToComments(msg.arg1);
                break;
            case 102:
                jumpToShowPic(msg.arg1, null);
                break;
            case 103:
                jumpToShowGif(msg.arg1, null);
                break;
            case 109:
                operateFav(msg.arg1, false, null);
                break;
            case 110:
                operateFav(msg.arg1, true, null);
                break;
            case 112:
                shareContent(contents.get(msg.arg1));
                break;
            case 205:
                // 分享题目，回来后显示答案
                Question question = (Question) msg.obj;
                result = true;
                shareText(question.getQtitle() + "\n" + question.getQcontent());
                break;
            case 300:
                progressDialog = ProgressDialog.show(context, null, getString(R.string.waiting));
                break;
            case 301:
                dismissProgress();
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        finder = new ViewFinder(this);
        mApplication = MyApplication.getInstance();
        myApplication = mApplication;
        // 现版界面在BasePageActivity中自己完成初始化
        if (!(this instanceof BasePageActivity)) {
            sp = getSharedPreferences("ui.MainActivity", MODE_PRIVATE);
            targetUrl = sp.getString("targetUrl", "http://app.example");
            cache = new File(new File(Environment.getExternalStorageDirectory(), "ten"), "cache");
            cache.mkdirs();
            loadLayout();
            findViewById();
            setListener();
            process();
            getData();
        }
    }

    protected void loadLayout() {
    }

    protected void findViewById() {
    }

    protected void setListener() {
    }

    protected void process() {
    }

    protected void getData() {
    }

    public void onLoadMore() {
    }

    /** 分享面板：点空白处关闭，点其中一项关闭并分享面板打开时的内容 */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_share_frame || id == R.id.iv_share_qq || id == R.id.iv_share_sina
                || id == R.id.iv_share_wx) {
            findViewById(R.id.rl_share_frame).setVisibility(View.GONE);
            if (id != R.id.rl_share_frame) {
                share(sharing);
            }
        }
    }

    /** 联网任务的结果，子类按tag处理；这里关闭等待框 */
    @Override
    public void handle(int tag, Object object) {
        dismissProgress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 11) {
            return new AlertDialog.Builder(this).setTitle(R.string.exit_app)
                    .setMessage(R.string.exit_description)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            myApplication.exit();
                        }
                    }).setNegativeButton(android.R.string.cancel, null).create();
        }
        return super.onCreateDialog(id);
    }

    public BaseActivity show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public BaseActivity hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    protected Dialog newCustomDialog(int themeResId, View view, boolean cancelable) {
        Dialog dialog = new Dialog(this, themeResId);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public void finish(boolean close) {
        finish();
        ActivityUtil.runActivityAnim(this, close);
    }

    /** show：开始前发消息300显示等待框；get：用GET提交 */
    protected void getDataFromTask(Context caller, int tag, SparseArray<Request> reqs, Object data,
            boolean show, boolean get) {
        new NetWorkTask(baseHandler, show, get).execute(caller, tag, reqs, data);
    }

    /** 推荐应用的请求地址，type：2 顶部横幅，3 侧栏应用，4 弹出广告 */
    protected String req_json(String type, String appKey, String extra) {
        JSONObject json = new JSONObject();
        json.put("app_key", appKey);
        json.put("reqid", Integer.parseInt(type));
        json.put("tagid", Constants.type);
        try {
            return targetUrl + "/android/recommend2.php?data=" + URLEncoder.encode(json.toJSONString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 进入应用后去掉推送的提醒 */
    protected void stopRemind() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1);
    }

    protected String getTitleNick(int type) {
        switch (type) {
        case 1:
            return "十句话";
        case 2:
            return "十幅图";
        case 3:
            return "十糗事";
        case 4:
            return getString(R.string.myfavorite);
        default:
            return null;
        }
    }

    /** position为-1时操作content，否则操作列表中的这一条 */
    protected void operateFav(int position, boolean add, Content content) {
        if (position >= 0) {
            content = contents.get(position);
        }
        content.setIsFav(add ? 1 : 0);
        DatabaseUtil.getInstance(context).operateFrovite(content, add);
        CommonUtils.showToast(context, getString(add ? R.string.fav_succes : R.string.fav_cancel));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void shareContent(Content content) {
        // 有分享面板的界面（hasShare）先打开面板，由面板上的一项分享
        View frame = findViewById(R.id.rl_share_frame);
        if (hasShare && frame != null) {
            sharing = content;
            frame.setVisibility(View.VISIBLE);
            for (int id : new int[] { R.id.iv_share_qq, R.id.iv_share_sina, R.id.iv_share_wx }) {
                findViewById(id).setOnClickListener(this);
            }
            return;
        }
        share(content);
    }

    private void share(Content content) {
        String url = content.getShareurl();
        shareText(url == null ? content.getText() : content.getText() + " " + url);
    }

    private void shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // 分享回来时不重新加载
        shareFlag = true;
        startActivityForResult(Intent.createChooser(intent, getString(R.string.share_name)), 0);
    }

    protected void copyTenWord(int position, Content content) {
        if (position >= 0) {
            content = contents.get(position);
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(content.getText());
        CommonUtils.showToast(context, getString(R.string.copy_success));
    }

    protected void jumpToShowGif(int position, Content content) {
        jumpToShowPic(position, content);
    }

    /** 大图界面按content.getGif()显示静图或动图 */
    protected void jumpToShowPic(int position, Content content) {
        if (position >= 0) {
            content = contents.get(position);
        }
        Intent intent = new Intent(context, ShowPhotoActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("position", position);
        startActivityForResult(intent, 4);
        CommonUtils.runActivityAnim(this, false);
    }

    private void jumpToComments(int position) {
        Content content = contents.get(position);
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("index", position);
        intent.putExtra("contentID", content.getId());
        intent.putExtra("contentTypeID", content.getTypeID());
        startActivityForResult(intent, 3);
        CommonUtils.runActivityAnim(this, false);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
