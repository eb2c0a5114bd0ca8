/*
 * Drives SplashActivity under Robolectric against the stub server. External storage is mounted and
 * the app's stored version is set, so the launch is not a first start. weekIn moves the JVM
 * default time zone to shift the local clock by whole days, and restoreClock puts the saved zone
 * back after each test. Cached weekly pictures live under external storage as
 * ten/cache/logo<week>.png.
 */
package com.calravo.tenqiushi.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;

import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.StubServer;
import com.calravo.tenqiushi.util.ActivityUtil;
import com.calravo.tenqiushi.util.DateTimeUtils;
import com.calravo.tenqiushi.util.MyConstant;
import com.calravo.tenqiushi.util.Sputil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Splash on a later start: the weekly picture fetched a week ahead and shown in its week, else the logo. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Captured when the test instance is built, before any weekIn call, so later tests in the same
     * JVM don't inherit a shifted clock.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AsyncTask background work then runs inline on the calling thread, so its effects are
        // visible to assertions right after splash() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // not a first start: the guide has been passed
        new Sputil(RuntimeEnvironment.getApplication(), "my_sp").setValue(MyConstant.VERSION,
                ActivityUtil.getVersionCode(RuntimeEnvironment.getApplication()));
    }

    @After
    public void restoreClock() {
        TimeZone.setDefault(zone);
    }

    /** Moves the local clock, which DateTimeUtils reads through Calendar, by days; answers its week. */
    private static int weekIn(int days) {
        // The raw offset is the days in milliseconds: days = 7 gives 604800000 ms, a zone a week
        // ahead of UTC.
        TimeZone.setDefault(new SimpleTimeZone(days * 86400000, "+" + days + "d"));
        return DateTimeUtils.getWeekNum();
    }

    private static File cached(int week) {
        return new File(Environment.getExternalStorageDirectory(), "ten/cache/logo" + week + ".png");
    }

    private static Activity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void pictureServedThisWeekIsShownNextWeek() throws Exception {
        int days = 0;
        // The right-hand call runs last, so the clock ends at the offset being tried. If weekIn(0)
        // were 52 and weekIn(7) were 1, days would become -7 and the pair would be checked again.
        while (weekIn(days + 7) != weekIn(days) + 1) {
            days -= 7; // a week whose next one is in the same year
        }
        int week = weekIn(days);
        cached(week).getParentFile().mkdirs();
        Files.copy(new File("stubs/server/files/pic1.png").toPath(), cached(week - 1).toPath());
        splash();
        assertFalse(cached(week - 1).exists()); // last week's is removed
        // Asks the stub server directly for the week + 1 picture, with the week as JSON in the
        // data parameter; equal bytes prove the splash stored next week's picture under that week.
        InputStream in = new URL("http://app.example/android/showpic.php?data="
                + URLEncoder.encode("{\"week\":" + (week + 1) + "}", "UTF-8")).openStream();
        assertArrayEquals(in.readAllBytes(), Files.readAllBytes(cached(week + 1).toPath()));
        in.close();

        // next week, with the week after already fetched as a picture of another size
        weekIn(days + 7);
        Files.copy(new File("stubs/server/files/pic1.png").toPath(), cached(week + 2).toPath());
        Bitmap shown = ((BitmapDrawable) splash().findViewById(R.id.rl_logo).getBackground()).getBitmap();
        Bitmap served = BitmapFactory.decodeFile(cached(week + 1).getPath());
        // Sizes are compared as "WxH" strings so a failure prints both; matching week + 1's file
        // shows the splash took the current week's picture, not the one cached for the week after.
        assertEquals(served.getWidth() + "x" + served.getHeight(), shown.getWidth() + "x" + shown.getHeight());
    }

    @Test
    public void emptyPictureGivesTheLogoThenHomeAfterTheDelay() throws Exception {
        // The clock is not shifted here, so this is the week in the default zone.
        int week = DateTimeUtils.getWeekNum();
        cached(week).getParentFile().mkdirs();
        // An existing but zero-byte picture for this week; the splash must show the logo instead
        // and delete the file.
        new FileOutputStream(cached(week)).close();
        Activity splash = splash();
        assertEquals(R.drawable.logo,
                shadowOf(splash.findViewById(R.id.rl_logo).getBackground()).getCreatedFromResId());
        assertFalse(cached(week).exists());
        // Nothing has started after 900 ms of main-looper time and Home has after 100 ms more, so
        // the delay falls after 900 ms and no later than 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
