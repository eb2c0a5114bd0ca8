/*
 * Slides a side menu in and out of a horizontal scroller. initViews adds the given views to the
 * first child; on the first layout it asks the SizeCallBack for their sizes, re-adds them, sizes
 * the menu to the first view's width and scrolls past it. Scroll offset 0 shows the menu, and
 * screenWidth minus the button width minus ENLARGE_WIDTH is the closed offset. clickMenuBtn,
 * menuSlide and onScrollChanged pass the target between them through menuWidth. setMenuBtn must be
 * called before any scrolling, since every closed-offset calculation reads the button's width.
 */
package com.calravo.tenqiushi.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calravo.tenqiushi.callback.SizeCallBack;
import com.calravo.tenqiushi.utils.States;
import com.umeng.analytics.MobclickAgent;

public class MenuHorizontalScrollView extends HorizontalScrollView {
	private ImageView menuBtn;
	private MenuHorizontalScrollView me;
	// 侧拉出来时的张开宽度
	private final int ENLARGE_WIDTH = 80;
	/**
	 * Static, so every instance shares it, and it is reset to false whenever one is constructed.
	 */
	public static boolean menuOut;
	private int menuWidth,screenWidth;
	// 由于是HorizontalScrollView所以把menu拿过来，是设置宽度的时候用的（满屏）
	private LinearLayout menu;
	// 每次上面显示的是menu，所以要滚动到menu的宽度
	private int scrollToViewPos;
	/**
	 * Last horizontal scroll offset seen by onScrollChanged, read by onTouchEvent.
	 */
	private int current;

