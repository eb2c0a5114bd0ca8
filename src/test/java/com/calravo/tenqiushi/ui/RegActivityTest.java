/*
 * Checks the login screen against the stub server. Each step taps a view, waits for a specific
 * toast, then reads the shown fields and the values stored through Sputil. The first test walks
 * sign-in, rename and sign-out in that order, because each step starts from the state the previous
 * one left. The second test seeds an openid and a name before the activity is built, so the screen
 * opens already signed in.
 */
package com.calravo.tenqiushi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calravo.tenqiushi.MyApplication;
import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.StubServer;
import com.calravo.tenqiushi.util.MyConstant;
import com.calravo.tenqiushi.util.Sputil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The name and QQ login screen on the QQ sign-in stand-in and the content server's login.php. */
@RunWith(RobolectricTestRunner.class)
public class RegActivityTest {

    private Sputil sp;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Reads and writes the same preferences file, MyConstant.PER_FILE, that the screen uses.
        sp = new Sputil(MyApplication.getInstance(), MyConstant.PER_FILE);
    }

    /** Taps the view and waits for the toast that answers it. */
    private static void tap(RegActivity a, int id, String text) throws InterruptedException {
        // Cleared first so that a toast left from an earlier step cannot satisfy the wait.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // Up to 500 polls of 10 ms, idling the main looper so the network reply and its toast are
        // handled.
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static String text(RegActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void qqLoginGivesUidAndNameThenRenameThenLogout() throws Exception {
        RegActivity a = Robolectric.buildActivity(RegActivity.class).setup().get();
        assertEquals("0", text(a, R.id.tv_user_id));
        assertEquals("android用户", text(a, R.id.et_setting_nick));
        assertEquals("QQ登录", text(a, R.id.tv_bangding));

        tap(a, R.id.ll_bangding, "昵称修改成功");
        // The uid stored after login is the one the screen is expected to show.
        String uid = String.valueOf(sp.getValue("uid", 0L));
        assertTrue(sp.getValue("uid", 0L) > 0);
        assertEquals(uid, text(a, R.id.tv_user_id));
        assertTrue(text(a, R.id.et_setting_nick).startsWith("QQ用户"));
        assertEquals("退出QQ登录", text(a, R.id.tv_bangding));

        ((EditText) a.findViewById(R.id.et_setting_nick)).setText("新名字");
        tap(a, R.id.iv_submit, "昵称修改成功");
        assertEquals("新名字", sp.getValue("qq_name", null));
        // Renaming keeps the same uid.
        assertEquals(uid, text(a, R.id.tv_user_id));

        tap(a, R.id.ll_bangding, "已退出QQ登录");
        // Signing out is expected to clear the openid and restore the default name and button
        // text.
        assertNull(sp.getValue("openid", null));
        assertEquals("QQ登录", text(a, R.id.tv_bangding));
        assertEquals("android用户", text(a, R.id.et_setting_nick));
    }

    @Test
    public void tooLongAndBadNamesAreRefused() throws Exception {
        sp.setValue("openid", "OPENID7");
        sp.setValue("qq_name", "QQ用户ID7");
        RegActivity a = Robolectric.buildActivity(RegActivity.class).setup().get();
        EditText nick = (EditText) a.findViewById(R.id.et_setting_nick);

        // Thirteen Chinese characters, one more than the twelve allowed.
        nick.setText("一二三四五六七八九十一二三");
        tap(a, R.id.iv_submit, "昵称，汉字不能超过12个字，数字或是字母不超过24个");

        nick.setText("坏<名>");
        tap(a, R.id.iv_submit, "昵称中包含不符合要求的字符，修改失败");
        // Both refusals leave the stored name unchanged and put it back in the field.
        assertEquals("QQ用户ID7", sp.getValue("qq_name", null));
        assertEquals("QQ用户ID7", nick.getText().toString());
    }
}
