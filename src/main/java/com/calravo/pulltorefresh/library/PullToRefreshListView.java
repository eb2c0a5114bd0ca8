package com.calravo.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView: the list holds the header row as its one header view and an
 * empty footer frame as its one footer view, around the adapter's rows.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, LoadingLayout header) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		listView.addHeaderView(header, null, false);
		listView.addFooterView(new FrameLayout(context), null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (listView.getFirstVisiblePosition() > listView.getHeaderViewsCount()) {
			return false;
		}
		View first = listView.getChildAt(0);
		return first == null || first.getTop() >= listView.getPaddingTop();
	}
}
