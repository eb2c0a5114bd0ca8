/*
 * Robolectric test of the QQ bind entry in MainActivity's left menu, run against the stub server.
 * The first tap signs in, and the test polls until the label reads "注销QQ". It then checks that the
 * nickname shown is built from the stored openid. A second tap signs out at once and restores the
 * label "QQ登录".
 */
package com.calravo.tenqiushi.sns;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.StubServer;
import com.calravo.tenqiushi.ui.BaseActivity;
import com.calravo.tenqiushi.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The older main screen's QQ binding: the menu item signs in, the QQ nickname comes back, a second tap signs out. */
@RunWith(RobolectricTestRunner.class)
public class ShareQQSpaceTest {

    @Test
    public void bindingFetchesTheNicknameAndUnbindingSignsOut() throws Exception {
        // Started first so the QQ requests reach the stub.
        StubServer.start();
        // setup() takes the Activity through its full start so the menu views exist.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView bangding = (TextView) activity.findViewById(R.id.tv_leftmenu_bangding);
        TextView nick = (TextView) activity.findViewById(R.id.tv_menu_nick_name);

        activity.findViewById(R.id.ll_leftmenu_bangding).performClick();
        // Polls at most 100 rounds of 50 ms, about 5 seconds, idling the main looper so posted
        // results are applied.
        for (int i = 0; i < 100 && !"注销QQ".contentEquals(bangding.getText()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("注销QQ", bangding.getText().toString());
        // The openid saved during sign-in, read from the preferences BaseActivity holds.
        String openid = BaseActivity.sp.getString("openid", null);
        // The expected nickname is "QQ用户" plus the last four characters of the openid; an openid
        // ending in "ABCD" gives "QQ用户ABCD".
        assertEquals("QQ用户" + openid.substring(openid.length() - 4), nick.getText().toString());

        activity.findViewById(R.id.ll_leftmenu_bangding).performClick();
        // Checked right after the click without polling, so signing out has to update the label
        // synchronously.
        assertEquals("QQ登录", bangding.getText().toString());
    }
}
