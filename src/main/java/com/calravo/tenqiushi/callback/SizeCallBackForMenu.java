package com.calravo.tenqiushi.callback;

import android.widget.ImageView;

/**
 * 侧拉菜单的尺寸：第0个视图（透明占位）为屏宽减去菜单按钮宽度和张开宽度，第1个视图（主界面）满屏
 */
public class SizeCallBackForMenu implements SizeCallBack {
	// 与MenuHorizontalScrollView的ENLARGE_WIDTH一致
	private static final int ENLARGE_WIDTH = 80;
	private ImageView menuBtn;
	private int menuBtnWidth;

	public SizeCallBackForMenu(ImageView menuBtn) {
		this.menuBtn = menuBtn;
	}

	@Override
	public void onGlobalLayout() {
		menuBtnWidth = menuBtn.getMeasuredWidth();
	}

	@Override
	public void getViewSize(int position, int w1, int w2, int[] p) {
		p[0] = position == 0 ? w1 - menuBtnWidth - ENLARGE_WIDTH : w1;
		p[1] = w2;
	}
}
