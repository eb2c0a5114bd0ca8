/*
 * Robolectric tests of PullToRefreshListView in start-only mode. The list holds 40 rows and is
 * laid out at 480x800. drag sends a DOWN event at y=10, MOVE events every 20 px, then an UP event,
 * and re-lays out the view afterwards. Each test asserts how many times the OnRefreshListener
 * fired, which depends on pull length, list position and whether a refresh is already running.
 */
package com.calravo.pulltorefresh.library;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView ptr;
    private ListView list;
    /**
     * The listener adds every refresh call here, so its size is the number of refreshes.
     */
    private final List<PullToRefreshBase<ListView>> refreshed = new ArrayList<PullToRefreshBase<ListView>>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ptr = new PullToRefreshListView(activity, null);
        list = ptr.getRefreshableView();
        String[] rows = new String[40];
        for (int i = 0; i < rows.length; i++) rows[i] = "row " + i;
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(ptr);
        // Only pulls from the top may refresh.
        ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshed.add(refreshView);
            }
        });
        // The view must be measured and laid out before touches, or it has no size for the pull
        // checks.
        layout();
    }

    private void layout() {
        // Exact specs force the full 480x800 size regardless of content.
        ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        ptr.layout(0, 0, 480, 800);
    }

    private void drag(float toY) {
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // For example, drag(60) moves at 30 and 50 and then releases at 60, a 50 px pull.
        // drag(400) moves from 30 to 390 and releases at 400, a 390 px pull.
        for (float y = 30; y <= toY; y += 20) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
        // Lays the view out again so the header height read afterwards reflects the release.
        layout();
    }

    private int headerHeight() {
        // Reads the height from the layout params of the object getLoadingLayoutProxy returns.
        return ptr.getLoadingLayoutProxy().getLayoutParams().height;
    }

    @Test
    public void noSecondRefreshWhileOneRuns() {
        // one header row and one footer frame around the adapter rows, as the paging checks count
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(1, list.getFooterViewsCount());

        drag(400);
        // No refresh is ever completed, so this second long pull happens while the first refresh
        // is still running and must not fire again.
        drag(400);
        assertEquals(1, refreshed.size());
    }

    @Test
    public void shortPullOrScrolledListDoesNotRefresh() {
        // A 50 px pull is too short. No refresh fires, and the header closes back to 0.
        drag(60);
        assertEquals(0, refreshed.size());
        assertEquals(0, headerHeight());

        // With row 20 at the top the list is no longer at its start, so the long pull that follows
        // scrolls rather than refreshes.
        list.setSelection(20);
        layout();
        drag(400);
        assertEquals(0, refreshed.size());
    }
}
