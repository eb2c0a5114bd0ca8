/*
 * Robolectric tests of MoreAppActivity2, which lists apps from StubServer and downloads them to
 * external storage. The @Before method mounts external storage, builds the activity and waits for
 * the list's adapter. The app's AsyncTasks run on real threads, so await sleeps and idles the main
 * looper until a condition holds. The adapter holds one footer row, so app counts are getCount() -
 * 1.
 */
package com.calravo.tenqiushi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.StubServer;
import com.calravo.tenqiushi.util.GravatarUtils;
import com.calravo.tenqiushi.vo.ThirdAppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MoreAppActivity2Test {

    private MoreAppActivity2 activity;
    private ListView list;

    @Before
    public void start() throws Exception {
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(MoreAppActivity2.class).setup().get();
        list = (ListView) activity.findViewById(R.id.moreapp_listView);
        // The adapter is set only when the first page arrives, so every test starts with that page
        // shown.
        await(() -> list.getAdapter() != null);
    }

    /** Runs the main looper until the condition holds; the app's AsyncTasks work on real threads. */
    private void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void listsTheAppsAndCachesTheirIcons() throws Exception {
        // getCount() minus the footer row: the first page holds 3 apps.
        assertEquals(3, list.getAdapter().getCount() - 1);
        ThirdAppInfo first = (ThirdAppInfo) list.getItemAtPosition(0);
        assertEquals("小闹钟", first.getTitle());
        // Icons are cached under the "ten" folder of external storage, each named by the Md5 of
        // its URL.
        final File icon = new File(new File(Environment.getExternalStorageDirectory(), "ten"),
                GravatarUtils.Md5(first.getImgurl()));
        await(() -> icon.length() > 0);
        LinearLayout frame = (LinearLayout) list.getChildAt(0).findViewById(R.id.ll_app_icon);
        // The icon frame holds exactly one ImageView, and it has a drawable.
        assertEquals(1, frame.getChildCount());
        assertTrue(((ImageView) frame.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void scrollingToTheEndAsksForTheNextPageAndSaysNoMore() throws Exception {
        // Selecting position 3 makes the last app row the last visible one.
        list.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getLastVisiblePosition());
        // The private reportScrollStateChange is called with 1 (touch scroll) and then 0 (idle),
        // as a real drag to the end would report.
        ReflectionHelpers.callInstanceMethod(list, "reportScrollStateChange", ClassParameter.from(int.class, 1));
        ReflectionHelpers.callInstanceMethod(list, "reportScrollStateChange", ClassParameter.from(int.class, 0));
        await(() -> "没有更多的数据了".equals(ShadowToast.getTextOfLatestToast()));
        // With no further page, the footer hides and the count stays at 3.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_footer_more).getVisibility());
        assertEquals(3, list.getAdapter().getCount() - 1);
    }

    @Test
    public void aPageLoadingBehindTheListLeavesTheShownAppsAlone() throws Exception {
        activity.fillData(1);
        // task.get() blocks until the page load ends; it returns 6 apps.
        assertEquals(6, activity.task.get().size());
        // The shown adapter still has 3 apps, because the new list has not been handed to the list
        // view.
        assertEquals(3, list.getAdapter().getCount() - 1);// until the list view is told of the new list
    }

    @Test
    public void scrollingAfterAFailedFirstLoadKeepsTheScreen() throws Exception {
        System.setProperty("http.proxyPort", "1");// nothing answers there
        try {
            MoreAppActivity2 failed = Robolectric.buildActivity(MoreAppActivity2.class).setup().get();
            await(() -> "没有更多的数据了".equals(ShadowToast.getTextOfLatestToast()));
            ListView empty = (ListView) failed.findViewById(R.id.moreapp_listView);
            ReflectionHelpers.callInstanceMethod(empty, "reportScrollStateChange", ClassParameter.from(int.class, 1));
            ReflectionHelpers.callInstanceMethod(empty, "reportScrollStateChange", ClassParameter.from(int.class, 0));
            assertFalse(failed.isFinishing());
        } finally {
            // StubServer.start() runs again whether or not the assertions pass.
            StubServer.start();
        }
    }

    @Test
    public void tappingAnAppDownloadsItOnceAndHandsItToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The second tap, made while the first download runs, shows the already-downloading toast.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("正在下载，请勿重复点击", ShadowToast.getTextOfLatestToast());
        final File apk = new File(new File(Environment.getExternalStorageDirectory(), "tenApp"), "notes.apk");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertTrue(apk.length() > 0);
        // Only one install intent was started, so the second tap did not download the app again.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backGoesHome() {
        activity.findViewById(R.id.moreapp_back).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        // The back button opens HomeActivity and finishes this screen.
        assertEquals("com.calravo.tenqiushi.ui.HomeActivity", home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
