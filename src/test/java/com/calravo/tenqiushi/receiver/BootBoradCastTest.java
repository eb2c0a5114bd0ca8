/*
 * Robolectric tests of the three BootBoradCast receivers, the ones in the receiver package, the
 * root package and the model package. startedServices runs queued work on the main looper, then
 * takes every service start recorded for the application. It reduces each to its simple class name
 * and sorts the names, so start order does not matter. The tests compare which services start on
 * boot and on another action.
 */
package com.calravo.tenqiushi.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootBoradCastTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<String> startedServices() {
        // Runs broadcasts still queued on the main looper before counting service starts.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        // Each getNextStartedService call takes one recorded start, so this drains them all, and a
        // later call starts from an empty list.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // The greedy pattern removes everything up to the last dot, for example leaving
            // "PushMessageService" from its full class name.
            names.add(i.getComponent().getClassName().replaceFirst(".*\\.", ""));
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void bootCompletedReachesTheThreeDeclaredReceiversAndStartsTheirServices() {
        // Reaches every receiver declared for boot: three starts of PushMessageService and two of
        // BehindServiceTask in total.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        // receiver/ starts the push service; the root and model/ receivers start BehindServiceTask and it
        assertEquals(Arrays.asList("BehindServiceTask", "BehindServiceTask",
                "PushMessageService", "PushMessageService", "PushMessageService"), startedServices());
    }

    @Test
    public void onlyTheModelReceiverStartsItsServicesForAnotherAction() {
        Intent other = new Intent(Intent.ACTION_TIME_TICK);
        // Calls onReceive directly with a non-boot action; these two receivers start nothing for
        // it.
        new BootBoradCast().onReceive(app, other);
        new com.calravo.tenqiushi.BootBoradCast().onReceive(app, other);
        assertEquals(Collections.emptyList(), startedServices());

        // The model-package receiver starts both services whatever the action.
        new com.calravo.tenqiushi.model.BootBoradCast().onReceive(app, other);
        assertEquals(Arrays.asList("BehindServiceTask", "PushMessageService"), startedServices());
    }
}
