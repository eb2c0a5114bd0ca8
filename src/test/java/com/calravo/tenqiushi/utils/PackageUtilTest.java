package com.calravo.tenqiushi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calravo.tenqiushi.vo.ApkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilTest {

    private void installShareTarget(Context context, String pkg, String cls) {
        ComponentName component = new ComponentName(pkg, cls);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void shareTargetsComeInTheOrderTheShareCodeIndexes() {
        Context context = RuntimeEnvironment.getApplication();
        installShareTarget(context, "com.sina.weibo", "com.sina.weibo.EditActivity");
        installShareTarget(context, "com.qzone", "com.qzone.ShareActivity");

        ArrayList<ApkInfo> list = PackageUtil.getPackgeList(context);

        assertEquals(3, list.size());
        assertEquals("com.qzone", list.get(0).getAppPackName());
        assertEquals("com.qzone.ShareActivity", list.get(0).getAppLauncherClassName());
        assertEquals("com.sina.weibo", list.get(1).getAppPackName());
        assertNull("WeChat is not installed", list.get(2));
    }
}
