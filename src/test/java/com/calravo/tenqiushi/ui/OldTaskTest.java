/*
 * Exercises the older request path end to end. A Caller, which is both a Context and a
 * DataCallback, is handed to BaseActivity.getDataFromTask with a numeric tag, a SparseArray of
 * Requests and a container object, and the test polls until handle replaces the Caller's sentinel
 * result. Requests are built by post, which wraps a JSON body for a path on the stub server; page
 * combines two of them under tag 2. Tags 8 and 9 then store and read back what tag 2 fetched, so
 * within one test those calls must run in that order. tearDown releases the database between
 * tests.
 */
package com.calravo.tenqiushi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.calravo.tenqiushi.StubServer;
import com.calravo.tenqiushi.callback.DataCallback;
import com.calravo.tenqiushi.db.DatabaseUtil;
import com.calravo.tenqiushi.model.Content;
import com.calravo.tenqiushi.model.Question;
import com.calravo.tenqiushi.model.Request;
import com.calravo.tenqiushi.parser.ContentParser;
import com.calravo.tenqiushi.utils.Constants;
import com.calravo.tenqiushi.utils.DownLoadUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The older screens' jobs through BaseActivity.getDataFromTask → NetWorkTask → DataMode → HttpAgent → parsers. */
@RunWith(RobolectricTestRunner.class)
public class OldTaskTest {

    private BaseActivity activity;

    /** The caller of a task: a Context and a DataCallback, as the older screens are. */
    private static class Caller extends ContextWrapper implements DataCallback {
        /**
         * Starts as the Caller itself, a value no task returns, so run can tell "not answered yet"
         * apart from an answer of null.
         */
        Object result = this;

        Caller() {
            super(RuntimeEnvironment.getApplication());
        }

        public void handle(int tag, Object object) {
            result = object;
        }
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Selects content type 2, which matches the typeid sent by page and the type checked on
        // the fetched contents.
        Constants.type = 2;
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Releases the shared database helper so the next test starts without it.
        DatabaseUtil.destory();
    }

    private Object run(int tag, SparseArray<Request> reqs, Object data) throws InterruptedException {
        return run(tag, reqs, data, false);
    }

