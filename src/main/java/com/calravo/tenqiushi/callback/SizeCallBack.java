/*
 * Callback pair: one receives a position, two ints and an int array; the other signals layout.
 */
package com.calravo.tenqiushi.callback;

/**
 * 视图尺寸回调
 * 
 * */
public interface SizeCallBack {
	void getViewSize(int position, int w1, int w2, int[] p);
	void onGlobalLayout();
}
