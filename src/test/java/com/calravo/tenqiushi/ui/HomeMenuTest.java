/*
 * Robolectric tests of Home's side menu, its back key, and the recommendations loaded from the
 * stub server, all on the setUp and helpers of HomeTests. Most tests open Home with home() and tap
 * a menu row or icon. They then use started or installed to wait for the next launched intent and
 * consume it. Downloads are checked through the path of the installer intent, and flags through
 * sp(). The login test posts two comments to the stub server with HttpAgent, then pauses and
 * resumes the same Home so it shows the reply count.
 */
package com.calravo.tenqiushi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.net.HttpAgent;
import com.calravo.tenqiushi.vo.AppInfo;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The side menu, the keys and the recommendations (recommend2.php reqid 2, 3 and 4) of Home. */
public class HomeMenuTest extends HomeTests {

    @Test
    public void menuRowsAndIconsOpenTheirScreens() throws Exception {
        HomeActivity a = home();
        // taps and screens are parallel arrays: the tap at index i must open screens[i].
        int[] taps = {R.id.menu_rl_favorites, R.id.topbar_iv_fav, R.id.menu_rl_popularapp, R.id.iv_hotapp,
                R.id.rl_go_edit, R.id.menu_rl_in};
        Class<?>[] screens = {FavActivity.class, FavActivity.class, MoreAppActivity.class, MoreAppActivity.class,
                RegActivity.class, IdoActivity.class};
        for (int i = 0; i < taps.length; i++) {
            a.findViewById(taps[i]).performClick();
            // started consumes each intent, so every pass of the loop sees only its own launch.
            assertEquals(screens[i].getName(), started(a).getComponent().getClassName());
        }
    }

    @Test
    public void clearCacheUpdateCheckAndTheShareOnFavouriteSwitch() throws Exception {
        HomeActivity a = home();
        // A file created in the cache directory before the clear shows that the clear deletes what
        // the directory holds.
        File cached = new File(a.getCacheDir(), "cached");
        assertTrue(cached.createNewFile());
        a.findViewById(R.id.menu_rl_clearcache).performClick();
        assertFalse(cached.exists());
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.menu_rl_update).performClick();
        // Idling delivers the update check's answer before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有更新", ShadowToast.getTextOfLatestToast());

