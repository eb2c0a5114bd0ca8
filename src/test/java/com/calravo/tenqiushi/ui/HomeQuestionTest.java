/*
 * Robolectric tests of the question bar under Home's list, built on HomeTests, for type 1 (guess),
 * type 2 (choice test) and the default type 3 (app recommendation). Tests that need a type other
 * than 3 set MyApplication.type before opening Home, since the type decides what the bar loads
 * from the stub server. The bar's views and data are reached through field by their names in
 * HomeActivity. Results are read from the result line, toasts and launched intents.
 */
package com.calravo.tenqiushi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.view.View;

import com.calravo.tenqiushi.MyApplication;
import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.vo.ElevenInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The question bar under the list (quiz4.php): guess, choice test and its shared answer, app recommendation. */
public class HomeQuestionTest extends HomeTests {

    @Test
    public void guessIsCheckedRightWrongAndEmpty() throws Exception {
        MyApplication.type = 1;
        HomeActivity a = home();
        EditText answer = field(a, "et_entry_answer");
        View commit = field(a, "tv_commit");
        TextView result = field(a, "tv_footer_result");
        // With an empty entry only a toast appears; the result line is not checked at this point.
        commit.performClick();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        answer.setText("雪");
        commit.performClick();
        // A wrong guess and then the right one are checked against the result line.
        assertEquals("-_-!抱歉，答案错误", result.getText().toString());
        answer.setText("雨");
        commit.performClick();
        assertEquals("恭喜您，答对了！分享给你的朋友吧！", result.getText().toString());
    }

    @Test
    public void choiceTestSharedShowsItsAnswerOnReturn() throws Exception {
        MyApplication.type = 2;
        PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName qzone = new ComponentName("com.qzone", "com.qzone.ShareActivity");
        // Registers an activity that accepts plain-text ACTION_SEND, so the share intent can
        // resolve to its package.
        shadowOf(pm).addActivityIfNotPresent(qzone);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(pm).addIntentFilterForActivity(qzone, filter);

        // The controller is kept for the pause and resume that follow the share.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity a = loaded(c.get());
        RadioButton b = field(a, "rb_option_b");
        assertEquals("出门走走", b.getText().toString());
        // Option b is chosen before sharing; the text shown on return must match option b.
        b.performClick();
        ((View) field(a, "bt_share")).performClick();
        until(() -> a.findViewById(R.id.rl_share_frame).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.iv_share_qq).performClick();
        Intent send = started(a);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.qzone", send.getComponent().getPackageName());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("来自十糗事http://app.example/android/test.php?id=5"));
        // The result line is read after the resume, which the test expects to add the answer.
        c.pause().resume();
        assertTrue(((TextView) field(a, "tv_footer_result")).getText().toString().contains("你是个闲不住的人。"));
    }

    @Test
    public void recommendedAppDownloadsWithProgressAndInstalls() throws Exception {
        HomeActivity a = home();
        // With type 3 the bt_share button holds the download label rather than a share label.
        Button button = field(a, "bt_share");
        assertEquals("免费下载安装", button.getText().toString());
        button.performClick();
        assertEquals(View.VISIBLE, ((View) field(a, "ll_pb")).getVisibility());
        assertTrue(installed(a).endsWith("/ten/resource/小闹钟.apk"));
        ProgressBar pb = field(a, "pb");
        // A maximum above 0 with the progress equal to it shows the bar was filled to the end.
        assertTrue(pb.getMax() > 0 && pb.getProgress() == pb.getMax());
        assertEquals(View.GONE, ((View) field(a, "ll_pb")).getVisibility());
    }

    @Test
    public void aChoiceTestOfThreeOptionsHidesTheFourth() throws Exception {
        MyApplication.type = 2;
        HomeActivity a = home();
        ElevenInfo test = field(a, "elevenInfo");
        // Drops the fourth option, at index 3, so three options are left.
        test.getData().remove(3);
        // Redraws the bar through reflection with the edited data, without a new server load.
        ReflectionHelpers.callInstanceMethod(a, "updateElevenContent", ClassParameter.from(ElevenInfo.class, test));
        assertEquals(View.GONE, ((View) field(a, "rb_option_d")).getVisibility());
        assertEquals(View.VISIBLE, ((View) field(a, "rb_option_c")).getVisibility());
    }
}
