/*
 * Opens ShowPhotoActivity with a content and a position extra, then checks how the screen fetches
 * and shows the picture. The cached file for a URL is cacheDir/<URL hashCode>, and start deletes
 * it before building, so each test downloads afresh from the stub server or a local socket. Tests
 * wait with RowActionsTest.until for the image or web view to become visible, then click save,
 * share, refresh or back. start only builds the activity, shown also waits for the picture, and
 * click idles the main looper after the tap.
 */
package com.calravo.tenqiushi.ui;

import static com.calravo.tenqiushi.ui.RowActionsTest.content;
import static com.calravo.tenqiushi.ui.RowActionsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.StubServer;
import com.calravo.tenqiushi.db.DatabaseUtil;
import com.calravo.tenqiushi.util.GravatarUtils;
import com.calravo.tenqiushi.vo.Content;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** ShowPhotoActivity opened with the Intent BasePageActivity builds for a row's picture (message 18). */
@RunWith(RobolectricTestRunner.class)
public class ShowPhotoActivityTest {

    private ShowPhotoActivity a;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Mounted so that saving to ten/image on external storage can be checked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        DatabaseUtil.destory();
    }

    private File cached(Content c) {
        // The decimal String.hashCode of the srcimg URL, which may be negative, names the file the
        // loader is expected to write.
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "" + c.getSrcimg().hashCode());
    }

    private ShowPhotoActivity start(Content c) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPhotoActivity.class);
        intent.putExtra("content", c);
        intent.putExtra("position", 1);
        // Deleted before the build so that no earlier test's file counts as already downloaded.
        cached(c).delete();
        return a = Robolectric.buildActivity(ShowPhotoActivity.class, intent).setup().get();
    }

    private ShowPhotoActivity shown(Content c) throws Exception {
        start(c);
        until(() -> a.findViewById(R.id.show_image).getVisibility() == View.VISIBLE);
        return a;
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void largePictureIsDownloadedAndShownZoomable() throws Exception {
        Content c = content(501, 2);
        shown(c);
        ImageView image = (ImageView) a.findViewById(R.id.show_image);
        assertNotNull(image.getDrawable());
        // The MATRIX scale type marks the zoomable display.
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        assertEquals(View.GONE, a.findViewById(R.id.show_loading).getVisibility());
        assertTrue(cached(c).length() > 0);
    }

    @Test
    public void gifIsShownInTheWebView() throws Exception {
        Content c = content(502, 2);
        // A gif flag and a .gif URL send the picture to the web view, whose loaded HTML must
        // mention the cached file's path.
        c.setGif(1);
        c.setSrcimg("http://app.example/files/pic4.gif");
        start(c);
        WebView web = (WebView) a.findViewById(R.id.show_webview);
        until(() -> web.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(cached(c).toString()));
    }

    @Test
    public void refreshDownloadsAgain() throws Exception {
        Content c = content(503, 2);
        shown(c);
        a.findViewById(R.id.show_refresh).performClick();
        // Refresh hides the image at once, before any download finishes, and shows it again later.
        assertEquals(View.GONE, a.findViewById(R.id.show_image).getVisibility());
        until(() -> a.findViewById(R.id.show_image).getVisibility() == View.VISIBLE);
        assertTrue(cached(c).exists());
    }

    @Test
    public void saveCopiesToThePicturesFolder() throws Exception {
        File images = new File(Environment.getExternalStorageDirectory(), "ten/image");
        for (long id = 504; id <= 505; id++) { // two pictures of one folder are two files
            Content c = content(id, 2);
            shown(c);
            click(R.id.show_save);
            // Saved files are named by GravatarUtils.getHash of the URL plus .jpg and must match
            // the cached size. Ids 504 and 505 give pic1 and pic2 (504 % 3 + 1 = 1, 505 % 3 + 1 =
            // 2), so the URLs differ.
            assertEquals(cached(c).length(), new File(images, GravatarUtils.getHash(c.getSrcimg()) + ".jpg").length());
        }
        assertEquals(2, images.list().length);
    }

    @Test
    public void saveOfAPictureNotYetDownloadedSaysWhy() throws Exception {
        shown(content(507, 2)); // an earlier picture was downloaded
        // After network(null), saving the next picture, whose cache file was just deleted, is
        // expected to fail with a toast.
        HomeTests.network(null);
        start(content(508, 2));
        click(R.id.show_save);
        assertEquals("当前网络不可用，保存图片失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensThePanel() throws Exception {
        shown(content(505, 2));
        click(R.id.show_share);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_share_frame).getVisibility());
    }

    @Test
    public void backRemovesAPartialDownload() throws Exception {
        // a picture server that sends the first bytes of the picture and then waits
        ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Holds the accepted socket so it can be closed after the checks.
        Socket[] peer = new Socket[1];
        new Thread(() -> {
            try {
                peer[0] = slow.accept();
                // Announces 1000 bytes but sends ten and leaves the connection open, so the
                // download stays unfinished.
                peer[0].getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789".getBytes());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }).start();
        Content c = content(506, 2);
        c.setSrcimg("http://127.0.0.1:" + slow.getLocalPort() + "/big.png");
        start(c);
        // Waits, without idling the looper, until the partial file has bytes.
        for (int i = 0; i < 500 && cached(c).length() == 0; i++) {
            Thread.sleep(10);
        }
        assertTrue(cached(c).exists());
        click(R.id.show_back);
        assertTrue(a.isFinishing());
        // Back must finish the activity and delete the incomplete file.
        assertFalse(cached(c).exists());
        // Closed only at the end, so the response never completes during the test.
        peer[0].close();
        slow.close();
    }
}
