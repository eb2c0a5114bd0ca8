/*
 * Drives MoreAppActivity under Robolectric against the local stub server. setUp builds the screen
 * and waits until the list holds its rows, and each test then taps rows, scrolls or sends keys.
 * Background work is awaited by polling a condition while idling the main looper, because
 * responses and downloads finish on other threads and post back to that looper. The download
 * helper taps a row and blocks until an activity start is recorded, so two taps of the same row
 * can be compared.
 */
package com.calravo.tenqiushi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.StubServer;
import com.calravo.tenqiushi.util.MyConstant;
import com.calravo.tenqiushi.util.Sputil;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The recommended apps (apptuijian.php), their icons, and downloading one to the installer through FinalHttp. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppActivityTest {

    /**
     * The activity under test, rebuilt for each test by setUp.
     */
    private MoreAppActivity a;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Marked as mounted before the activity is created, so any storage check made during setup
        // or a download sees a mounted card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        list = (ListView) a.findViewById(R.id.moreapp_listView);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 4; // the three apps and the "more" footer
            }
        });
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds in all. It idles the main looper after
     * each sleep so that callbacks posted from worker threads run, and the final assertTrue fails
     * the test if the condition never held.
     */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private void tap(int position) {
        // Passes the position as both position and id, and uses the currently attached child, so
        // only rows that are already laid out can be tapped.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void appsWithIconsThenNoMoreOnScroll() throws Exception {
        final View row = list.getChildAt(0);
        assertEquals("小闹钟", ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("1M", ((TextView) row.findViewById(R.id.tv_app_size)).getText().toString());
        // The icon width the adapter is expected to set is the screen width divided by 5.5; for
        // example, a 480 px wide screen gives (int) 87.27 = 87.
        final int width = (int) (a.getResources().getDisplayMetrics().widthPixels / 5.5f);
        // Waits for the width change, which marks the icon as loaded and sized, before the
        // drawable is checked.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return row.findViewById(R.id.iv_app_icon).getLayoutParams().width == width;
            }
        });
        assertTrue(((ImageView) row.findViewById(R.id.iv_app_icon)).getDrawable() != null);

        list.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        // setSelection does not fire scroll callbacks here, so the list's own scroll listener is
        // read by reflection and told the scroll went idle at the last row. The test expects this
        // to prompt a request for more items and, with none left, the no-more-data toast.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "没有更多的数据了".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // With the footer excluded there are still three apps, so the empty next page added
        // nothing.
        assertEquals(3, list.getCount() - list.getFooterViewsCount());
    }

    @Test
    public void installedAppIsSaidSo() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.tenapps.clock";
        // Registers the first row's package as installed, so tapping that row should toast instead
        // of downloading.
        shadowOf(a.getPackageManager()).installPackage(info);
        tap(0);
        assertEquals("你已经安装了此应用", ShadowToast.getTextOfLatestToast());
        // No activity start was recorded, meaning no install Intent was produced.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void appIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        // Taken before the download so that its max and progress can be checked once the download
        // completes.
        ProgressBar progress = (ProgressBar) list.getChildAt(1).findViewById(R.id.progress);
        Intent install = download(1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("com.example.tenapps.notes.apk", apk.getName());
        // Progress is expected to count bytes: both max and final progress equal the file length.
        assertEquals(apk.length(), progress.getMax());
        assertEquals(apk.length(), progress.getProgress());
        assertEquals(View.GONE, progress.getVisibility());

        // tapped again: the whole file is there, the resumed download is refused (416) and the file is installed
        assertEquals(install.getData(), download(1).getData());
    }

    @Test
    public void aDownloadFlagLeftByAKilledProcessDoesNotBlockTheApp() throws Exception {
        // Leaves the per-package downloading flag set to true in preferences before the tap; the
        // test expects the download to proceed anyway and reach the installer.
        new Sputil(a, MyConstant.PER_FILE).setValue("com.example.tenapps.notes", true); // as the old code left it
        assertEquals(Intent.ACTION_VIEW, download(1).getAction());
    }

    @Test
    public void onlyBackClosesTheScreen() throws Exception {
        // Menu is handled without finishing the activity; only Back finishes it.
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    /**
     * Uses peekNextStartedActivity while waiting so the recorded start stays queued.
     * getNextStartedActivity then removes it, which leaves the queue empty for a second call.
     */
    private Intent download(int position) throws Exception {
        tap(position);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(a).getNextStartedActivity();
    }
}
