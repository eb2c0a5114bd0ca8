/*
 * Tests DetailActivity, whose expandable list holds floors (top-level comments) as groups and
 * replies as their children, against the stub server. post() adds comments or replies straight to
 * the server, and logIn() writes a user into the preferences file the app reads. open() starts the
 * activity with the Intent a row builds and waits until the footer's no-more-data text is set,
 * which the tests take as the first page being in the list. view() reaches private views of the
 * activity by field name. until and content come from RowActionsTest.
 */
package com.calravo.tenqiushi.ui;

import static com.calravo.tenqiushi.ui.RowActionsTest.content;
import static com.calravo.tenqiushi.ui.RowActionsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.StubServer;
import com.calravo.tenqiushi.adapter.CommentsAdapter;
import com.calravo.tenqiushi.db.DatabaseUtil;
import com.calravo.tenqiushi.net.HttpAgent;
import com.calravo.tenqiushi.util.MyConstant;
import com.calravo.tenqiushi.util.Sputil;
import com.calravo.tenqiushi.vo.Content;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** DetailActivity opened with the Intent BasePageActivity builds for a row (message 21). */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private DetailActivity a;
    private ExpandableListView list;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        DatabaseUtil.destory();
    }

    /** A comment (reqid 0) or a reply (reqid 1 on floor acid, to backuid) posted by uid straight to the server. */
    private static JSONObject post(long id, long uid, int reqid, long acid, long backuid, String text) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("tagid", "3");
        p.put("id", id + "");
        p.put("uid", uid + "");
        p.put("content", text);
        p.put("reqid", reqid + "");
        p.put("acid", acid + "");
        p.put("backuid", backuid + "");
        // Callers read cid from the answer to get the floor that later replies point at.
        return JSON.parseObject(HttpAgent.getInstance().requestByPost("http://app.example/android/mobile/commentadd.php", p, 0)[1]);
    }

    private static void logIn(long uid) {
        // Writes openid and uid to the app's preferences; tests that post without this get the
        // login frame instead.
        Sputil sp = new Sputil(RuntimeEnvironment.getApplication(), MyConstant.PER_FILE);
        sp.setValue("openid", "OPENID" + uid);
        sp.setValue("uid", uid);
    }

    private CommentsAdapter open(Content c) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("content", c);
        intent.putExtra("position", 3);
        a = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        list = (ExpandableListView) a.findViewById(R.id.detail_listview_comments);
        until(() -> ((TextView) view("footer_no_more_data")).getText().length() > 0);
        return (CommentsAdapter) list.getExpandableListAdapter();
    }

    /** One of the page's views, the list header's and footer's too. */
    private View view(String field) {
        // Reads a private field by name, for header and footer views that are not reached through
        // findViewById.
        return ReflectionHelpers.getField(a, field);
    }

    private static JSONObject serverFloor(long id) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("tagid", "3");
        p.put("id", id + "");
        // Returns the first floor in the server's list, where the vote test reads top and buttom.
        return JSON.parseObject(HttpAgent.getInstance().requestByGet("http://app.example/android/mobile/commentlist3.php", p, 0)[1])
                .getJSONArray("list").getJSONObject(0);
    }

    private void click(View view) {
        view.performClick();
        // Drains the main looper so work the click posted has run before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(String text) {
        ((EditText) a.findViewById(R.id.detail_input_text)).setText(text);
        click(a.findViewById(R.id.detail_btn_send));
    }

    @Test
    public void headerAndFloorsWithTheNextPageOnScroll() throws Exception {
        for (int i = 1; i <= 11; i++) {
            // Eleven floors, one more than the first page holds, so the list needs a second page.
            post(306, 0, 0, 0, 0, "第" + i + "条");
        }
        CommentsAdapter adapter = open(content(306, 3));
        assertEquals("text 306", ((TextView) view("header_tv_text")).getText().toString());
        assertEquals("3", ((TextView) view("header_tv_id")).getText().toString());
        assertTrue(((TextView) view("header_tv_comments_number")).getText().toString().contains("(11条)"));
        assertEquals(10, adapter.getGroupCount());
        // Reads AbsListView's private listener field, so the idle state can be delivered without a
        // real scroll.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> adapter.getGroupCount() == 11);
        // The eleventh floor posted comes last, at group index 10, so floors are listed in the
        // order they were posted.
        assertEquals("第11条", adapter.getGroup(10).getText());
    }

    @Test
    public void postingAsksForQqLoginThenSendsTheStashedText() throws Exception {
        CommentsAdapter adapter = open(content(307, 3));
        send("先登录再说");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_qq_login).getVisibility());
        // With no user logged in, the send shows the login frame and lists nothing.
        assertEquals(0, adapter.getGroupCount());
        click(a.findViewById(R.id.bt_qq_login));
        until(() -> adapter.getGroupCount() == 1);
        // After the login button, the text typed before the login is sent as the first floor.
        assertEquals("先登录再说", adapter.getGroup(0).getText());
    }

    @Test
    public void replyToAReplyAndToAFloor() throws Exception {
        long floor = post(308, 9001, 0, 0, 0, "楼主的话").getLongValue("cid");
        // A reply by user 9002 to floor cid, addressed to the floor's author 9001.
        post(308, 9002, 1, floor, 9001, "沙发");
        logIn(9003);
        CommentsAdapter adapter = open(content(308, 3));
        assertEquals(1, adapter.getChildrenCount(0));
        // With the header at flat position 0 and floor 0 at position 1, position 2 is floor 0's
        // first reply, as the hint check that follows confirms.
        list.performItemClick(new View(a), 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) a.findViewById(R.id.detail_input_text);
        assertEquals("回复@" + adapter.getChild(0, 0).getAnickName(), input.getHint().toString());
        send("回复沙发");
        until(() -> adapter.getChildrenCount(0) == 2);
        assertEquals("回复沙发", adapter.getChild(0, 1).getAtext());
        // The new reply is addressed to the author of the reply that was tapped.
        assertEquals(adapter.getChild(0, 0).getAnickName(), adapter.getChild(0, 1).getBnickName());

        click(adapter.getGroupView(0, true, null, list).findViewById(R.id.ll_reply));
        assertEquals("回复@" + adapter.getGroup(0).getNickName(), input.getHint().toString());
        send("回复楼主");
        until(() -> adapter.getChildrenCount(0) == 3);
        // A reply started from the floor row's reply button is addressed to the floor's author.
        assertEquals(adapter.getGroup(0).getNickName(), adapter.getChild(0, 2).getBnickName());
    }

    @Test
    public void aTapOnTheHeaderDropsTheReplyAndTheTextIsANewFloor() throws Exception {
        post(303, 9001, 0, 0, 0, "楼主的话");
        logIn(9003);
        CommentsAdapter adapter = open(content(303, 3));
        click(adapter.getGroupView(0, true, null, list).findViewById(R.id.ll_reply));
        click(view("header_tv_text"));
        send("新的一楼");
        until(() -> adapter.getGroupCount() == 2);
        // A tap on the header drops the pending reply target, so the text becomes a second floor
        // at group index 1.
        assertEquals("新的一楼", adapter.getGroup(1).getText());
    }

    @Test
    public void moreRepliesOfAFloor() throws Exception {
        long floor = post(309, 9001, 0, 0, 0, "楼主").getLongValue("cid");
        for (int i = 1; i <= 7; i++) {
            post(309, 9002, 1, floor, 9001, "回复" + i);
        }
        CommentsAdapter adapter = open(content(309, 3));
        // Only 5 of the floor's 7 replies come with the first load; the last row's "more" area
        // fetches the other two.
        assertEquals(5, adapter.getChildrenCount(0));
        click(adapter.getChildView(0, 4, true, null, list).findViewById(R.id.rl_last));
        until(() -> adapter.getChildrenCount(0) == 7);
        assertEquals("回复7", adapter.getChild(0, 6).getAtext());
    }

    @Test
    public void aVoteCountsOncePerComment() throws Exception {
        // each tap's request is sent and answered before the tap returns, so the server has every vote sent
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        post(310, 9001, 0, 0, 0, "顶我");
        CommentsAdapter adapter = open(content(310, 3));
        View floor = adapter.getGroupView(0, true, null, list);
        // Two dings and then a cai on the same floor: only the first vote counts, so top is 1 and
        // buttom is 0 both in the adapter and on the server.
        click(floor.findViewById(R.id.ll_topvalue));
        click(floor.findViewById(R.id.ll_topvalue));
        click(floor.findViewById(R.id.rl_comments_floor));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_dingcai).getVisibility());
        click(a.findViewById(R.id.ll_cai));
        assertEquals(1, adapter.getGroup(0).getTop());
        assertEquals(0, adapter.getGroup(0).getButtom());
        assertEquals(1, serverFloor(310).getIntValue("top"));
        assertEquals(0, serverFloor(310).getIntValue("buttom"));
    }

    @Test
    public void headerFavouriteShareAndCopy() throws Exception {
        open(content(304, 3));
        click(view("header_btn_fav"));
        assertTrue(DatabaseUtil.getInstance(a).queryFav().contains(content(304, 3)));
        click(view("header_btn_share"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_share_frame).getVisibility());
        click(view("header_btn_copy"));
        assertEquals("text 304", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void photoAndLeaving() throws Exception {
        open(content(205, 2));
        click(view("header_iv_photo"));
        // The photo opens ShowPhotoActivity with the item passed as its content extra; the top
        // bar's menu button then finishes the screen.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowPhotoActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(started.getSerializableExtra("content"));
        click(a.findViewById(R.id.topbar_iv_menu));
        assertTrue(a.isFinishing());
    }
}
