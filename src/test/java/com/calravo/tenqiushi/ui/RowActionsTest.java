/*
 * Exercises the row buttons of the Home and Favourites lists and the share panel they open. Home
 * is built against the stub server, and its first data row is taken once more than ten entries are
 * loaded; Favourites is built over a database seeded with at most one content. Shared static
 * helpers build Content items, install fake packages with a send-text activity, and read the stub
 * server's per-item counters by reflection. Each test clicks a view, idles the main looper, and
 * checks started Intents, toasts, panel visibility, the database or those counters.
 */
package com.calravo.tenqiushi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.calravo.tenqiushi.MyApplication;
import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.StubServer;
import com.calravo.pulltorefresh.library.PullToRefreshListView;
import com.calravo.tenqiushi.db.DatabaseUtil;
import com.calravo.tenqiushi.util.MyConstant;
import com.calravo.tenqiushi.util.Sputil;
import com.calravo.tenqiushi.vo.Content;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A Home row (MainAdapter) and a Favourites row (FavAdapter) sending their messages to the page's handler. */
@RunWith(RobolectricTestRunner.class)
public class RowActionsTest {

    /**
     * The application context, used for the database, preferences and package manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        DatabaseUtil.destory();
    }

    /** Runs the main looper until the condition holds, while network tasks and downloads finish. */
    static void until(Callable<Boolean> condition) throws Exception {
        // Up to 1000 polls of 10 ms each; ShowPhotoActivityTest reuses this method together with
        // content.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Type 2 items get a picture URL that cycles over pic1 to pic3 by id (for example, 401 % 3 + 1
     * = 3 gives pic3.png), and the thumbnail equals the picture. Other types get an empty
     * thumbnail, which the share tests rely on.
     */
    static Content content(long id, int type) {
        Content c = new Content();
        c.setId(id);
        c.setTypeID(type);
        c.setText("text " + id);
        if (type == 2) {
            c.setSrcimg("http://app.example/files/pic" + (id % 3 + 1) + ".png");
            c.setThumbimg(c.getSrcimg());
        } else {
            c.setThumbimg("");
        }
        c.setShareurl("http://app.example/android/share.php?id=" + id);
        return c;
    }

    @SuppressWarnings("unchecked")
    static int stat(long id, String type) throws Exception {
        // StubServer.start is called here for its return value, the server object whose private
        // stats map is read.
        Field f = StubServer.start().getClass().getDeclaredField("stats");
        f.setAccessible(true);
        // Keys take the form "type:id:action", with the type read from MyApplication.type; for
        // example, type 2 gives "2:401:entryplay". A missing key counts as zero.
        Integer n = ((Map<String, Integer>) f.get(StubServer.start())).get(MyApplication.type + ":" + id + ":" + type);
        return n == null ? 0 : n;
    }

