package com.calravo.tenqiushi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.StubServer;
import com.calravo.tenqiushi.db.DatabaseUtil;
import com.calravo.tenqiushi.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** The older home screen, started by the host against the content server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        DatabaseUtil.destory();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /** First start: the gender dialog; a choice loads the ten items of the type with its question. */
    static MainActivity started() throws Exception {
        StubServer.start();
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog gender = (AlertDialog) ShadowDialog.getLatestDialog();
        gender.findViewById(R.id.iv_male).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.contents.size() == 10;
            }
        });
        return a;
    }

    @Test
    public void showsTheTenItemsOfTheType() throws Exception {
        MainActivity a = started();
        assertEquals(1, BaseActivity.sp.getInt("gender", 3));
        View row = a.adapter.getView(0, null, MainActivity.mylist);
        assertEquals(a.contents.get(0).getText(), ((TextView) row.findViewById(R.id.tv_mainlist_txt)).getText().toString());
    }
}
