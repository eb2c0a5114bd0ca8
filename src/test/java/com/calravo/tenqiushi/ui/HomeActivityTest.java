/*
 * Robolectric tests of HomeActivity's content list, built on HomeTests, which starts StubServer,
 * resets the static MyApplication fields and polls the main looper. Most tests open Home through
 * home(), which waits for ten items and the question data. They then drive taps, touches or direct
 * handle calls and assert on views, preferences and the database. network swaps the active
 * connection to simulate going offline and returns the previous one so it can be put back. Type 3
 * from setUp is the default; one test sets type 1 before opening Home.
 */
package com.calravo.tenqiushi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calravo.pulltorefresh.library.PullToRefreshListView;
import com.calravo.tenqiushi.MyApplication;
import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.StubServer;
import com.calravo.tenqiushi.db.DatabaseUtil;
import com.calravo.tenqiushi.util.Sputil;
import com.calravo.tenqiushi.vo.Content;
import com.calravo.tenqiushi.vo.ListContent;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Home's content jobs on the content server: items and cache, no data, types, pull to refresh, toasts, gender. */
public class HomeActivityTest extends HomeTests {

    @Test
    public void tenItemsLoadAreCachedAndComeFromTheCacheThatDay() throws Exception {
        HomeActivity a = home();
        // The first of the ten items must begin with this text, which shows the list came from the
        // server.
        assertTrue(first(list(a)).startsWith("老师问"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_toast_view).getVisibility());
        assertTrue(text(a, R.id.tv_toast).startsWith("成功精选"));
        // Advancing the looper clock three seconds lets the delayed hide of the toast bar run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, a.findViewById(R.id.rl_toast_view).getVisibility());
        // queryContentTable(3) reads the rows for type 3, the type set in setUp, so all ten loaded
        // items were stored under it.
        assertEquals(10, DatabaseUtil.getInstance(a).queryContentTable(3).size());

        network(null); // already fetched today: the list comes from the database, with no no-network toast
        HomeActivity b = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(10, items(list(b)));
        // Only checks that the toast bar is not visible, accepting either GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, b.findViewById(R.id.rl_toast_view).getVisibility());
    }

    @Test
    public void noNetworkAndServerErrorImagesShowWithoutData() throws Exception {
        // Setting null leaves no active network; the previous info is kept so the second half can
        // restore it.
        NetworkInfo wifi = network(null);
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ImageView noData = a.findViewById(R.id.tv_nodata);
        assertEquals(View.VISIBLE, noData.getVisibility());
        // res gives the source resource, which tells the no-data image apart from the server-error
        // image expected below.
        assertEquals(R.drawable.no_data, res(noData.getDrawable()));
        assertEquals("网络不给力,检查一下吧!", text(a, R.id.tv_toast));

        network(wifi); // the server fails, and the host check finds no other server
        sp().setValue("target_url", "http://app.example/down");
        sp().setValue("source_url", "http://www.source.example/down");
        HomeActivity b = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ImageView error = b.findViewById(R.id.tv_nodata);
        // Polled because the failure arrives later; both the visibility and the image must match
        // at once.
        until(() -> error.getVisibility() == View.VISIBLE && res(error.getDrawable()) == R.drawable.serviceerror);
    }

