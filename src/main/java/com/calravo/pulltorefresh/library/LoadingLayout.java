package com.calravo.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header row of a pull-to-refresh view: a state label and the last-updated label, shown as
 * tall as the pull has drawn it (0 while idle).
 */
public class LoadingLayout extends LinearLayout {

	static final String PULL_LABEL = "下拉刷新";
	static final String RELEASE_LABEL = "松开刷新";
	static final String REFRESHING_LABEL = "正在刷新...";

	private final TextView mLabel;
	private final TextView mLastUpdated;

	public LoadingLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(0, 0, 0, pad);
		mLabel = new TextView(context);
		mLabel.setText(PULL_LABEL);
		addView(mLabel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mLastUpdated = new TextView(context);
		mLastUpdated.setVisibility(View.GONE);
		addView(mLastUpdated, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A list measures a row of height 0 as "as tall as it likes": keep the idle header folded.
		if (getLayoutParams() != null && getLayoutParams().height == 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdated.setText(label);
		mLastUpdated.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	void setLabel(CharSequence label) {
		mLabel.setText(label);
	}

	int getShownHeight() {
		return getLayoutParams().height;
	}

	void setShownHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			setLayoutParams(lp);
		}
	}
}