    private Object run(int tag, SparseArray<Request> reqs, Object data, boolean get) throws InterruptedException {
        Caller caller = new Caller();
        // The last flag picks GET over POST; the other boolean is false in every call here.
        activity.getDataFromTask(caller, tag, reqs, data, false, get);
        // Polls for up to about ten seconds (1000 × 10 ms), idling the main looper so the task's
        // callback can be delivered.
        for (int i = 0; i < 1000 && caller.result == caller; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("task " + tag + " answered", caller.result != caller);
        return caller.result;
    }

    private static SparseArray<Request> post(String path, JSONObject json) {
        Request req = new Request();
        req.authority = "http://app.example";
        req.path = path;
        // The JSON travels as the request's parameter string, and post puts the single request at
        // key 0.
        req.paramers = json.toString();
        SparseArray<Request> reqs = new SparseArray<Request>();
        reqs.put(0, req);
        return reqs;
    }

    /** Tag 2: the page of type 2 (key 0) and its question with options (key 1). */
    @SuppressWarnings("unchecked")
    private SparseArray<Object> page(boolean get) throws Exception {
        SparseArray<Request> reqs = post("/android/index.php", new JSONObject().put("imei", "1").put("userflag", 0)
                .put("version", 1).put("typeid", 2).put("gender", 0));
        // Takes the quiz request out of a second post wrapper and stores it at key 1, so the keys
        // in reqs line up with the keys in objs.
        reqs.put(1, post("/android/quiz4.php", new JSONObject().put("imei", "1").put("app_key", "android")
                .put("version", "1.0").put("type", 2)).get(0));
        SparseArray<Object> objs = new SparseArray<Object>();
        // Key 0 supplies an empty list to be filled. Key 1 starts as null and is expected to come
        // back as a Question.
        objs.put(0, new ArrayList<Content>());
        objs.put(1, null);
        return (SparseArray<Object>) run(2, reqs, objs, get);
    }

    private SparseArray<Object> page() throws Exception {
        return page(false);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pageWithQuestionIsFetchedSavedAndReadBack() throws Exception {
        SparseArray<Object> datas = page();
        List<Content> contents = (List<Content>) datas.get(0);
        Question question = (Question) datas.get(1);
        assertEquals(10, contents.size());
        assertEquals(2, contents.get(0).getTypeID());
        assertNotNull(contents.get(0).getText());
        assertTrue(question.getQtype() > 0);
        // Fetching the page is also expected to store a positive uid in BaseActivity.sp.
        assertTrue(BaseActivity.sp.getLong("uid", -1) > 0);

        // Reset so that the assertion after tag 8 shows the save itself set it.
        Constants.DB_NOT_OPERATION = false;
        // Tag 8 saves the fetched data and answers with a Long that is expected to be positive.
        assertTrue((Long) run(8, null, datas) > 0);
        assertTrue(Constants.DB_NOT_OPERATION);

        // Tag 9 needs no request or container because it reads back from the database. Its
        // contents and question are then compared field by field with the fetched ones.
        SparseArray<Object> saved = (SparseArray<Object>) run(9, null, null);
        List<Content> back = (List<Content>) saved.get(0);
        assertEquals(10, back.size());
        assertEquals(contents.get(3).getId(), back.get(3).getId());
        assertEquals(contents.get(3).getText(), back.get(3).getText());
        assertEquals(contents.get(3).getComment(), back.get(3).getComment());
        Question q = (Question) saved.get(1);
        assertEquals(question.getQtitle(), q.getQtitle());
        assertEquals(question.getQtype(), q.getQtype());
        assertEquals(question.getOptions().size(), q.getOptions().size());
        assertEquals(question.getOptions().get(0).getOcontent(), q.getOptions().get(0).getOcontent());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void refusedCommentGivesNullAndTheServersMessage() throws Exception {
        Content content = ((List<Content>) page().get(0)).get(0);
        JSONObject add = new JSONObject().put("tagid", 2).put("id", content.getId()).put("uid", 5).put("txt", " ");
        // Tag 18 posts a comment whose text is blank. The expected answer is null, with the
        // server's message left in Constants.TOASTSTRING.
        assertNull(run(18, post("/android/commentadd.php", add), new Long[2]));
        assertEquals("还没有说点什么", Constants.TOASTSTRING);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pageIsFetchedByGetWithItsParameters() throws Exception {
        assertEquals(10, ((List<Content>) page(true).get(0)).size());
    }

    @Test
    public void nullListGivesNoContents() throws Exception {
        // The parser is expected to give null, not an empty list, when the list is null.
        assertNull(new ContentParser().parserJson("{\"status\":0,\"list\":null}"));
    }

    @Test
    public void hostIsFetchedByGet() throws Exception {
        SparseArray<Request> reqs = post("/", new JSONObject());
        // The host request goes to a different authority from the content requests.
        reqs.get(0).authority = "http://api.example";
        // Tag 116 fills a two-slot array with two addresses fetched by GET.
        String[] hosts = (String[]) run(116, reqs, new String[2], true);
        assertTrue(hosts[0].startsWith("http://"));
        assertTrue(hosts[1].startsWith("http://"));
    }

    @Test
    public void splashPictureAddressComesAsMessage990() throws Exception {
        final Object[] got = new Object[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                got[0] = msg.what + " " + msg.obj;
            }
        };
        // The JSON parameters sit inline in the query string, and the path follows a doubled slash
        // after the host.
        DownLoadUtil.getImagePath("http://api.example//android/showpic.php?data={\"app_key\":\"android\",\"week\":2,\"type\":2}",
                handler);
        for (int i = 0; i < 1000 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The handler records "what obj". The regex requires what to be 990 and obj to be an http
        // URL ending in .png, and the assertion message shows whatever arrived.
        assertTrue(String.valueOf(got[0]), String.valueOf(got[0]).matches("990 http://\\S+\\.png"));
    }
}