        ImageView icon = a.findViewById(R.id.menu_iv_collectionshare);
        a.findViewById(R.id.menu_rl_collectionshare).performClick();
        // Read with default true, so false proves the first tap stored false; the second read uses
        // default false for the same reason.
        assertFalse(sp().getValue("shareAndFav", true));
        assertEquals(R.drawable.menu_iv_collectionshare_off, res(icon.getDrawable()));
        a.findViewById(R.id.menu_rl_collectionshare).performClick();
        assertTrue(sp().getValue("shareAndFav", false));
        assertEquals(R.drawable.menu_iv_collectionshare_open, res(icon.getDrawable()));
    }

    @Test
    public void qqLoginStoresTheUidAndIDoShowsTheRepliesCount() throws Exception {
        // The controller is kept so the same Home can be paused and resumed later.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity a = loaded(c.get());
        a.findViewById(R.id.bt_login).performClick();
        // Login counts as done once a uid above 0 is stored.
        until(() -> sp().getValue("uid", 0L) > 0);
        assertEquals(View.GONE, a.findViewById(R.id.bt_login).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_go_edit).getVisibility());
        assertTrue(text(a, R.id.menu_tv_user_name).startsWith("QQ用户"));

        // someone answers the user's comment; back on Home the "I do" row counts it
        long uid = sp().getValue("uid", 0L);
        // Copied into a HashMap because Map.of is immutable and putAll changes the map below.
        Map<String, String> p = new HashMap<String, String>(Map.of("app_key", "android", "tagid", "3", "id", "301",
                "uid", "" + uid, "content", "哈哈", "reqid", "0", "acid", "0", "backuid", "0"));
        String url = "http://app.example/android/mobile/commentadd.php";
        // Element 1 of the POST result is parsed as JSON to get the cid of the user's own comment.
        long cid = JSON.parseObject(new HttpAgent().requestByPost(url, p, 1)[1]).getLongValue("cid");
        // The second post comes from uid 99, with acid set to the first comment and backuid to the
        // user; the test expects Home to count it as one reply.
        p.putAll(Map.of("uid", "99", "reqid", "1", "acid", "" + cid, "backuid", "" + uid));
        new HttpAgent().requestByPost(url, p, 1);
        // Pausing and resuming the same activity makes Home read the reply count again.
        c.pause().resume();
        final TextView count = a.findViewById(R.id.menu_in_text);
        until(() -> count.getVisibility() == View.VISIBLE && "1".equals(count.getText().toString()));
    }

    @Test
    public void backOpensTheMenuAndThenAsksToExit() throws Exception {
        HomeActivity a = home();
        MenuDrawer drawer = field(a, "mMenuDrawer");
        // Two seconds of looper time after the first back press let the drawer finish opening.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(drawer.isMenuVisible());
        // With the menu open, a second back press shows the exit dialog instead.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.exit_app), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        // ShadowProcess records the kill of the test's own process, so the JVM keeps running and
        // the test can check it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void topBannerInstallsItsAppAndClosesForTheDay() throws Exception {
        final HomeActivity a = home();
        // The banner is shown once its data arrives, so the test polls for it.
        until(() -> a.findViewById(R.id.top_rl_banner).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.top_iv_banner).performClick();
        assertTrue(installed(a).endsWith(".apk"));
        a.findViewById(R.id.top_banner_canel).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.top_rl_banner).getVisibility());
        assertTrue("no banner of type 3 again today", sp().getValue("canel_top_banner_tenh", false));
    }

    @Test
    public void menuAppDownloadsWithItsStatusAndInstalls() throws Exception {
        final HomeActivity a = home();
        until(() -> a.findViewById(R.id.menu_rl_push_apk).getVisibility() == View.VISIBLE);
        String name = text(a, R.id.menu_tv_push_name);
        a.findViewById(R.id.menu_rl_push_apk).performClick();
        // The APK file is named after the title shown in the menu row.
        assertTrue(installed(a).endsWith("/" + name + ".apk"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.menu_tv_apk_status).getVisibility());
        assertEquals("下载完成", text(a, R.id.menu_tv_apk_status));
    }

    @Test
    public void popupShowsOnTheFourthDaysFlingInstallsAndCloses() throws Exception {
        final HomeActivity a = home();
        // A pull count of 4 is stored before the fling; the test name ties the popup to the fourth
        // count.
        sp().setValue("pullNumPop", 4);
        ListView l = list(a);
        // Calls the list's scroll listener directly with a fling state rather than sending a real
        // gesture.
        shadowOf(l).getOnScrollListener().onScrollStateChanged(l, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        until(() -> a.findViewById(R.id.pop_ll_advads).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.pop_bt_go).performClick();
        assertTrue(installed(a).endsWith("/" + text(a, R.id.pop_tv_title) + ".apk"));

        // A second fling shows the popup again, and this time it is closed with its cancel icon.
        shadowOf(l).getOnScrollListener().onScrollStateChanged(l, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        until(() -> a.findViewById(R.id.pop_ll_advads).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.pop_iv_canel).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.pop_ll_advads).getVisibility());
    }

    @Test
    public void anAppWhoseTitleHoldsASlashDownloadsIntoTheResourceFolder() throws Exception {
        final HomeActivity a = home();
        until(() -> a.findViewById(R.id.menu_rl_push_apk).getVisibility() == View.VISIBLE);
        // Editing the loaded menu app's title before the click changes the name of the file that
        // is downloaded.
        AppInfo app = field(a, "leftAppInfo");
        app.setTitle("24/7 记事本");
        a.findViewById(R.id.menu_rl_push_apk).performClick();
        // Only the part after the slash, "7 记事本", becomes the file name under /ten/resource.
        assertTrue(installed(a).endsWith("/ten/resource/7 记事本.apk"));
    }
}
