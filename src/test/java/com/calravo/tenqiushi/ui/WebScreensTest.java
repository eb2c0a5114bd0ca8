/*
 * Opens MyWebViewActivity with a webTitle extra and the page address as the Intent's data, and
 * LocationWebActivity with a jumpurl extra. It then checks the address each WebView loaded and the
 * text of tv_web_title.
 */
package com.calravo.tenqiushi.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.calravo.tenqiushi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web screens opened with the Intents their callers build: Home's editor button and MainActivity's link. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * Reports a page title through the WebView's chrome client, as a loaded page would, so the
     * test can see whether the screen's title follows the page or keeps its own.
     */
    private static ShadowWebView pageTitled(Activity a, String pageTitle) {
        WebView web = (WebView) a.findViewById(R.id.wv_web);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, pageTitle); // the page's <title>, as the engine reports it
        return shadowOf(web);
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_web_title)).getText().toString();
    }

    @Test
    public void eachScreenLoadsItsUrlUnderItsTitle() {
        Intent editor = new Intent(RuntimeEnvironment.getApplication(), MyWebViewActivity.class);
        editor.putExtra("webTitle", "编辑推荐");
        editor.setData(Uri.parse("http://app.example/android/editor.php?id=7&uid=10001"));
        Activity a = Robolectric.buildActivity(MyWebViewActivity.class, editor).setup().get();
        // The editor screen keeps its Intent title: the page reported 网页, yet tv_web_title still
        // shows 编辑推荐.
        assertEquals("http://app.example/android/editor.php?id=7&uid=10001", pageTitled(a, "网页").getLastLoadedUrl());
        assertEquals("编辑推荐", title(a));

        Intent link = new Intent(RuntimeEnvironment.getApplication(), LocationWebActivity.class);
        link.putExtra("jumpurl", "http://app.example/android/editor.php?id=7");
        Activity b = Robolectric.buildActivity(LocationWebActivity.class, link).setup().get();
        // LocationWebActivity gets no title extra, so the 编辑推荐 it shows can only come from the
        // reported page title.
        assertEquals("http://app.example/android/editor.php?id=7", pageTitled(b, "编辑推荐").getLastLoadedUrl());
        assertEquals("编辑推荐", title(b));
    }
}
