/*
 * Robolectric tests drive GuideActivity through its pager, start button and home icon, and check
 * that a favourite from an older database shows in FavActivity. setUp starts StubServer and makes
 * paused AsyncTasks run inline. Each test then only idles the main looper to deliver results. The
 * helpers build the guide fully set up, report which drawable a page dot shows, and assert that
 * Home was opened and the guide is finishing.
 */
package com.calravo.tenqiushi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.StubServer;
import com.calravo.tenqiushi.util.Sputil;
import com.calravo.tenqiushi.vo.Content;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The guide's jobs: its pages and dots, the start button, the home icon, the older favourites. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Before
    public void setUp() throws Exception {
        // Started in each setUp, before any activity is built, since the start-button test reads a
        // profile and uid that come from this server.
        StubServer.start();
        // background tasks run as they are started; their answers wait for the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static GuideActivity guide() {
        // setup() runs create, start, post-create, resume and visible, so the pager and buttons
        // are laid out and clickable when the activity is returned.
        return Robolectric.buildActivity(GuideActivity.class).setup().get();
    }

    private static int dot(Activity a, int id) {
        ImageView dot = (ImageView) a.findViewById(id);
        // Gives the resource id the dot's drawable was inflated from, or 0 when the dot is not
        // visible. App resource ids are never 0, so a sum of two dots equal to 0 means both are
        // hidden.
        return dot.getVisibility() == View.VISIBLE ? shadowOf(dot.getDrawable()).getCreatedFromResId() : 0;
    }

    private static void openedHome(Activity from) {
        // Idling first lets a posted start or finish run before the launched intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the intent, so each call checks one launch only.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    @Test
    public void fourPagesWithTheirDotsAndNoDotsOnTheLast() {
        GuideActivity guide = guide();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // Four pages, indexes 0 to 3; index 3 is the last page.
        assertEquals(4, pager.getAdapter().getCount());
        // Jumping without smooth scroll selects the page at once, so the dots are updated before
        // the asserts read them.
        pager.setCurrentItem(1, false);
        // On page index 1 only the second dot uses the selected drawable; the first and third keep
        // the plain one.
        assertEquals(R.drawable.tech_flag, dot(guide, R.id.iv_index1));
        assertEquals(R.drawable.tech_flag_sel, dot(guide, R.id.iv_index2));
        assertEquals(R.drawable.tech_flag, dot(guide, R.id.iv_index3));
        pager.setCurrentItem(3, false);
        // On the last page the first and fourth dots both give 0, so both are hidden, and the
        // start button is shown in their place.
        assertEquals(0, dot(guide, R.id.iv_index1) + dot(guide, R.id.iv_index4));
        assertTrue(guide.findViewById(R.id.btn_start).isShown());
    }

    @Test
    public void startButtonSignsInStoresTheProfileAndUidThenOpensHome() {
        GuideActivity guide = guide();
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        guide.findViewById(R.id.btn_start).performClick();
        // Five idle passes let callbacks run in turn, each pass running what the previous one
        // posted, before the preferences are read.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The same "my_sp" preferences file that HomeTests.sp reads.
        Sputil sp = new Sputil(guide, "my_sp");
        assertTrue(sp.getValue("qq_name", "").startsWith("QQ用户"));
        assertTrue(sp.getValue("qq_profile", "").startsWith("http://"));
        // Read with a long default so that a stored long value compares above 0.
        assertTrue(sp.getValue("uid", 0L) > 0);
        openedHome(guide);
    }

    @Test
    public void homeIconAddsTheMissingShortcutAndOpensHome() {
        GuideActivity guide = guide();
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        guide.findViewById(R.id.iv_go_home).performClick();
        // Index 0 is the first broadcast sent during the test, so the shortcut must be the first
        // one the click sends.
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        // The shortcut carries the intent that it launches.
        assertNotNull(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
        openedHome(guide);
    }

    @Test
    public void olderFavouriteIsListedInFavourites() {
        // the older database, in the columns migrateDataBase reads by position
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("tenqiushi",
                Context.MODE_PRIVATE, null);
        // Thirteen columns in this order; the insert below fills each of them by position.
        old.execSQL("CREATE TABLE tenqiushi_favorite (_id INTEGER PRIMARY KEY, id TEXT, typeid TEXT, content TEXT,"
                + " title TEXT, share TEXT, comment TEXT, srcimg TEXT, thumbimg TEXT, gif TEXT, fav TEXT,"
                + " time TEXT, shareurl TEXT)");
        // Only the content column of this row is checked at the end.
        old.execSQL("INSERT INTO tenqiushi_favorite VALUES (1, '77', '3', '老版本收藏的一条', '', '5', '2', '', '', '0',"
                + " '1', '0', 'http://app.example/android/share.php?id=77')");
        // Closed so the file is released before the guide opens the same database name.
        old.close();

        // The guide is built only for its side effect of carrying the older row over; the instance
        // itself is not used.
        guide();
        Activity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
        ListView list = (ListView) fav.findViewById(R.id.fav_listview);
        // Exactly one row is listed, the one inserted into the older table.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("老版本收藏的一条", ((Content) list.getAdapter().getItem(0)).getText());
    }
}
