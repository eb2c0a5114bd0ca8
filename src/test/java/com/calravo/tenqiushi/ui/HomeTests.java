/*
 * Abstract Robolectric base for the Home test classes. setUp starts StubServer, reports external
 * storage as mounted and resets the static MyApplication fields; tearDown releases the shared
 * DatabaseUtil instance. until polls a condition, sleeping and idling the main looper in turn,
 * which lets answers from background threads reach the views. The other helpers read the list,
 * private fields, drawables, texts and preferences, wait for launched intents and swap the active
 * network.
 */
package com.calravo.tenqiushi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Opens Home on the content server; helpers for the Home tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTests {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Storage is reported as mounted so that code checking the external storage state goes on
        // to its download paths.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Static fields outlive a single test, so they are reset here before each test sets its
        // own values.
        MyApplication.type = 3;
        MyApplication.isShowResult = false;
        MyApplication.specialAction = false;
    }

    @After
    public void tearDown() {
        // Destroying the shared instance lets the next test start from a new one.
        DatabaseUtil.destory();
    }

    static void until(Callable<Boolean> done) throws Exception {
        // At most 500 tries, 20 ms apart, which is about ten seconds of real time before giving
        // up.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            // Idling after each sleep runs on the main thread whatever worker threads posted in
            // the meantime.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition met on the last try still passes and a timeout fails
        // with "timed out".
        assertTrue("timed out", done.call());
    }

    /** Opens Home and waits for the server's ten items and the question bar. */
    static HomeActivity home() throws Exception {
        return loaded(Robolectric.buildActivity(HomeActivity.class).setup().get());
    }

    static HomeActivity loaded(final HomeActivity a) throws Exception {
        // The elevenInfo field stays null until the question data arrives.
        until(() -> items(list(a)) == 10 && field(a, "elevenInfo") != null);
        return a;
    }

    static ListView list(Activity a) {
        // The inner ListView of the pull-to-refresh wrapper, which is the view that holds the
        // adapter.
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    static int items(ListView l) {
        // Header and footer views are subtracted so that only content rows count; the result is 0
        // while no adapter is set.
        return l.getAdapter() == null ? 0 : l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    static String first(ListView l) {
        // The first content row sits at the position equal to the header count.
        Object o = items(l) > 0 ? l.getItemAtPosition(l.getHeaderViewsCount()) : null;
        // Gives "" when there is no row or it is not a Content, so startsWith checks simply fail.
        return o instanceof Content ? ((Content) o).getText() : "";
    }

    static <T> T field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    static int res(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    static Sputil sp() {
        return new Sputil(RuntimeEnvironment.getApplication(), "my_sp");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next screen the activity opened, waiting for it. */
    static Intent started(final Activity a) throws Exception {
        // peek waits without consuming the intent; get then consumes it for the caller.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits for the download to end in the installer and returns the APK's path. */
    static String installed(Activity a) throws Exception {
        Intent i = started(a);
        // This MIME type marks the intent as an APK install.
        assertEquals("application/vnd.android.package-archive", i.getType());
        return i.getData().getPath();
    }

    static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo was = cm.getActiveNetworkInfo();
        // Passing null leaves no active network.
        shadowOf(cm).setActiveNetworkInfo(info);
        return was;
    }

}