    @Test
    public void tabsAndMenuRowsSwitchTypeRestyleTheBarsAndMoveTheNewMarks() throws Exception {
        final HomeActivity a = home();
        // With type 3 the words mark shows and the things mark is hidden; the ten-words click
        // below hides the words mark as well.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_words).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_things).getVisibility());

        a.findViewById(R.id.ll_ten_words).performClick();
        // Waits for the first item to change, which shows the new type's items replaced the old
        // ones.
        until(() -> first(list(a)).startsWith("慢一点走"));
        assertEquals(R.drawable.top_tenwords, res(((ImageView) a.findViewById(R.id.topbar_iv_title)).getDrawable()));
        assertEquals(R.drawable.left_focus, res(a.findViewById(R.id.ll_ten_words).getBackground()));
        assertEquals(View.GONE, a.findViewById(R.id.tv_words).getVisibility());

        // The pictures menu row switches the type like the tab does, and it also restyles the row,
        // the matching tab and the top bar.
        a.findViewById(R.id.menu_rl_tenpics).performClick();
        until(() -> first(list(a)).startsWith("蓝色的早晨"));
        assertEquals(R.drawable.btn_menu_selected_focus, res(a.findViewById(R.id.menu_rl_tenpics).getBackground()));
        assertEquals(R.drawable.middle_focus, res(a.findViewById(R.id.ll_ten_pictures).getBackground()));
        assertEquals(R.drawable.top_tenpics_bg, res(a.findViewById(R.id.topbar_rl).getBackground()));
    }

    @Test
    public void pullReloadsStampsTheLabelAndTurnsTheQuizToTheEditorsPick() throws Exception {
        // Set before home() so the question bar loads for type 1.
        MyApplication.type = 1;
        HomeActivity a = home();
        PullToRefreshListView ptr = a.findViewById(R.id.pull_refresh_list);
        // as on a first open, the question bar's picture comes in after the list is drawn, which lays it out again
        ImageView pic = field(a, "iv_getpic");
        // Waits for both the picture and the layout pass it causes, so the drag below runs on the
        // final layout.
        until(() -> pic.getDrawable() != null && !ptr.isLayoutRequested());
        long t = SystemClock.uptimeMillis();
        // A press at y 10, then moves to 200 and 500: a drag of 490 pixels down from the top of
        // the list.
        int[] ys = {10, 200, 500};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < 3; i++) {
            // Every event shares the timestamp t; only the action and the y position change.
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        }
        // Releasing at y 500 ends the drag, and the test expects it to start the refresh.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
        // Advances the looper clock 1.5 seconds so that work delayed after the release runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The loading layout's child at index 1 is read as the last-updated label.
        TextView label = (TextView) ptr.getLoadingLayoutProxy().getChildAt(1);
        assertTrue(label.getText().toString().startsWith("上次更新时间："));
        // A single pull is counted in the pullNumPop preference.
        assertEquals(1, sp().getValue("pullNumPop", 0));
        until(() -> text(a, R.id.tv_toast).startsWith("已精选"));

        // the reload asks the quiz of the first pull: the editor's pick, whose button opens its page
        final View editor = field(a, "ll_editor");
        until(() -> editor.getVisibility() == View.VISIBLE);
        assertEquals("编辑推荐", ((TextView) field(a, "tv_title")).getText().toString());
        ((View) field(a, "bt_share")).performClick();
        Intent page = started(a);
        assertEquals(MyWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The uid value follows "uid=" at the end of the address and is not checked.
        assertTrue(page.getDataString().startsWith("http://app.example/android/editor.php?id=7&uid="));
    }

    @Test
    public void firstStartAsksTheGenderAndStoresIt() throws Exception {
        // Built without waiting for the list, since the dialog is already showing after setup.
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_male).performClick();
        assertTrue(!dialog.isShowing());
        // Read with default 0, so 1 means the male tap stored it.
        assertEquals(1, sp().getValue("gender", 0));
    }

    @Test
    public void aListAnswerWithAnErrorStatusEndsTheWaitAndThePull() throws Exception {
        HomeActivity a = home();
        // A list answer built by hand with status 1, which the test name calls an error status.
        ListContent refused = new ListContent();
        refused.setStatus(1);
        // The wait dialog is shown so that the first handle call has one to dismiss.
        a.showMyDialog(R.string.waiting);
        Dialog waiting = ((BasePageActivity) a).dialog;
        a.handle(3, refused);
        assertTrue(!waiting.isShowing());
        // Sets the pull flag directly, as a pull in progress would, so the second call must clear
        // it.
        ReflectionHelpers.setField(a, "isPullDownReresh", true);
        a.handle(3, refused);
        assertEquals(false, field(a, "isPullDownReresh"));
    }
}
