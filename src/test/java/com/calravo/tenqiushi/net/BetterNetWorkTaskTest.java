/*
 * Robolectric tests that send requests through BetterNetWorkTask against the stub server and check
 * what reaches a DataCallback Activity. run starts the task with a tag, then polls the results map
 * while idling the main looper so posted callbacks can run. It then takes the result for that tag.
 * Both tests assert that a server error and an unreadable reply each arrive as null.
 */
package com.calravo.tenqiushi.net;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calravo.tenqiushi.StubServer;
import com.calravo.tenqiushi.callback.DataCallback;
import com.calravo.tenqiushi.vo.AppInfo;
import com.calravo.tenqiushi.vo.Comment;
import com.calravo.tenqiushi.vo.MyRequest;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A request as the screens send it, through BetterNetWorkTask → NetRequest → DataHandler → HttpAgent. */
@RunWith(RobolectricTestRunner.class)
public class BetterNetWorkTaskTest {

    /** A screen that receives results by tag, as DetailActivity does. */
    public static class CallbackActivity extends Activity implements DataCallback {
        /**
         * Maps each tag to the last value delivered for it; a repeated tag overwrites the earlier
         * value.
         */
        final Map<Integer, Object> results = new HashMap<Integer, Object>();

        @Override
        public void handle(int tag, Object value) {
            results.put(tag, value);
        }
    }

    private CallbackActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before the Activity so that the app's request URLs already route to the stub.
        StubServer.start();
        activity = Robolectric.buildActivity(CallbackActivity.class).create().get();
    }

    private Object run(int tag, Object request) throws Exception {
        // The Activity is passed both as the task's context and as the first execute argument.
        new BetterNetWorkTask(activity).execute(activity, tag, request);
        // Waits at most 1000 rounds of 10 ms, about 10 seconds. Each round idles the main looper
        // so a callback posted to it runs.
        for (int i = 0; i < 1000 && !activity.results.containsKey(tag); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no result for tag " + tag, activity.results.containsKey(tag));
        // Removing the entry lets a later call with the same tag wait for a fresh result.
        return activity.results.remove(tag);
    }

    /** DetailActivity's commentadd.php params. */
    private static Map<String, String> comment(String text) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("app_key", "android");
        p.put("tagid", "3");
        p.put("uid", "0");
        p.put("id", "305");
        // Every value is a string, and the test decides the comment text.
        p.put("content", text);
        p.put("versionCode", "1");
        p.put("reqid", "0");
        p.put("acid", "0");
        p.put("backuid", "0");
        p.put("appTypeId", "3");
        return p;
    }

    @Test
    public void errorAnswerReachesTheCallbackAsNull() throws Exception {
        // An empty comment text, for which the stub replies with an error, and the callback
        // receives null.
        Object o = run(17, new NetRequest<Comment>(new MyRequest("http://app.example",
                "/android/mobile/commentadd.php", comment("")), false, Comment.class));
        assertNull(o);
    }

    @Test
    public void unreadableAnswerReachesTheCallbackAsNull() throws Exception {
        // Here the parameters are a JSON string instead of a Map; the reply cannot be read as an
        // AppInfo, so null comes back.
        assertNull(run(35, new NetRequest<AppInfo>(new MyRequest("http://events.example",
                "/mapp/huodong/action.php", "{}"), false, AppInfo.class)));
    }
}