    /**
     * Adds a package with the given versionCode, plus a ShareActivity that accepts ACTION_SEND of
     * text/plain in the default category, so a query for sending text finds it.
     */
    static void install(Context context, String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName share = new ComponentName(pkg, pkg + ".ShareActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // Turns the checked exception into a test failure.
            throw new AssertionError(e);
        }
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    private BasePageActivity page;
    private Content item;

    /** The Favourites page with one stored favourite, or none. */
    private BasePageActivity open(Content fav) {
        if (fav != null) {
            // Stored before the activity is built, so the list holds it on creation.
            DatabaseUtil.getInstance(app).operateFrovite(fav, true);
        }
        return page = Robolectric.buildActivity(FavActivity.class).setup().get();
    }

    private View favRow() {
        ListView list = (ListView) page.findViewById(R.id.fav_listview);
        // Builds row 0 straight from the adapter with no recycled view, rather than from the
        // list's laid-out children.
        return list.getAdapter().getView(0, null, list);
    }

    /** The first row of Home's list, once the server's items are in; item is its content. */
    private View homeRow() throws Exception {
        page = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Waits until the adapter has more than ten entries, headers included, as the sign that
        // the server's items have arrived.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 10);
        // The first entry after the header views is the first content row.
        item = (Content) list.getAdapter().getItem(list.getHeaderViewsCount());
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    private void click(View row, int id) {
        row.findViewById(id).performClick();
        // Idled so that messages the row sends to the page's handler are processed before the test
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean isFav() {
        // Finds item among the stored favourites through the equality that Content defines.
        return DatabaseUtil.getInstance(app).queryFav().contains(item);
    }

    @Test
    public void bigPictureOpensShowPhotoAndCountsEntryplay() throws Exception {
        open(content(401, 2));
        click(favRow(), R.id.iv_photo);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ShowPhotoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(401, ((Content) started.getSerializableExtra("content")).getId());
        // The counter reaches the server in the background, so the test waits for it.
        until(() -> stat(401, "entryplay") == 1);
    }

    @Test
    public void longPressMenuOffersCommentsFavouriteShareAndCopy() throws Exception {
        View row = homeRow();
        row.findViewById(R.id.tv_mainlist_text).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The menu has four entries; the test picks 0 for details, 1 for favourite and 2 for the
        // share panel.
        assertEquals(4, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(0);
        assertEquals(DetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The same menu also opens from a long press on the picture.
        row.findViewById(R.id.iv_photo).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(isFav());
        assertEquals(R.drawable.not_fav, shadowOf(((android.widget.ImageView) row.findViewById(R.id.iv_fav)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.iv_photo).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(View.VISIBLE, page.share_frame.getVisibility());
    }

    @Test
    public void favouriteToggleStoresCountsAndOpensSharePanel() throws Exception {
        // Preference set before Home is built; with it, favouriting is expected to open the share
        // panel as well.
        new Sputil(app, MyConstant.PER_FILE).setValue("shareAndFav", true);
        View row = homeRow();
        // Counter read before the tap so the wait can expect exactly one more.
        int stats = stat(item.getId(), "fav");
        click(row, R.id.ll_fav);
        assertTrue(isFav());
        assertEquals(View.VISIBLE, page.share_frame.getVisibility());
        until(() -> stat(item.getId(), "fav") == stats + 1);
        click(row, R.id.ll_fav);
        // A second tap removes the favourite again.
        assertTrue(!isFav());
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() throws Exception {
        open(content(405, 3));
        click(favRow(), R.id.ll_copy);
        assertEquals("text 405", ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void sharePanelSendsToInstalledAppsAndCloses() throws Exception {
        // Two share targets are installed. The package behind iv_share_sina is not yet installed,
        // so that button is expected to toast and close the panel.
        install(app, "com.qzone", 1);
        install(app, "com.tencent.mm", 553779202);
        View row = homeRow();
        click(row, R.id.ll_share);
        assertEquals(View.VISIBLE, page.share_frame.getVisibility());
        click(page.share_frame, R.id.iv_share_sina);
        assertEquals("没有安装新浪微博客户端，无法进行分享", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.share_frame.getVisibility());

        click(row, R.id.ll_share);
        click(page.share_frame, R.id.iv_share_qq);
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(new ComponentName("com.qzone", "com.qzone.ShareActivity"), sent.getComponent());
        // The shared text starts with the item's text, a fixed suffix and its share URL, and a
        // stream extra is attached too.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(item.getText() + " 来自十糗事" + item.getShareurl()));
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Installing the missing package makes the same button start its activity instead.
        install(app, "com.sina.weibo", 1);
        click(row, R.id.ll_share);
        click(page.share_frame, R.id.iv_share_sina);
        assertEquals("com.sina.weibo", shadowOf(page).getNextStartedActivity().getComponent().getPackageName());

        click(row, R.id.ll_share);
        click(page.share_frame, R.id.iv_share_wx);
        assertEquals(View.GONE, page.share_frame.getVisibility());
        assertEquals("没有安装新浪微博客户端，无法进行分享", ShadowToast.getTextOfLatestToast());

        click(row, R.id.ll_share);
        // Back and a tap on the panel itself each close the panel.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, page.share_frame.getVisibility());
        click(row, R.id.ll_share);
        page.share_frame.performClick();
        assertEquals(View.GONE, page.share_frame.getVisibility());
    }

    /** Qzone's share of an item after a thumbnail of the picture item was cached (as the image loader names it). */
    private Uri sharedAfterAPicture(Content c) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        install(app, "com.qzone", 1);
        open(null);
        Content picture = content(402, 2);
        // An empty file at cacheDir/<hash code of the thumbnail URL> is enough for the share to
        // find a cached thumbnail.
        assertTrue(new File(app.getCacheDir(), "" + picture.getThumbimg().hashCode()).createNewFile());
        page.qqQzoneShare(picture);
        // The first share's Intent is discarded; it only sets up whatever state a later share
        // could reuse.
        shadowOf(page).getNextStartedActivity();
        page.qqQzoneShare(c);
        // Returns the stream of the second share only.
        return shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void anItemWithoutThumbnailSharesTheIconNotTheLastPicture() throws Exception {
        // Expects an android.resource URI, which means an app resource rather than the earlier
        // picture's file.
        assertEquals("android.resource", sharedAfterAPicture(content(403, 3)).getScheme());
    }

    @Test
    public void aCachedThumbnailIsSharedFromTheSdCardFolder() throws Exception {
        Uri shared = sharedAfterAPicture(content(402, 2));
        // The cached thumbnail is expected to be copied under ten/cache on external storage and to
        // exist there.
        assertTrue(shared.getPath().startsWith(Environment.getExternalStorageDirectory().getPath() + "/ten/cache/"));
        assertTrue(new File(shared.getPath()).exists());
    }
}
