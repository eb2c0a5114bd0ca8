/*
 * Robolectric tests of IdoActivity, the screen listing the contents a user commented on, run
 * against StubServer through HttpAgent. setUp seeds the server once per class: it logs in one
 * user, posts eleven comments and has a second user reply to the first of them. Each test then
 * writes openid and uid into the Sputil preferences file before it builds the activity, so the
 * activity's first load uses that user. Requests finish on other threads, so waitUntil polls a
 * condition while idling the main looper. pull and scrollToEnd imitate the gestures that start a
 * refresh and a next-page load.
 */
package com.calravo.tenqiushi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravo.tenqiushi.MyApplication;
import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.StubServer;
import com.calravo.tenqiushi.db.DatabaseUtil;
import com.calravo.tenqiushi.net.HttpAgent;
import com.calravo.tenqiushi.util.MyConstant;
import com.calravo.tenqiushi.util.Sputil;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The "I do" screen: the contents the QQ user commented on (home.php), on the sign-in stand-in and the content server. */
@RunWith(RobolectricTestRunner.class)
public class IdoActivityTest {

    /**
     * Static, so the seeding in setUp runs only while it is still 0: JUnit makes a new instance
     * for each test, but every later test reuses this uid and the comments already posted for it.
     */
    private static long uid;
    private Sputil sp;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        DatabaseUtil.destory(); // the rows read the favourites: no database helper kept from another test
        sp = new Sputil(MyApplication.getInstance(), MyConstant.PER_FILE);
        if (uid == 0) { // a user who commented on 11 contents, the first of them answered by another user
            uid = login("IDOLIST");
            // Each pair is {tagid, id}: ten contents under tag 1 and one under tag 2, which makes
            // 11, so the first page shows 10 and the next page adds the 11th.
            long[][] ids = {{1, 101}, {1, 102}, {1, 103}, {1, 104}, {1, 105}, {1, 106}, {1, 107}, {1, 108},
                    {1, 109}, {1, 110}, {2, 201}};
            long first = 0;
            for (long[] id : ids) {
                long cid = post(uid, id[0], id[1], 0, 0);
                // Only the first non-zero cid is kept; a post that returns 0 leaves first at 0, so
                // the next post takes its place.
                first = first == 0 ? cid : first;
            }
            // A second user replies on the first comment's floor (acid = first) to uid; this reply
            // is the 1 on row 0's badge.
            post(login("IDOOTHER"), 1, 101, first, uid);
        }
    }

    /**
     * The form is posted to path under the base URL, and element 1 of the returned array is parsed
     * as the JSON body.
     */
    private static Map<String, Object> call(String path, Map<String, String> p) {
        return JSON.parseObject(HttpAgent.getInstance().requestByPost("http://app.example/android/mobile/" + path, p, 0)[1]);
    }

    private static long login(String openid) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("openid", openid);
        // Read through Number because fastjson yields an Integer or a Long depending on the
        // value's size.
        return ((Number) call("login.php", p).get("uid")).longValue();
    }

    /** A new comment (acid 0), or a reply on floor acid to backuid. */
    private static long post(long uid, long tagid, long id, long acid, long backuid) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("uid", uid + "");
        p.put("tagid", tagid + "");
        p.put("id", id + "");
        p.put("content", "我也来说一句");
        // reqid is "0" for a new comment and "1" for a reply, chosen by whether acid is 0.
        p.put("reqid", acid == 0 ? "0" : "1");
        p.put("acid", acid + "");
        p.put("backuid", backuid + "");
        Object cid = call("commentadd.php", p).get("cid");
        // A reply without a cid gives 0, which setUp treats as "no first comment yet".
        return cid == null ? 0 : ((Number) cid).longValue();
    }

    private static void waitUntil(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 500 rounds of 10 ms, about 5 s. Each round idles the main looper so messages
        // posted from background threads get handled.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a timeout fails with the message
        // what.
        assertTrue(what, done.call());
    }

    private static ListAdapter items(ListView list) {
        // The ListView wraps its adapter in a HeaderViewListAdapter for its header and footer;
        // unwrapping it counts data rows only. It is null until the activity sets an adapter.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static void waitForItems(final ListView list, final int n) throws Exception {
        waitUntil(n + " items", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return items(list) != null && items(list).getCount() == n;
            }
        });
    }

    /**
     * A new device id gives a user with no comments, so after login the activity must show the
     * none-yet panel.
     */
    @Test
    public void loginLeadsToNoneYetWhichLeadsHome() throws Exception {
        // a device of its own, so that the server hands this login a new uid
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("IDO-NONE-YET");
        final IdoActivity a = Robolectric.buildActivity(IdoActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_login).getVisibility());
        a.findViewById(R.id.rl_login).performClick();
        waitUntil("none yet", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.rl_no).getVisibility() == View.VISIBLE;
            }
        });
        // The login stored the server's uid in the same preferences file the test reads.
        assertTrue(sp.getValue("uid", 0L) > 0);
        assertEquals(View.GONE, a.findViewById(R.id.rl_in).getVisibility());
        a.findViewById(R.id.iv_noIdo).performClick();
        // Tapping the none-yet image starts HomeActivity and finishes this screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void listShowsRepliesBadgeAndPagesOnScrollThenRefreshes() throws Exception {
        sp.setValue("openid", "IDOLIST");
        sp.setValue("uid", uid);
        IdoActivity a = Robolectric.buildActivity(IdoActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(android.R.id.list);
        waitForItems(list, 10);
        // Row 0 is the comment answered in setUp, so its badge carries the reply count 1.
        TextView badge = (TextView) items(list).getView(0, null, list).findViewById(R.id.item_text);
        assertEquals("回复我1", badge.getText().toString());
        // Row 1 has no reply, so its badge view is hidden rather than showing 0.
        assertEquals(View.GONE, items(list).getView(1, null, list).findViewById(R.id.item_text).getVisibility());

        // The first page held 10 rows; reaching the end loads the page with the 11th.
        scrollToEnd(list);
        waitForItems(list, 11);
        // The toast is reset here so the wait below sees only a toast from the second scroll,
        // which finds no further page.
        ShadowToast.reset();
        scrollToEnd(list);
        waitUntil("no more", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return "没有更多的数据了".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // A refresh loads the first page again and replaces the list, so the count drops from 11
        // back to 10.
        pull(a);
        waitForItems(list, 10);
        assertEquals("获取数据成功", ((TextView) a.findViewById(R.id.tv_toast)).getText().toString());
    }

    @Test
    public void refreshThatFindsNothingThenScrollToEndShowsNoneYet() throws Exception {
        sp.setValue("openid", "IDOLIST");
        sp.setValue("uid", uid);
        final IdoActivity a = Robolectric.buildActivity(IdoActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(android.R.id.list);
        waitForItems(list, 10);
        // The uid changes after the first page has loaded, so the refresh below asks for a user
        // with no comments.
        sp.setValue("uid", login("IDOEMPTY")); // a user who commented on nothing
        pull(a);
        // An empty refresh clears the list to 0 rows instead of keeping the old ones.
        waitForItems(list, 0);
        scrollToEnd(list);
        waitUntil("none yet", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.rl_no).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void refusedRefreshThenScrollToEndAddsTheNextPage() throws Exception {
        sp.setValue("openid", "IDOLIST");
        sp.setValue("uid", uid);
        IdoActivity a = Robolectric.buildActivity(IdoActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(android.R.id.list);
        waitForItems(list, 10);
        sp.setValue("uid", 999999999L); // no such user: the server refuses with status 1
        pull(a);
        final View ptr = a.findViewById(R.id.pull_refresh_list);
        waitUntil("refused", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                // The pull-to-refresh view's private mRefreshing flag is read by reflection; the
                // wait ends once the refused refresh has stopped.
                return !(Boolean) ReflectionHelpers.getField(ptr, "mRefreshing");
            }
        });
        // The uid is restored; getting 11 rows after the scroll shows that the refused refresh
        // left the 10 rows and the page position as they were.
        sp.setValue("uid", uid);
        scrollToEnd(list);
        waitForItems(list, 11);
    }

    /** Pulls the list down from its top, as a finger does, and lets the refresh start. */
    private static void pull(IdoActivity a) {
        ListView list = (ListView) a.findViewById(android.R.id.list);
        // 40 scrolls of 200 px upward bring the list to its top, where a pull can start.
        for (int i = 0; i < 40; i++) {
            list.scrollListBy(-200);
        }
        View ptr = a.findViewById(R.id.pull_refresh_list);
        long t = SystemClock.uptimeMillis();
        // A touch goes down at y 10, moves to 400 and then 900, and lifts at 900: a long downward
        // drag in one gesture.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}}) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
        // Advancing the looper clock by 1600 ms runs the release animation and starts the refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    /** Shows the last row and lets the list come to rest, as a fling to the end does. */
    private static void scrollToEnd(ListView list) {
        // 40 scrolls of 200 px bring the last row into view.
        for (int i = 0; i < 40; i++) {
            list.scrollListBy(200);
        }
        // scrollListBy moves rows but reports no scroll state. So the activity's listener is read
        // from the ListView's private field and told the list is idle, which is what triggers the
        // next-page load.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
