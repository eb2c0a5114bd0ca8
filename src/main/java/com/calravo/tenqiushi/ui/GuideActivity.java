/*
 * Shows a four-page swipe guide. Before building the pages, it copies favorites from the SQLite
 * database named "tenqiushi" into the DBHelper database and clears any cached QQ login. process()
 * runs both steps, then inflates the four pages into views, which MyPageAdapter serves to the
 * ViewPager while the page listener keeps the four dot indicators in step with the selected page.
 * The last page offers two exits: going straight to HomeActivity, or a QQ login whose profile
 * arrives at handle() with tag 28, is saved to sp and posted to the login endpoint; a tag 29 reply
 * with status 0 stores the uid and opens HomeActivity. Both exits add a launcher shortcut first
 * when ifAddShortCut returns false.
 */
package com.calravo.tenqiushi.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.calravo.tenqiushi.MyApplication;
import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.db.DBHelper;
import com.calravo.tenqiushi.db.DatabaseUtil;
import com.calravo.tenqiushi.net.BetterNetWorkTask;
import com.calravo.tenqiushi.net.NetRequest;
import com.calravo.tenqiushi.util.ActivityUtil;
import com.calravo.tenqiushi.util.DeviceUtil;
import com.calravo.tenqiushi.util.LogUtil;
import com.calravo.tenqiushi.util.UmengUtils;
import com.calravo.tenqiushi.vo.Content;
import com.calravo.tenqiushi.vo.GetUID;
import com.calravo.tenqiushi.vo.MyRequest;
import com.calravo.tenqiushi.vo.QQInfo;
import com.github.kevinsawicki.wishlist.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideActivity extends BasePageActivity {
    protected static final String TAG = "GuideActivity";

    // 将小圆点的图片用数组表示
    private ImageView[] imageViews;
    // 定义ViewPager对象
    private ViewPager viewpager;
    // 定义ViewPager适配器
    private MyPageAdapter adapter;
    // 定义一个ArrayList来存放View
    private List<View> views;
    // 记录当前选中位置
    private int index;
    /**
     * 手势滑动，改变当前项
     */
    private GestureDetector mGestureDetector;

    /**
     * Reads every row of tenqiushi_favorite and hands each to DatabaseUtil.operateFrovite with
     * true, one row at a time. Cells are read by position and parsed from strings, so columns 0, 4
     * and 11 are ignored and the table must keep this column order. If the table is absent,
     * nothing is copied and the databases are just closed.
     */
    private void migrateDataBase() {
        // Opening the writable DBHelper database first makes sure the target database exists
        // before rows are copied into it.
        DBHelper dbHelper = new DBHelper(getApplicationContext());
        SQLiteDatabase newdb = dbHelper.getWritableDatabase();
        // openOrCreateDatabase creates an empty "tenqiushi" file when none exists, in which case
        // tableIsExist returns false and the copy is skipped.
        SQLiteDatabase db = openOrCreateDatabase("tenqiushi", Context.MODE_PRIVATE, null);
        boolean tableisExist = tableIsExist(db, "tenqiushi_favorite");
        LogUtil.i(TAG, "判断收藏表是否存在  tableIsExist： " + tableisExist);
        if (tableisExist) {
            Cursor cursor = db.query("tenqiushi_favorite", null, null, null, null, null, null);
            if (cursor != null) {
                // On an empty result moveToFirst leaves the cursor after the last row, so
                // isAfterLast is true and the loop body never runs.
                cursor.moveToFirst();
                Content content = null;
                while (!cursor.isAfterLast()) {
                    content = new Content();
                    content.setId(Long.valueOf(cursor.getString(1)));
                    content.setTypeID(Integer.valueOf(cursor.getString(2)));
                    content.setText(cursor.getString(3));
                    content.setShare(Long.valueOf(cursor.getString(5)));
                    content.setComment(Integer.valueOf(cursor.getString(6)));
                    content.setSrcimg(cursor.getString(7));
                    content.setThumbimg(cursor.getString(8));
                    int isGif = Integer.valueOf(cursor.getString(9));
                    int isFav = Integer.valueOf(cursor.getString(10));
                    content.setGif(isGif);
                    content.setIsFav(isFav);
                    content.setShareurl(cursor.getString(12));
                    LogUtil.i(TAG, "读取老版本数据库中的收藏的表中的内容：" + content.toString());
                    DatabaseUtil.getInstance(getApplicationContext()).operateFrovite(content, true);
                    cursor.moveToNext();
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                if (newdb != null)
                    newdb.close();
                if (dbHelper != null)
                    dbHelper.close();
            }
        }
        dbHelper.close();
        db.close();
    }

    /**
     * Counts sqlite_master entries of type table with the given name; a count above zero means the
     * table exists. A null name returns false, and any exception from the query is swallowed so
     * the result stays false.
     */
    private boolean tableIsExist(SQLiteDatabase db, String tabName) {
        boolean result = false;
        if (tabName == null) {
            return false;
        }
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
            // The name is bound as a query argument and trimmed, so surrounding spaces in tabName
            // do not cause a miss.
            Cursor cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();

        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the guide cannot be left this way; only
        // the two controls on the last page move on to HomeActivity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int setContentView() {
        // process() replaces this list with a new one, and only that later list reaches the
        // adapter.
        views = new ArrayList<View>();
        return R.layout.layout_guide;
    }


    @Override
    protected void findViewById() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        ImageView iv_index1 = (ImageView) findViewById(R.id.iv_index1);
        ImageView iv_index2 = (ImageView) findViewById(R.id.iv_index2);
        ImageView iv_index3 = (ImageView) findViewById(R.id.iv_index3);
        ImageView iv_index4 = (ImageView) findViewById(R.id.iv_index4);
        // Array order must match page order, since onPageSelected highlights imageViews[position].
        imageViews = new ImageView[]{iv_index1, iv_index2, iv_index3, iv_index4};
    }

    @Override
    protected void process() {
        // Favorites are copied and the QQ session is cleared before the pages are built, so both
        // run each time process() runs.
        migrateDataBase();
        clearQQ();
        // 初始化引导图片列表
        View view1 = View.inflate(getApplicationContext(), R.layout.item_logo2, null);
        View view2 = View.inflate(getApplicationContext(), R.layout.item_logo1, null);
        View view3 = View.inflate(getApplicationContext(), R.layout.item_logo3, null);
        View view4 = View.inflate(getApplicationContext(), R.layout.item_logo4, null);
        // Only the fourth page carries the start button and the home icon.
        Button bt = (Button) view4.findViewById(R.id.btn_start);
        ImageView iv_go_home = (ImageView) view4.findViewById(R.id.iv_go_home);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 未登录qq时发起qq登录
                if (sp.getValue("openid", null) == null) {
                    if (tencent != null) {
                        tencent.login(GuideActivity.this, "get_simple_userinfo", new BaseUiListener(GuideActivity.this));
                    }

                }
            }
        });
        iv_go_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shortcut is added only when ifAddShortCut returns false; the same check runs
                // in the tag 29 branch of handle().
                if (!ActivityUtil.ifAddShortCut(MyApplication.getInstance())) {
                    Toaster.showShort(GuideActivity.this, "创建快捷图标");
                    ActivityUtil.addShortCut(MyApplication.getInstance());
                }
                Intent intent = new Intent(GuideActivity.this, HomeActivity.class);
                startActivity(intent);
                // finish() takes the guide off the back stack so returning from HomeActivity does
                // not show it again; the transition animation is applied afterwards.
                finish();
                ActivityUtil.runActivityAnim(GuideActivity.this, false);

            }
        });

        views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);

        adapter = new MyPageAdapter();
        viewpager.setAdapter(adapter);
        // 为viewpager设置事件监听
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                index = position;
                LogUtil.i(TAG, "index:" + index);
                // Only the last page hides the dots: with four dots, position 3 gives 3 + 1 == 4
                // and all are set GONE, while positions 0 to 2 make them VISIBLE again.
                if ((position + 1) == imageViews.length) {
                    // 最后一页隐藏小圆点
                    imageViews[0].setVisibility(View.GONE);
                    imageViews[1].setVisibility(View.GONE);
                    imageViews[2].setVisibility(View.GONE);
                    imageViews[3].setVisibility(View.GONE);
                } else {
                    imageViews[0].setVisibility(View.VISIBLE);
                    imageViews[1].setVisibility(View.VISIBLE);
                    imageViews[2].setVisibility(View.VISIBLE);
                    imageViews[3].setVisibility(View.VISIBLE);
                }
                // The dot at the selected position gets tech_flag_sel and the others tech_flag;
                // for example position 1 highlights the second dot.
                for (int i = 0; i < imageViews.length; i++) {
                    // 判断图片是否为当前图片 ?
                    if (position == i) {
                        // 如果当前位置为i 则作出相应操作
                        imageViews[i].setImageResource(R.drawable.tech_flag_sel);
                    } else {
                        imageViews[i].setImageResource(R.drawable.tech_flag);
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Acts only when an openid is stored: removes the token, openid, qq_name and qq_profile keys
     * and logs out through tencent, leaving qq_Userface and qq_gender in sp.
     */
    private void clearQQ() {
        // 删除qq的缓存信息
        if (sp.getValue("openid", null) != null) {
            LogUtil.i(TAG, "AAAAA 清楚用户qq登陆数据");
            sp.remove("token");
            sp.remove("openid");
            sp.remove("qq_name");
            sp.remove("qq_profile");
            tencent.logout(getApplicationContext());
        }
    }

    @Override
    protected void setListener() {
    }

    /*
     * 内部类，viewpager适配器
     */
    public class MyPageAdapter extends PagerAdapter {

        // 获取当前界面数
        @Override
        public int getCount() {
            // The page count comes from views, so it is four once process() has filled the list.
            return views.size();
        }

        // 判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // 销毁position位置的界面
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The same View objects are reused, so destroyItem only detaches the page and
            // instantiateItem can add it back later.
            container.removeView(views.get(position));
        }

        // 初始化position位置的界面
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            // Returning the View itself as the key is what lets isViewFromObject compare by
            // identity.
            return views.get(position);
        }
    }

    @Override
    protected void getData() {

    }

    @Override
    public void handle(int tag, Object object) {
        super.handle(tag, object);
        switch (tag) {
            // Tag 28 carries the QQ profile; its fields are saved to sp and then sent with the
            // openid to the login endpoint, whose reply comes back under tag 29 parsed as GetUID.
            case 28:
                if (object != null) {
                    QQInfo qqInfo = (QQInfo) object;
                    LogUtil.i(TAG, "qqInfo:" + qqInfo.toString());


                    sp.setValue("qq_profile", qqInfo.getFigureurl_2());
                    sp.setValue("qq_name", qqInfo.getNickname());
                    sp.setValue("qq_Userface", qqInfo.getFigureurl());
                    sp.setValue("qq_gender", qqInfo.getGender());
                    ActivityUtil.show(GuideActivity.this, "qq信息同步成功");

                    // generateParamsQQUp reads the values just stored, so the setValue calls must
                    // come before it.
                    MyRequest req = new MyRequest(targetUrl, "/android/mobile/login.php", generateParamsQQUp());
                    new BetterNetWorkTask(context).execute(GuideActivity.this, 29, new NetRequest(req, false, GetUID.class));
                } else {
                    LogUtil.i(TAG, "qqfanhuide shi kong ");
                }
                break;
            case 29:
                if (object != null) {
                    GetUID bv = (GetUID) object;
                    // Only status 0 stores the uid and opens HomeActivity; any other status or a
                    // null reply leaves the user on the guide.
                    if (bv.getStatus() == 0) {
                        sp.setValue("uid", bv.getUid());
                        LogUtil.i(TAG,"aaaaabv.getUid(): " + bv.getUid());
                        if (!ActivityUtil.ifAddShortCut(MyApplication.getInstance())) {
                            Toaster.showShort(GuideActivity.this, "创建快捷图标");
                            ActivityUtil.addShortCut(MyApplication.getInstance());
                        }
                        Intent intent = new Intent(GuideActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                        ActivityUtil.runActivityAnim(GuideActivity.this, false);
                    }
                }


                break;

            default:
                break;
        }
    }

    /**
     * Builds the login request body from sp and device details. A missing openid is put as null,
     * the profile fields default to empty strings, and a missing uid is sent as "0" because the
     * default 0L is turned into text.
     */
    private Map<String, String> generateParamsQQUp() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_key", "android");

        params.put("openid", sp.getValue("openid", null));
        params.put("userface", sp.getValue("qq_Userface", ""));
        params.put("gender", sp.getValue("qq_gender", ""));
        params.put("nickname", sp.getValue("qq_name", ""));
        params.put("imei", DeviceUtil.getImei(context));
        params.put("versionCode", ActivityUtil.getVersionCode(context) + "");
        params.put("uid", sp.getValue("uid", 0L) + "");
        params.put("deviceToken", UmengUtils.getDeviceTokens(context));
        params.put("appTypeId", "3");
        return params;
    }


    @Override
    protected boolean needMenuDrawer() {
        return false;
    }

}
