/*
 * Drives XListView's pull-down with raw touch events. The list gets three rows, a 480x800 layout
 * and a listener that counts onRefresh calls. A pull too short to reach the refresh threshold must
 * leave the count at zero and the header collapsed.
 */
package com.calravo.tenqiushi.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
    private int refreshes;

    /**
     * Down at fromY, a move to the midpoint and one to toY, then up, all at x 10 with times from 0
     * to 30 ms; pull(list, 100, 200) moves through 150 and 200.
     */
    private void pull(XListView list, float fromY, float toY) {
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, toY, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void shortPullSpringsBackWithoutRefreshing() {
        XListView list = new XListView(RuntimeEnvironment.getApplication(), null);
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                refreshes++;
            }

            public void onLoadMore() {
            }
        });
        // The list's adapter is a HeaderViewListAdapter whose position 0 is the pull header, so
        // this is the view whose height shows the pull.
        View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);

        // a short pull (about 55 px of header, threshold 60) springs back without refreshing
        pull(list, 100, 200);
        assertEquals(0, refreshes);
        assertEquals(0, header.getLayoutParams().height);
    }
}
