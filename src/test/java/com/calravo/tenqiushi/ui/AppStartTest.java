/*
 * Drives the app's launch flow under Robolectric with native graphics so that each screen can be
 * drawn to a PNG. launch() builds Splash from a launcher intent and advances the main looper's
 * clock by a second. follow() checks that the previous screen started the expected class and
 * builds that screen from the started intent. idle() alternates real sleeps with main-looper
 * drains, so answers from background network work reach the UI. The test launches twice: the first
 * launch goes through the guide's start button to Home, and the second must reach Home directly,
 * where waitForItems polls for the server's list.
 */
package com.calravo.tenqiushi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.StubServer;
import com.calravo.tenqiushi.vo.Content;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README "## Start"): the launcher opens SplashActivity; on a first start it leads to the guide, whose
 * start button signs in and opens Home; started again, Splash shows the weekly picture and opens Home with the
 * server's ten items of today's type. Each screen is printed with its visible text and drawn to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // Makes Environment report external storage as mounted for any code under test that checks
        // its state before using it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void firstStartShowsGuideThenLaterStartShowsHomeWithTheServersItems() throws Exception {
        Activity guide = follow(launch(), GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        show(guide);
        // Jumps to pager page index 3 without a smooth scroll, then drains the looper so the page
        // change is handled before the start button is clicked.
        pager.setCurrentItem(3, false);
        idle();
        guide.findViewById(R.id.btn_start).performClick();
        // Polls until the guide has started a screen (up to 100 idle rounds, about 20 s); the
        // start button's sign-in answers asynchronously, so following at once would find no
        // intent.
        waitFor(guide);
        follow(guide, HomeActivity.class);

        // The first launch had to pass through the guide; a fresh Splash in the same test must now
        // go straight to Home.
        Activity home = follow(launch(), HomeActivity.class);
        ListView list = waitForItems(home);
        // the pull-to-refresh header row and the question bar footer stand around the items
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        show(home);
        // Walks only the positions between headers and footers; i minus the header count plus one
        // numbers the items from 1, so with one header, position 1 prints as item 1.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            Content item = (Content) list.getItemAtPosition(i);
            System.out.println("  item " + (i - list.getHeaderViewsCount() + 1) + " (type " + item.getTypeID() + "): " + item.getText());
        }
    }

    /** Starts the app as the launcher does. */
    static Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.calravo.tenqiushi", SplashActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        show(splash);
        // Advances the paused main looper's clock by 1000 ms and runs everything that is due, so
        // work Splash posted with a delay of up to a second happens before the caller looks for a
        // started screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return splash;
    }

    /** Opens the screen that from has started, which must be of the given class. */
    static Activity follow(Activity from, Class<? extends Activity> cls) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // followed at most once; null means the screen started nothing.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, next).setup().get();
        // Ten idle rounds give the new screen about 2 s of real time for its background requests
        // to answer.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        return activity;
    }

    /** Lets the background network tasks finish and their answers reach the main thread. */
    static void idle() throws InterruptedException {
        // The sleep lets real background threads finish; the idle then runs the results they
        // posted. Without the sleep, idle would only run what was already queued.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Activity from) throws InterruptedException {
        // Uses peek rather than get so the intent stays queued for the follow() that comes next;
        // the loop stops after 100 rounds even if nothing was started.
        for (int i = 0; i < 100 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            idle();
        }
    }

    private static ListView waitForItems(Activity home) throws InterruptedException {
        ListView list = null;
        // Looks the list up again in each round because it may not exist or be shown yet; the loop
        // stops once the adapter holds at least 10 rows, header and footer included, or after 100
        // rounds.
        for (int i = 0; i < 100 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() < 10); i++) {
            list = findList(home.getWindow().getDecorView());
            idle();
        }
        return list;
    }

    /**
     * Depth-first search: a ListView passed in directly is returned as is, but one found among
     * children is returned only if it is shown, so hidden lists are skipped in favour of later
     * siblings.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null && list.isShown()) {
                    return list;
                }
            }
        }
        return null;
    }

    /** Prints the screen's visible text and writes it to target/screens/NAME.png. */
    static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName().replace("Activity", "");
        View decor = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(decor, text);
        System.out.println("== screen " + name + ":" + text);
        // An activity that has not been laid out has a width and height of 0, so a 480x800 bitmap
        // is used instead.
        int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // A later screen of the same class overwrites the file, as the second launch's Splash does
        // with the first's.
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void collectText(View view, StringBuilder text) {
        // Skips views that are hidden or lie wholly off screen, together with all of their
        // children, so only text a user could see is printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
