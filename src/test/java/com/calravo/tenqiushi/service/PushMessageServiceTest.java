/*
 * Robolectric test of PushMessageService's once-a-day notification, driven by minute-tick
 * broadcasts with AsyncTasks run inline. Each tick triggers a check against the open date and time
 * stored in "my_sp", and a notification is posted when the conditions hold. The test changes these
 * values between ticks to check each case. It also checks the notification's text and open intent,
 * the stored event key, and that a push_date from an earlier day allows one more push.
 */
package com.calravo.tenqiushi.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calravo.tenqiushi.StubServer;
import com.calravo.tenqiushi.ui.SplashActivity;
import com.calravo.tenqiushi.util.DateTimeUtils;
import com.calravo.tenqiushi.util.Sputil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Sends the minute tick; the request it may start runs to its end before this returns. */
    private List<Notification> tick() {
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Runs the tick and any work it posts before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void postsTheServerMessageOnceADayFromTheOpeningTimeOn() throws Exception {
        while (java.time.LocalTime.now().getSecond() >= 55) {
            Thread.sleep(100); // the minute (and day) set below must still be the service's when it ticks
        }
        StubServer.start();
        // AsyncTasks run at once on the calling thread, so a request started by a tick finishes
        // inside tick().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Creates the service and delivers a start command before any tick is sent.
        Robolectric.buildService(PushMessageService.class).create().startCommand(0, 1);
        // The same preferences file the service reads.
        Sputil sp = new Sputil(app, "my_sp");

        assertEquals("the day the app was opened", 0, tick().size());
        // 86400000 ms is one day, so the open date becomes yesterday.
        sp.setValue("openDate", DateTimeUtils.getYMD() - 86400000L);
        // 60000 ms is one minute, so the opening time is a minute ahead of now.
        sp.setValue("openTime", DateTimeUtils.getHM() + 60000L);
        assertEquals("a day later, a minute before the opening time", 0, tick().size());

        // The opening time becomes the current minute, so this tick posts.
        sp.setValue("openTime", DateTimeUtils.getHM());
        List<Notification> posted = tick();
        assertEquals(1, posted.size());
        assertEquals("今天的十句话更新了:新的一天，新的十句话、十张图和十件趣事。", posted.get(0).tickerText);
        // The notification's tap intent opens SplashActivity.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("the opened-from-push event, under the key Splash reads", "push_content_3",
                sp.getValue("push_content_3", ""));
        // Reads the next recorded service start, which is AppSystemService.
        assertEquals("AppSystemService kept running", AppSystemService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Cancelling empties the shadow list, so the next count holds only notifications posted by
        // that tick.
        manager.cancelAll();
        assertEquals("once a day", 0, tick().size());
        // Setting an earlier push date makes today count as not yet pushed.
        sp.setValue("push_date", "19700101");
        assertEquals("a new day allows one more", 1, tick().size());
    }
}
