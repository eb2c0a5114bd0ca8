/*
 * ListView with a pull-down header built in code. The header is a LinearLayout with a hint line
 * and a time line, added as a non-selectable header view with height 0. onTouchEvent grows the
 * header by the finger's movement divided by OFFSET_RADIO while the list is at its top. On release
 * it either starts a refresh or collapses the header. While refreshing, the header stays at
 * refreshHeight until the owner calls stopRefresh, and a new refresh cannot start. setRefreshTime
 * and the listener must be set by the owner.
 */
package com.calravo.tenqiushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的ListView：头部在代码里建成，拉过阈值后松开即回调onRefresh
 */
public class XListView extends ListView {
	// 拉动距离与头部高度的比例
	private static final float OFFSET_RADIO = 1.8f;
	// 触发刷新的头部高度(dp)
	private static final int REFRESH_HEIGHT_DP = 60;

	private IXListViewListener listener;
	private LinearLayout header;
	private TextView tvHint, tvTime;
	private int refreshHeight;
	/**
	 * A value of -1 means no drag is in progress. ACTION_UP and ACTION_CANCEL reset it, and the
	 * first MOVE after that starts from its own position.
	 */
	private float lastY = -1;
	private boolean refreshing;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	private void initHeader(Context context) {
		// Converts 60 dp to pixels; at density 2.0 this gives 120 px.
		refreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		tvHint = new TextView(context);
		tvHint.setText("下拉刷新");
		tvTime = new TextView(context);
		header.addView(tvHint);
		header.addView(tvTime);
		// The header starts at height 0, so it is hidden until pulled.
		header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Passing false for isSelectable keeps the header row from being selected or clicked.
		addHeaderView(header, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setRefreshTime(String time) {
		tvTime.setText(time);
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		// Guarded so that calling stopRefresh when no refresh is running changes nothing.
		if (refreshing) {
			refreshing = false;
			tvHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	private int getHeaderHeight() {
		return header.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		// The height is clamped at 0, so an upward drag past the top leaves the header closed
		// instead of giving it a negative height.
		lp.height = Math.max(height, 0);
		header.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Only handled while the first row is visible and either the header is already open or
			// the finger moves down. Otherwise the event goes on to normal list scrolling.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// Finger movement is damped by 1.8. For example, a 90 px move adds (int) 50.0 = 50
				// px of header, and the int cast drops any fraction.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				if (!refreshing) {
					tvHint.setText(getHeaderHeight() > refreshHeight ? "松开刷新数据" : "下拉刷新");
				}
				// Keeps the list pinned to its top row while the header grows. Returning true
				// consumes the event, so the list does not scroll as well.
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when none is running and the header was pulled past
				// refreshHeight, for example more than 120 px at density 2.
				if (!refreshing && getHeaderHeight() > refreshHeight) {
					refreshing = true;
					tvHint.setText("正在加载...");
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// During a refresh the header settles at refreshHeight; otherwise it closes to 0.
				setHeaderHeight(refreshing ? refreshHeight : 0);
			}
			break;
		}
		// DOWN events, and MOVE events that were not taken above, reach the normal ListView
		// handling.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
