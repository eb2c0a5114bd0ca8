/*
 * Robolectric tests of MainActivity against StubServer, one behaviour per test. Each test calls
 * start(), which builds the activity, picks male in the gender dialog and waits for the ten items
 * of the type. setUp resets static flags, and the tests change those flags in the same JVM.
 * tearDown drops the DatabaseUtil helper and any queued croutons. The helpers read views from the
 * list footer, wait for started intents and for crouton text, and idle the main looper while they
 * wait, because loads finish on background threads.
 */
package com.calravo.tenqiushi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.StubServer;
import com.calravo.tenqiushi.db.DatabaseUtil;
import com.calravo.tenqiushi.model.AppInfo;
import com.calravo.tenqiushi.model.Option;
import com.calravo.tenqiushi.model.Question;
import com.calravo.tenqiushi.net.HttpAgent;
import com.calravo.tenqiushi.util.MyConstant;
import com.calravo.tenqiushi.util.Sputil;
import com.calravo.tenqiushi.utils.Constants;
import com.calravo.tenqiushi.utils.PreferencesUtil;
import com.calravo.tenqiushi.view.MenuHorizontalScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The older home screen, started by the host against the content server: one test a job. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so that tests can drive pause and resume after start().
     */
    private ActivityController<MainActivity> host;
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The type whose items the first test expects, matching the getTypeID() of 1 it asserts.
        Constants.type = 1;
        // start() waits for this flag to be true again together with the ten items, so it begins
        // true.
        Constants.DB_NOT_OPERATION = true;
        // backOpensTheMenuThenAsksToExit sets this static to true, so every test starts with it
        // closed.
        MenuHorizontalScrollView.menuOut = false;
    }

    @After
    public void tearDown() {
        // A fresh database helper for each test, and no crouton from this test left queued where a
        // later croutonShows could match it.
        DatabaseUtil.destory();
        Crouton.cancelAllCroutons();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to a 20 s deadline. Each round advances the main looper by 100 ms and then sleeps 20
        // ms, so background threads can post their results.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !done.call(); ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** First start: the gender dialog; the choice loads the ten items of the type, which are then saved. */
    private void start() throws Exception {
        host = Robolectric.buildActivity(MainActivity.class).setup();
        a = host.get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.iv_male).performClick();
        // Both conditions must hold: ten items loaded and the database work that follows the load
        // finished.
        waitFor(() -> a.contents.size() == 10 && Constants.DB_NOT_OPERATION);
    }

    private View footer(int id) {
        // The footer is the adapter's last position. HeaderViewListAdapter returns the footer view
        // itself there, so clicks and text act on the live footer.
        HeaderViewListAdapter list = (HeaderViewListAdapter) MainActivity.mylist.getAdapter();
        return list.getView(list.getCount() - 1, null, MainActivity.mylist).findViewById(id);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the next screen or intent that the activity starts. */
    private Intent started() throws Exception {
        ShadowActivity shadow = shadowOf(a);
        // peek waits without taking the intent; getNextStartedActivity then takes it, so the next
        // call sees the next intent.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    private void croutonShows(String text) throws Exception {
        // Croutons are drawn inside this group. Matching only the start of the text lets a longer
        // message with that prefix count.
        ViewGroup group = (ViewGroup) a.findViewById(R.id.alternate_view_group);
        waitFor(() -> {
            View toast = group.findViewById(R.id.tv_toast);
            return toast != null && ((TextView) toast).getText().toString().startsWith(text);
        });
    }

    @Test
    public void genderChoiceLoadsTheTenItemsOfTheType() throws Exception {
        start();
        // The male choice stored gender 1; the default 3 would come back only if nothing had been
        // stored.
        assertEquals(1, BaseActivity.sp.getInt("gender", 3));
        assertEquals(1, a.contents.get(0).getTypeID());
        View row = a.adapter.getView(0, null, MainActivity.mylist);
        assertEquals(a.contents.get(0).getText(), text(row, R.id.tv_mainlist_txt));
        croutonShows("成功精选");
    }

    @Test
    public void offlineTheItemsComeFromTheDatabaseWithTheNetworkNotice() throws Exception {
        start();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        PreferencesUtil.clearChangeTag(a);
        // With contents emptied, the wait for 10 items can pass only after the words-tab click has
        // refilled them, here from the database.
        a.contents.clear();
        a.findViewById(R.id.fl_words).performClick();
        waitFor(() -> a.contents.size() == 10);
        croutonShows("网络不给力，更新失败:(");
    }

    @Test
    public void guessIsChecked() throws Exception {
        start();
        // Committing with an empty box shows the enter-an-answer prompt, not a verdict.
        footer(R.id.tv_commit).performClick();
        assertEquals("请输入答案", ((TextView) footer(R.id.tv_comment)).getText().toString());
        ((EditText) footer(R.id.et_entry_answer)).setText("雨");
        footer(R.id.tv_commit).performClick();
        assertEquals("恭喜您，答对了!分享给朋友吧!", ((TextView) footer(R.id.tv_comment)).getText().toString());
    }

    @Test
    public void guessTypedIntoTheSecondBoxIsChecked() throws Exception {
        start();
        // Tapping the first box brings up the second box, and commit then checks the text typed
        // there.
        footer(R.id.et_entry_answer).performClick();
        ((EditText) footer(R.id.et_entry_answer2)).setText("雨");
        footer(R.id.tv_commit).performClick();
        assertEquals("恭喜您，答对了!分享给朋友吧!", ((TextView) footer(R.id.tv_comment)).getText().toString());
    }

    /** Saves the day's items of words with this quiz, then shows them as the database holds them. */
    private void showQuiz(Question q) throws Exception {
        // The current contents are saved together with q; the words-tab click reads them back, and
        // the wait ends when the footer title equals q's title.
        DatabaseUtil.getInstance(a).operateContentDB(a.contents, q, 1);
        a.findViewById(R.id.fl_words).performClick();
        waitFor(() -> q.getQtitle().equals(((TextView) footer(R.id.tv_question_tittle)).getText().toString()));
    }

    @Test
    public void testOfThreeOptionsShowsThemAndAfterSharingTheirAnswers() throws Exception {
        start();
        Question q = new Question();
        // Quiz type 5 with three options. The assertions below expect option c to show the third
        // text and option d to be hidden.
        q.setQtype(5);
        q.setQtitle("三选一");
        q.setOptions(new ArrayList<Option>());
        for (String s : new String[] { "甲", "乙", "丙" }) {
            Option o = new Option();
            o.setOcontent(s);
            o.setOcomment(s + "!");
            q.getOptions().add(o);
        }
        showQuiz(q);
        assertEquals("丙", ((TextView) footer(R.id.rb_option_c)).getText().toString());
        assertEquals(View.GONE, footer(R.id.rb_option_d).getVisibility());
        footer(R.id.bt_share).performClick();
        ShadowLooper.idleMainLooper();
        // After sharing, a pause and resume make the footer show each option's comment joined by
        // blank lines: 甲!, 乙! and 丙! give "甲!\n\n乙!\n\n丙!".
        host.pause().resume();
        assertEquals("甲!\n\n乙!\n\n丙!", ((TextView) footer(R.id.tv_comment)).getText().toString());
    }

    @Test
    public void failedAppDownloadCanBeTriedAgain() throws Exception {
        start();
        Question q = new Question();
        q.setQtype(6);
        q.setQtitle("好玩的应用");
        q.setSpiclink("http://app.example/files/pic3.png");
        // The test expects this download to fail.
        q.setSlink("http://app.example/files/gone.apk");
        showQuiz(q);
        footer(R.id.bt_share).performClick();
        waitFor(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the progress panel is hidden. A second click shows it again, so the
        // failed download can be started once more, and the panel hides again when that attempt
        // ends.
        assertEquals(View.GONE, footer(R.id.ll_pb).getVisibility());
        footer(R.id.bt_share).performClick();
        assertEquals(View.VISIBLE, footer(R.id.ll_pb).getVisibility());
        waitFor(() -> footer(R.id.ll_pb).getVisibility() == View.GONE);
    }

    @Test
    public void bottomTabLoadsPicturesWhoseTestShowsItsAnswersAfterSharing() throws Exception {
        start();
        a.findViewById(R.id.fl_pics).performClick();
        waitFor(() -> a.contents.size() == 10 && a.contents.get(0).getTypeID() == 2);
        // An option is chosen before sharing, and the share text must contain the question title.
        footer(R.id.rb_option_b).performClick();
        footer(R.id.bt_share).performClick();
        ShadowLooper.idleMainLooper();
        // The started intent wraps the share intent in EXTRA_INTENT, so the share text is read
        // from the inner intent.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(text(footer(R.id.ll_question), R.id.tv_question_tittle)));
        host.pause().resume();
        assertTrue(((TextView) footer(R.id.tv_comment)).getText().toString().contains("\n\n"));
    }

    @Test
    public void menuRowLoadsThingsWhoseAppFormDownloadsAndInstalls() throws Exception {
        start();
        // This menu row loads type 3, whose footer button offers free download and install.
        a.findViewById(R.id.ll_leftmenu_option_frame3).performClick();
        waitFor(() -> a.contents.size() == 10 && a.contents.get(0).getTypeID() == 3);
        assertEquals("免费下载安装", ((TextView) footer(R.id.bt_share)).getText().toString());
        footer(R.id.bt_share).performClick();
        Intent install = started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must not be empty and must be readable by others, so the installer
        // can open it, but not writable by others.
        assertTrue(new File(install.getData().getPath()).length() > 0);
        Set<PosixFilePermission> mode = Files.getPosixFilePermissions(new File(install.getData().getPath()).toPath());
        assertTrue(mode.contains(PosixFilePermission.OTHERS_READ));// for the installer
        assertFalse(mode.contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void editorFormOpensItsPage() throws Exception {
        start();
        Question q = new Question();
        // Type 7 is the editor form: its button text comes from qtext, and the tap must open
        // LocationWebActivity with slink passed as jumpurl.
        q.setQtype(7);
        q.setQtitle("编辑推荐");
        q.setQtext("去看看");
        q.setQicon("http://app.example/files/editor.png");
        q.setSpiclink("http://app.example/files/pic3.png");
        q.setSlink("http://app.example/android/editor.php?id=7");
        DatabaseUtil.getInstance(a).operateContentDB(a.contents, q, 1);
        a.findViewById(R.id.fl_words).performClick();
        waitFor(() -> "去看看".equals(((TextView) footer(R.id.bt_editor_button)).getText().toString()));
        footer(R.id.bt_editor_button).performClick();
        Intent page = started();
        assertEquals(LocationWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(q.getSlink(), page.getStringExtra("jumpurl"));
    }

    @Test
    public void pullingTheHeaderRefreshes() throws Exception {
        start();
        // Touches go straight to the list: down at y 100, moves to 250 and 400, up at 400, a 300
        // px pull on the header.
        MainActivity.mylist.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        MainActivity.mylist.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 250, 0));
        MainActivity.mylist.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 400, 0));
        MainActivity.mylist.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, 400, 0));
        croutonShows("已精选");
        View header = ((HeaderViewListAdapter) MainActivity.mylist.getAdapter()).getView(0, null, MainActivity.mylist);
        // Once the refresh crouton appears, the header is collapsed back to height 0.
        assertEquals(0, header.getLayoutParams().height);
    }

    @Test
    public void menuRowsOpenTheNicknameFavouritesAndMoreAppsScreens() throws Exception {
        start();
        TextView bangding = (TextView) a.findViewById(R.id.tv_leftmenu_bangding);
        a.findViewById(R.id.ll_leftmenu_bangding).performClick();
        // The binding row switches its text to the log-out label after the binding.
        waitFor(() -> "注销QQ".contentEquals(bangding.getText()));
        // A row's comments, opened and left, keep the QQ binding.
        a.adapter.getView(0, null, MainActivity.mylist).findViewById(R.id.ll_comment).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult comments = shadowOf(a).getNextStartedActivityForResult();
        // The comments screen is built from the started intent and run through its whole lifecycle
        // before the result returns, so the binding must survive it.
        Robolectric.buildActivity(CommentsActivity.class, comments.intent).setup().pause().stop().destroy();
        shadowOf(a).receiveResult(comments.intent, Activity.RESULT_OK, null);
        a.findViewById(R.id.ll_menu_nick_frame).performClick();
        ShadowActivity.IntentForResult reg = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RegActivity.class.getName(), reg.intent.getComponent().getClassName());
        new Sputil(a, MyConstant.PER_FILE).setValue("qq_name", "小明");// as RegActivity stores a new nickname
        shadowOf(a).receiveResult(reg.intent, RegActivity.RESULT_OK, null);
        // On the nickname result the menu reads the stored name again; the binding label stays as
        // it was.
        assertEquals("小明", text(a.getWindow().getDecorView(), R.id.tv_menu_nick_name));
        assertEquals("注销QQ", bangding.getText().toString());
        a.findViewById(R.id.ll_menu_fav_frame).performClick();
        assertEquals(FavActivity.class.getName(), started().getComponent().getClassName());
        a.findViewById(R.id.ll_menu_moreapp).performClick();
        assertEquals(MoreAppActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void clearCacheRemovesTheListPictures() throws Exception {
        start();
        a.findViewById(R.id.fl_pics).performClick();
        waitFor(() -> a.contents.size() == 10 && a.contents.get(0).getTypeID() == 2);
        // The thumbnail's file in the image loader's disc cache is looked up by its URL, and the
        // test waits until the loader has written it.
        File picture = ImageLoader.getInstance().getDiscCache().get(a.contents.get(0).getThumbimg());
        waitFor(picture::exists);
        a.findViewById(R.id.ll_menu_clearcache_frame).performClick();
        waitFor(() -> "缓存清除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the cache deletes that file.
        assertFalse(picture.exists());
    }

    @Test
    public void updateCheckAnswers() throws Exception {
        start();
        a.findViewById(R.id.ll_menu_checkupdate_frame).performClick();
        // Idling the main looper lets the update check post its toast.
        ShadowLooper.idleMainLooper();
        assertEquals("当前版本为最新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteShareSwitchToggles() throws Exception {
        start();
        ImageView icon = (ImageView) a.findViewById(R.id.iv_fav_share_default);
        // getCreatedFromResId shows which drawable resource the icon holds: on at first, off after
        // the tap that sets favShare to true.
        assertEquals(R.drawable.i_leftmenu_fav_share_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.ll_menu_fav_share).performClick();
        assertTrue(BaseActivity.sp.getBoolean("favShare", false));
        assertEquals(R.drawable.i_leftmenu_fav_share_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void menuAppIsShownThenDownloadedAndInstalled() throws Exception {
        start();
        // The menu app's icon must arrive before the reply is asked for again.
        waitFor(() -> ((ImageView) a.findViewById(R.id.iv_menue_app_icon)).getDrawable() != null);
        // Asked for again, the menu app's icon is handled after the top banner's reply has set the shared
        // appInfo: the order of most runs, here made sure, message by message.
        String own = new JSONObject(HttpAgent.getInstance().requestByGet(a.req_json("3", "android", ""), 0)[1])
                .getString("title");
        TextView name = (TextView) a.findViewById(R.id.iv_menue_app_name);
        // The name and the saved appTitle are cleared, so the waits below see only values written
        // by the new request.
        name.setText("");
        SharedPreferences prefs = a.getPreferences(Context.MODE_PRIVATE);
        prefs.edit().remove("appTitle").commit();
        a.getBannerData(a.req_json("3", "android", ""), 903);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Main-looper tasks run one at a time in the order they were posted, sleeping while none
        // are queued, up to 2000 rounds, until appTitle is saved.
        for (int i = 0; i < 2000 && !prefs.contains("appTitle"); i++) {
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        assertTrue(prefs.contains("appTitle"));
        Field shared = MainActivity.class.getDeclaredField("appInfo");
        shared.setAccessible(true);
        shared.set(a, com.alibaba.fastjson.JSON.parseObject(
                HttpAgent.getInstance().requestByGet(a.req_json("2", "android", ""), 0)[1], AppInfo.class));// as its reply sets it
        // The two titles must differ; otherwise the name check below could not tell which reply
        // the name came from.
        assertFalse(own.equals(((AppInfo) shared.get(a)).getTitle()));
        waitFor(() -> name.length() > 0);
        // The name shows the menu-app reply's own title, not the title of the shared appInfo set
        // just before.
        assertEquals(own, name.getText().toString());
        a.findViewById(R.id.ll_menu_app_load).performClick();
        Intent install = started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void popupAppDownloadsItsOwnAppAfterTheMenuAppArrives() throws Exception {
        start();
        // The popup reply's loadurl is the address the popup button must download.
        String own = new JSONObject(HttpAgent.getInstance().requestByGet(a.req_json("4", "android", ""), 0)[1])
                .getString("loadurl");
        a.getBannerData(a.req_json("4", "android", ""), 906);
        waitFor(() -> a.findViewById(R.id.ll_advadailog).getVisibility() == View.VISIBLE);
        SharedPreferences prefs = a.getPreferences(Context.MODE_PRIVATE);
        prefs.edit().remove("appTitle").commit();
        a.getBannerData(a.req_json("3", "android", ""), 903);
        // The menu-app reply arrives after the popup is shown and saves appTitle.
        waitFor(() -> prefs.contains("appTitle"));
        a.findViewById(R.id.bt_adavadailog_go).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedActivity() != null);
        // The download is started on the application, and its last path segment must end the
        // popup's own loadurl, not the menu app's.
        assertTrue(own.endsWith("/" + app.getNextStartedActivity().getData().getLastPathSegment()));
    }

    @Test
    public void topBannerAndHeaderAdShowAndOpenTheirPages() throws Exception {
        start();
        // The banner image is saved as banner.jpg in the files dir before it is shown.
        waitFor(() -> new File(a.getFilesDir(), "banner.jpg").exists());
        ImageView banner = (ImageView) a.findViewById(R.id.iv_banner);
        assertNotNull(banner.getDrawable());
        banner.performClick();
        // Tapping the banner opens the loadurl saved in the activity's preferences.
        assertEquals(a.getPreferences(Context.MODE_PRIVATE).getString("loadurl", null), started().getDataString());
        // Adapter position 2 is the ad header; its tap opens the adurl stored in BaseActivity.sp.
        View header = ((HeaderViewListAdapter) MainActivity.mylist.getAdapter()).getView(2, null, MainActivity.mylist);
        assertEquals(View.VISIBLE, header.getVisibility());
        header.findViewById(R.id.ll_main_header_touch).performClick();
        assertEquals(BaseActivity.sp.getString("adurl", null), started().getDataString());
    }

    @Test
    public void backOpensTheMenuThenAsksToExit() throws Exception {
        start();
        // The first back press opens the side menu; the second, with the menu open, shows the exit
        // dialog.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(MenuHorizontalScrollView.menuOut);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.exit_description), shadowOf(exit).getMessage().toString());
    }
}
