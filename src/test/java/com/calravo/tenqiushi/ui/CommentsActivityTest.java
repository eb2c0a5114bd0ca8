/*
 * Tests the older comments screen against the stub server. setUp seeds ten type-2 items with ids
 * 201 to 210 in the database, and tearDown drops the database singleton. Helpers go straight to
 * the server through HttpAgent to add comments and to read back floor counts and votes. They open
 * the activity with the extras the host passes and drive its list: tapRow clicks a row the adapter
 * builds, idleAtTheBottom fakes a stop at the end of the list, and tasksAnswered waits for the
 * serial AsyncTask queue to drain. waitFor polls a condition with short sleeps and looper drains,
 * then asserts it.
 */
package com.calravo.tenqiushi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.StubServer;
import com.calravo.tenqiushi.db.DatabaseUtil;
import com.calravo.tenqiushi.model.Content;
import com.calravo.tenqiushi.net.HttpAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** The older comments screen, started by the host on an item saved the older way, against the content server. */
@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        List<Content> page = new ArrayList<Content>();
        // Item i gets id 200 + i and the text "item i", so open(202) shows "item 2"; only item 4
        // (id 204) is marked as a gif.
        for (int i = 1; i <= 10; i++) {
            Content c = new Content();
            c.setId(200 + i);
            c.setTypeID(2);
            c.setText("item " + i);
            c.setSrcimg("http://app.example/pic" + i + ".png");
            c.setThumbimg("http://app.example/pic" + i + ".png");
            c.setGif(i == 4 ? 1 : 0);
            page.add(c);
        }
        // Stores the page through the database helper, so the activity can find each seeded item
        // by the contentID it is opened with.
        DatabaseUtil.getInstance(RuntimeEnvironment.getApplication()).operateContentDB(page, null, 2);
    }

    @After
    public void tearDown() {
        // Drops the singleton helper so the next test's getInstance builds a fresh one instead of
        // reusing this test's state.
        DatabaseUtil.destory();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls for up to 1000 rounds of a 10 ms sleep plus a looper drain, then calls the
        // condition once more inside an assertion, so a timeout fails the test instead of passing
        // silently.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static JSONObject post(String path, JSONObject json) throws Exception {
        // Element 1 of requestByPost's result is parsed as the JSON answer body.
        return new JSONObject(HttpAgent.getInstance().requestByPost("http://app.example" + path, json.toString(), 0)[1]);
    }

    private static JSONObject serverPage(long id) throws Exception {
        // Both totalfloor (the server's comment count) and list (its comments) are read from this
        // one answer by the callers.
        return post("/android/commentlist2.php", new JSONObject().put("id", id).put("tagid", 2).put("cid", 0)
                .put("version", 1).put("utime", 0));
    }

    private static JSONArray serverComments(long id) throws Exception {
        return serverPage(id).getJSONArray("list");
    }

    private static CommentsActivity open(long id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("index", 3).putExtra("contentID", id).putExtra("from", 0).putExtra("contentTypeID", 2)
                .putExtra("if_fav", false);
        return Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
    }

    /** Taps the row of comment position (the header is list position 0), as the adapter draws it. */
    private static void tapRow(CommentsActivity a, int position) {
        ListView lv = (ListView) a.findViewById(R.id.lv_comments_list);
        // Adds one to skip the header row; a row built with no convertView carries the listeners
        // the adapter sets, so clicking it runs the same code as a tap on the screen.
        lv.getAdapter().getView(position + 1, null, lv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its end and lets it rest there, as a reader reaching the bottom does. */
    private static void idleAtTheBottom(ListView lv) {
        lv.setSelection(lv.getCount() - 1);
        // Measuring and laying out at 480x800 gives the list children and visible positions at its
        // end; without a layout the selection would not reach the listener's view of the list.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        // Nothing really scrolls in the test, so the idle state is delivered straight to the
        // activity's scroll listener.
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Waits until the tasks sent so far (they run one after another) have answered, then handles their answers. */
    private static void tasksAnswered() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // Tasks started with AsyncTask's default execute run one at a time on this executor, so
        // this latch task runs only after every earlier task has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return done.getCount() == 0;
            }
        });
        // The last task's result is posted to the main thread; this drain delivers it before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cids of the comments the list shows, each once or more. */
    private static List<String> listedCids(ListView lv) {
        List<String> cids = new ArrayList<String>();
        // The adapter also holds rows that are not comments (at least the header), and only
        // Comment items are collected; duplicates are kept so that callers can spot them by
        // comparing against a set.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof com.calravo.tenqiushi.model.Comment) {
                cids.add(((com.calravo.tenqiushi.model.Comment) item).getCid());
            }
        }
        return cids;
    }

    private static CommentsActivity openWithComments(long id, final int count) throws Exception {
        // Adds comments only until the server's total reaches count, so an item that already has
        // that many gets none.
        while (serverPage(id).getInt("totalfloor") < count) {
            post("/android/commentadd.php", new JSONObject().put("tagid", 2).put("id", id).put("uid", 7).put("txt", "c"));
        }
        final CommentsActivity a = open(id);
        final ListView lv = (ListView) a.findViewById(R.id.lv_comments_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for two rows that are not comments plus the first page of at most 10
                // comments: count 12 needs 12 rows, and count 1 needs 3.
                return lv.getAdapter().getCount() >= 2 + Math.min(count, 10);
            }
        });
        return a;
    }

    @Test
    public void itemAndCommentsShowThenTheNextPageAtTheBottom() throws Exception {
        CommentsActivity a = openWithComments(202, 12);
        assertEquals("item 2", ((TextView) a.findViewById(R.id.tv_comments_header_txt)).getText().toString());
        assertEquals("4", ((TextView) a.findViewById(R.id.tv_comments_number_id)).getText().toString());
        final ListView lv = (ListView) a.findViewById(R.id.lv_comments_list);
        // 10 comments of the first page plus 2 other rows; the two remaining comments are still on
        // the server.
        assertEquals(12, lv.getAdapter().getCount());
        idleAtTheBottom(lv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter().getCount() > 12;
            }
        });
        List<String> cids = listedCids(lv);
        assertEquals(12, cids.size());
        // The list size and the size of its set must both be 12, so the second page added exactly
        // the two missing comments and repeated none.
        assertEquals(12, new HashSet<String>(cids).size());

        // At the end of the pages (asked once more, in vain), a comment that is posted comes next, once.
        idleAtTheBottom(lv);
        // Lets the extra page request at the end finish before posting, so its answer cannot
        // arrive in the middle of the post.
        tasksAnswered();
        ((EditText) a.findViewById(R.id.et_input_txt)).setText("after the pages");
        a.findViewById(R.id.btn_send).performClick();
        tasksAnswered();
        idleAtTheBottom(lv);
        tasksAnswered();
        cids = listedCids(lv);
        assertEquals(13, new HashSet<String>(cids).size());
        // 13 distinct cids in 13 rows: the new comment was added once, not again by the later
        // bottom scroll.
        assertEquals(13, cids.size());
    }

    @Test
    public void commentIsPosted() throws Exception {
        final CommentsActivity a = open(203);
        // Reads the server's count first; the header must later show one more.
        final int before = serverComments(203).length();
        ((EditText) a.findViewById(R.id.et_input_txt)).setText("nice lake");
        a.findViewById(R.id.btn_send).performClick();
        final TextView number = (TextView) a.findViewById(R.id.tv_comments_header_number);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return number.getText().toString().equals("评论(" + (before + 1) + "条)");
            }
        });
        JSONArray all = serverComments(203);
        // The comment just posted is the last one in the server's list.
        assertEquals("nice lake", all.getJSONObject(all.length() - 1).getString("text"));

        // Posted to an empty list, the comment is listed once at the bottom.
        ListView lv = (ListView) a.findViewById(R.id.lv_comments_list);
        idleAtTheBottom(lv);
        tasksAnswered();
        assertEquals(1, listedCids(lv).size());
    }

    @Test
    public void dingAndCaiCountOncePerComment() throws Exception {
        final CommentsActivity a = openWithComments(205, 2);
        // Votes are checked as changes from the server's values before the test, rather than as
        // absolute numbers.
        final int top0 = serverComments(205).getJSONObject(0).getInt("top");
        final int buttom1 = serverComments(205).getJSONObject(1).getInt("buttom");
        View frame = a.findViewById(R.id.rl_top_frame);
        tapRow(a, 0);
        // Tapping a comment row opens the vote frame.
        assertEquals(View.VISIBLE, frame.getVisibility());
        a.findViewById(R.id.ll_ding).performClick();
        // As a user sees the +1 before tapping on: the vote's reply (tag 17) clears score, so a row tapped before it
        // is handled would lose its vote to that reply.
        final Field score = CommentsActivity.class.getDeclaredField("score");
        score.setAccessible(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !score.getBoolean(a);
            }
        });
        tapRow(a, 1);
        a.findViewById(R.id.ll_cai).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONArray all = serverComments(205);
                // A ding raises comment 0's top by one and a cai lowers comment 1's buttom by one:
                // buttom 0 becomes -1.
                return all.getJSONObject(0).getInt("top") == top0 + 1 && all.getJSONObject(1).getInt("buttom") == buttom1 - 1;
            }
        });
        tapRow(a, 0);
        a.findViewById(R.id.ll_ding).performClick();
        tasksAnswered();
        // A second ding on comment 0 leaves top at top0 + 1, so each comment counts one vote per
        // user.
        assertEquals(top0 + 1, serverComments(205).getJSONObject(0).getInt("top"));
    }

    @Test
    public void aVoteFrameClosedUnusedVotesNothing() throws Exception {
        CommentsActivity a = openWithComments(201, 12);
        final ListView lv = (ListView) a.findViewById(R.id.lv_comments_list);
        final int top0 = serverComments(201).getJSONObject(0).getInt("top");
        tapRow(a, 0);
        tapRow(a, 0);// closes it again
        // Opening and closing the frame with a second tap must not cast a vote.
        assertEquals(View.GONE, a.findViewById(R.id.rl_top_frame).getVisibility());
        idleAtTheBottom(lv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter().getCount() > 12;
            }
        });
        tapRow(a, 0);// left open while a comment is posted
        ((EditText) a.findViewById(R.id.et_input_txt)).setText("a comment");
        a.findViewById(R.id.btn_send).performClick();
        tasksAnswered();
        assertEquals(13, serverPage(201).getInt("totalfloor"));
        // The floor count rose from 12 to 13 through the post, while comment 0's top stayed the
        // same, so neither the closed frame nor the one left open voted.
        assertEquals(top0, serverComments(201).getJSONObject(0).getInt("top"));
    }

    @Test
    public void favouriteIsSaved() throws Exception {
        CommentsActivity a = open(206);
        a.findViewById(R.id.btn_fav).performClick();
        // queryFav's first entry is the item that was just favourited.
        assertEquals(206, DatabaseUtil.getInstance(a).queryFav().get(0).getId());
        ImageView icon = (ImageView) a.findViewById(R.id.iv_comments_fav);
        assertEquals(R.drawable.not_fav, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareOpensThePanelThenTheShareSheet() throws Exception {
        CommentsActivity a = open(207);
        TextView num = (TextView) a.findViewById(R.id.tv_comm_num);
        String shown = num.getText().toString();
        a.findViewById(R.id.btn_share).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_share_frame).getVisibility());
        // Opening the share panel changes the comment count text the panel shows.
        assertFalse(shown.equals(num.getText().toString()));
        a.findViewById(R.id.iv_share_wx).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.rl_share_frame).getVisibility());
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The started intent is a chooser; the send intent it wraps sits in EXTRA_INTENT, and its
        // text is the item's text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("item 7", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() throws Exception {
        CommentsActivity a = open(208);
        a.findViewById(R.id.btn_copy).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("item 8", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void photoAndGifOpenTheLargeView() throws Exception {
        CommentsActivity a = open(204);
        // Item 204 is the only seeded gif, so its play badge shows; item 209 below is not one and
        // hides it.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_comments_gif_play).getVisibility());
        a.findViewById(R.id.iv_comments_photo).performClick();
        Intent gif = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowPhotoActivity.class.getName(), gif.getComponent().getClassName());
        // The large view receives the whole Content, whose gif flag tells it what to show.
        assertEquals(1, ((Content) gif.getSerializableExtra("content")).getGif());

        a = open(209);
        assertEquals(View.GONE, a.findViewById(R.id.iv_comments_gif_play).getVisibility());
        a.findViewById(R.id.iv_comments_photo).performClick();
        assertEquals(209, ((Content) shadowOf(a).getNextStartedActivity().getSerializableExtra("content")).getId());
    }

    @Test
    public void backClosesTheShareFrameThenTheVoteFrameThenTheScreen() throws Exception {
        CommentsActivity a = openWithComments(210, 1);
        a.findViewById(R.id.btn_share).performClick();
        tapRow(a, 0);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Each back press closes only the frame on top: first share, then vote; only a third press
        // finishes the screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, a.findViewById(R.id.rl_share_frame).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_top_frame).getVisibility());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, a.findViewById(R.id.rl_top_frame).getVisibility());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }
}