	public MenuHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MenuHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// 去掉系统边界阴影
		this.setHorizontalFadingEdgeEnabled(false);
		this.setVerticalFadingEdgeEnabled(false);
		me = this;
		// Stays hidden until the runnable posted in onGlobalLayout has scrolled past the first
		// view.
		me.setVisibility(View.INVISIBLE);
		menuOut = false;
		DisplayMetrics dm= new DisplayMetrics();  
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;  
	}

	private Object getWindowManager() {
		return null;
	}

	public void initViews(View[] views, SizeCallBack sizeCallBack,
			LinearLayout menu) {
		this.menu = menu;
		ViewGroup parent = (ViewGroup) this.getChildAt(0);
		for (int i = 0; i < views.length; i++) {
			views[i].setVisibility(View.INVISIBLE);
			parent.addView(views[i]);
		}
		MenuOnGlobalLayoutListener onGlLayoutistener = new MenuOnGlobalLayoutListener(
				parent, views, sizeCallBack);
		me.getViewTreeObserver().addOnGlobalLayoutListener(onGlLayoutistener);
	}

	public class MenuOnGlobalLayoutListener implements
			ViewTreeObserver.OnGlobalLayoutListener {
			private View[] views;
			private ViewGroup parent;
			private SizeCallBack sizeCallBack;

		public MenuOnGlobalLayoutListener(ViewGroup parent, View[] views,
				SizeCallBack sizeCallBack) {
			this.parent = parent;
			this.views = views;
			this.sizeCallBack = sizeCallBack;
		}

		@Override
		public void onGlobalLayout() {
			// Removed first so the sizing runs only on the first layout.
			me.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			sizeCallBack.onGlobalLayout();
			// Assumes the views are the parent's first children, as initViews appends them; the
			// parent must hold nothing before them.
			parent.removeViewsInLayout(0, views.length);
			int w = me.getMeasuredWidth();
			int h = me.getMeasuredHeight();
			int[] dimensions = new int[2];
			scrollToViewPos = 0;
			for (int i = 0; i < views.length; i++) {
				// The callback fills dimensions with width then height for view i; only view 0's
				// width becomes scrollToViewPos.
				sizeCallBack.getViewSize(i, w, h, dimensions);
				views[i].setVisibility(View.VISIBLE);
				parent.addView(views[i], dimensions[0], dimensions[1]);
				if (i == 0) {
					scrollToViewPos += dimensions[0];
				}
			}
			// 设置menu的宽度
			FrameLayout.LayoutParams mennuParams = (FrameLayout.LayoutParams) menu
					.getLayoutParams();
			mennuParams.width = scrollToViewPos;
			menu.setLayoutParams(mennuParams);
			// Posted so the scroll and reveal run after this layout pass, once the re-added views
			// have been sized.
			new Handler().post(new Runnable() {
	            @Override
	            public void run() {
	                me.scrollBy(scrollToViewPos, 0);   //跳过app名称那块
	            	me.setVisibility(View.VISIBLE);
	    			menu.setVisibility(View.VISIBLE);
	            }
	        });
		}
	}

	// 破坏父控件获取焦点和拦截事件的方法
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;  //true的话，listview的滑动和滑动多少就不起作用了
	}

	public void setMenuBtn(ImageView menuBtn) {
		this.menuBtn = menuBtn;
	}

	public void clickMenuBtn() {
		// 点击菜单按钮
		if (!menuOut){
		MobclickAgent.onEvent(getContext(), States.CLICK_USER);
		// With the panel closed, target 0 makes menuSlide open it; otherwise the closed offset
		// makes it close.
		menuWidth = 0;
	}
		else{
			MobclickAgent.onEvent(getContext(), States.SIDESKLIP_BACK);
			menuWidth = screenWidth-menuBtn.getMeasuredWidth()-ENLARGE_WIDTH;
		}
		menuSlide();
	}

	public void hideMenu() {
		menuOut = false;
		 me.smoothScrollTo(screenWidth-menuBtn.getMeasuredWidth()-ENLARGE_WIDTH,0);
	}
	public void showMenu() {
		menuOut = true;
		me.smoothScrollTo(0,0);
	}


	private void menuSlide() {
		if (menuWidth == 0) {
			MobclickAgent.onEvent(getContext(),States.GETIN_SIDESLIP);	//用户点击进入侧拉
			MobclickAgent.onEvent(getContext(), States.SLIP_USER);	//侧拉面板——用户滑动展开	
			menuOut = true;
		} else {
			MobclickAgent.onEvent(getContext(), States.SIDESKLIP_SLIP);	//滑动关闭侧拉面板
			menuOut = false;
		}

		// 平滑移动到指定的位置
		me.smoothScrollTo(menuWidth, 0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Snaps to the nearer end: with a 1080 px screen, a 100 px button and ENLARGE_WIDTH 80 the
		// closed offset is 900, so l below 450 targets 0 and anything else targets 900.
		if (l < (screenWidth-menuBtn.getMeasuredWidth()-ENLARGE_WIDTH) / 2)
			menuWidth = 0;
		else
			menuWidth = screenWidth-menuBtn.getMeasuredWidth()-ENLARGE_WIDTH;
		// While the panel counts as out, the next slide always targets the closed offset.
		if(menuOut){
			menuWidth = screenWidth-menuBtn.getMeasuredWidth()-ENLARGE_WIDTH;
		}
		current = l;
	}
	private float lastMotionX = -1;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			int action = ev.getAction();
			int x = (int) ev.getRawX();
			//主要是在快速滑动速度过快时使用，即按下时，一直拿不到正确的lastMotionX
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				lastMotionX = (int) ev.getRawX();
			}
			// 假如处于全部隐藏情况，左边的空间点击也不需要，假如处于完全显示情况，右边的空间点击也不需要
			// 中间的空间 onTouch事件 应用到 listView 或者 gallery
			if (current == 0 && x < scrollToViewPos) {
				return false;
			} else if (current == (scrollToViewPos * 2)
					&& x > ENLARGE_WIDTH) {
				return false;
			}
			//也是用在快速滑动速度过快时使用
			if (!menuOut && lastMotionX > 40) {
				// When closed, a drag that began more than 40 px from the left edge is consumed
				// here and does not scroll.
				return true;
			}
			// On release the panel snaps to whichever end onScrollChanged last chose.
			if (action == MotionEvent.ACTION_UP) {
				menuSlide();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onTouchEvent(ev);
	}
}
