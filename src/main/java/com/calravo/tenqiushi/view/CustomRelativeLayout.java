/*
 * A RelativeLayout that tells its MainListAdapter to refresh on every layout pass. It calls
 * notifyDataSetChanged a second time when the bottom edge moves down between two layouts where
 * both bottoms are non-zero.
 */
package com.calravo.tenqiushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calravo.tenqiushi.adapter.MainListAdapter;
import com.calravo.tenqiushi.utils.LogUtil;

public class CustomRelativeLayout extends RelativeLayout {
	/**
	 * The bottom edge from the previous layout pass. It starts at 0.
	 */
	private int bottom;
	private MainListAdapter adapter;

	public CustomRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomRelativeLayout(Context context) {
		super(context);
	}

	public void setAdapter(MainListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		LogUtil.i("onLayout", "onLayout1");
		// The adapter is used without a null check, so setAdapter must be called before the first
		// layout.
		adapter.notifyDataSetChanged();
		super.onLayout(changed, l, t, r, b);
		// The product is non-zero only when both the stored bottom and the new bottom are
		// non-zero. This skips the very first layout, where bottom is still 0.
		if ((bottom * b) != 0) {
			if (b != bottom) {
				if (b > bottom) {
					// With b set to 0, the assignment below stores 0. The next layout then fails
					// the product check, and only the layout after that compares edges again.
					b = 0;
					LogUtil.i("onLayout", "onLayout2");
					adapter.notifyDataSetChanged();
				}
			}
		}
		bottom = b;
	}
}
