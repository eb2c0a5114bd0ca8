/*
 * Root layout that clears the current focus when its height grows by more than a threshold. Growth
 * in height happens, for example, when the soft keyboard closes. The Activity has to be passed in
 * through setContext, because the constructor does not keep the Context.
 */
package com.calravo.tenqiushi.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 主界面的根布局，监听软键盘：键盘收起（布局变高）时，输入框失去焦点
 */
public class MyLayout extends LinearLayout {
	/**
	 * The threshold is in raw pixels, not dp.
	 */
	private static final int HEIGHT_THREADHOLD = 30;// 预警值
	private Context context;

	public MyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh != 0 skips the first size pass. For example, going from 800 to 1200 px grows the
		// height by 400, which is more than 30, so focus is cleared. This only happens if
		// setContext was given an Activity.
		if (oldh != 0 && h - oldh > HEIGHT_THREADHOLD && context instanceof Activity) {
			View focus = ((Activity) context).getCurrentFocus();
			if (focus != null) {
				focus.clearFocus();
			}
		}
	}
}
