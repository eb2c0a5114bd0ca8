/*
 * Shows a paged list of the user's joined activities, loaded from the server. The base-class hooks
 * set up the screen in order: setContentView, findViewById, process, then setListener. A pull from
 * the top or a scroll to the list's end both call getData, which sends a request tagged
 * IDOCONTENT. handle takes each response and merges it into contentList, the list IdoAdapter also
 * holds. Without a stored openid, a login panel replaces the list, and a QQ login (tag 28) leads
 * to a login request (tag 29) whose uid starts getData again.
 */
package com.calravo.tenqiushi.ui;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.pulltorefresh.library.PullToRefreshBase;
import com.calravo.pulltorefresh.library.PullToRefreshListView;
import com.calravo.tenqiushi.MyApplication;
import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.adapter.IdoAdapter;
import com.calravo.tenqiushi.net.BetterNetWorkTask;
import com.calravo.tenqiushi.net.NetRequest;
import com.calravo.tenqiushi.util.ActivityUtil;
import com.calravo.tenqiushi.util.DateTimeUtils;
import com.calravo.tenqiushi.util.DeviceUtil;
import com.calravo.tenqiushi.util.LogUtil;
import com.calravo.tenqiushi.util.MyConstant;
import com.calravo.tenqiushi.util.NetworkUtil;
import com.calravo.tenqiushi.vo.Content;
import com.calravo.tenqiushi.vo.GetUID;
import com.calravo.tenqiushi.vo.ListContent;
import com.calravo.tenqiushi.vo.MyRequest;
import com.calravo.tenqiushi.vo.QQInfo;
import com.github.kevinsawicki.wishlist.Toaster;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 参加活动
 */
public class IdoActivity extends BasePageActivity  {

	private static final String TAG = "IdoActivity";
	private View footerView;
	/**
	 * True from a scroll-triggered load-more until its response or the offline path. It stops a
	 * second scroll from starting another request and suppresses the waiting dialog.
	 */
	private boolean startGetData = false;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;

	private RelativeLayout rl_no, rl_in, rl_login, rl_toast_view;
	private ImageView iv_noIdo, topbar_iv_menu, topbar_iv_title,
			topbar_iv_fav, tv_nodata;
	private RelativeLayout topbar_rl;
	private TextView tv_toast;
	/**
	 * Paging cursor sent as "lbt". A value of 0 asks for the first page; load-more sets it to the
	 * last loaded item's getLbt.
	 */
	protected int lbt = 0;
	
	private IdoAdapter adapter;
	/**
	 * Mutated in place and never reassigned after process. IdoAdapter keeps this same instance, so
	 * notifyDataSetChanged alone shows the changes.
	 */
	protected List<Content> contentList;
	private List<Content> contents;
	/**
	 * Set by a pull-to-refresh and cleared by its response. While true, handle replaces the list
	 * instead of appending to it.
	 */
	private boolean isPullDownReresh;
	
	/**
	 * Sent as "has". It starts at 1 and before each load-more takes the last item's getHas; a
	 * refresh does not reset it.
	 */
	private int has = 1;

	@Override
	protected int setContentView() {
		// The analytics event fires whenever the base class asks for the layout.
		MobclickAgent.onEvent(context,"join_pv_3");
		return R.layout.layout_new;
	}

	@Override
	protected void findViewById() {
		rl_in = (RelativeLayout) finder.find(R.id.rl_in);
		mPullRefreshListView = (PullToRefreshListView) finder.find(R.id.pull_refresh_list);
		listView = mPullRefreshListView.getRefreshableView();
		// The footer is inflated once here. It is attached to the list only while a load-more
		// request is pending.
		footerView = LayoutInflater.from(IdoActivity.this).inflate(
				R.layout.item_comments_footer, null);
		tv_nodata = (ImageView) finder.find(R.id.tv_nodata);
		rl_no = (RelativeLayout) finder.find(R.id.rl_no);
		iv_noIdo = (ImageView) finder.find(R.id.iv_noIdo);
		rl_login = (RelativeLayout) finder.find(R.id.rl_login);
		topbar_rl = (RelativeLayout) finder.find(R.id.topbar_rl);
		topbar_iv_menu = (ImageView) finder.find(R.id.topbar_iv_menu);
		topbar_iv_title = (ImageView) finder.find(R.id.topbar_iv_title);
		topbar_iv_fav = (ImageView) finder.find(R.id.topbar_iv_fav);
		rl_toast_view = (RelativeLayout) finder.find(R.id.rl_toast_view);
		tv_toast = (TextView) finder.find(R.id.tv_toast);

	}

	@Override
	protected boolean needMenuDrawer() {
		return false;
	}
	
	@Override
	protected void process() {
		// The lists must exist before the listeners or handle touch them, which is why they are
		// created here.
		contentList = new ArrayList<Content>();
		contents = new ArrayList<Content>();
		hide(topbar_iv_fav);
		topbar_iv_menu.setBackgroundResource(R.drawable.btn_close);
		topbar_rl.setBackgroundResource(R.drawable.reg_top);
		// The image title is swapped for a text title centred in the top bar.
		topbar_rl.removeView(topbar_iv_title);
		TextView topbar_title = new TextView(this);
		topbar_rl.addView(topbar_title);
		topbar_title.setText(getString(R.string.menu_in));
		topbar_title.setTextColor(getResources().getColor(R.color.white));
		topbar_title.setTextSize(18.0f);
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		topbar_title.setLayoutParams(params);
	}

	@Override
	protected void setListener() {
		topbar_iv_menu.setOnClickListener(this);
		iv_noIdo.setOnClickListener(this);
		rl_login.setOnClickListener(this);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						// Refresh work waits 1500 ms. When offline, message 110 ends the spinner
						// and shows the banner instead of requesting.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Update the LastUpdatedLabel
								mPullRefreshListView.getLoadingLayoutProxy()
										.setLastUpdatedLabel(
												"上次更新时间："
														+ DateTimeUtils
																.getPullCurrentDate());
								MobclickAgent.onEvent(MyApplication.getInstance(),"join_refresh_3");
								if (NetworkUtil.isAvailable(context)) {
									LogUtil.i(TAG, "mPullRefreshListView");
									isPullDownReresh = true;
									// Resetting lbt to 0 makes the refresh fetch from the first
									// page.
									lbt = 0;
									getData();
								} else {
									handler.sendEmptyMessage(110);
								}
							}
						}, 1500);
					}
				});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Fires only when the last visible position equals the adapter count plus one.
					// For example, with 10 items it fires only once position 11 is visible.
					if (listView.getLastVisiblePosition() == adapter.getCount() + 1
							&& !startGetData) {
						MobclickAgent.onEvent(MyApplication.getInstance(),"join_more_3");
						startGetData = true;
						// The cursor comes from the last loaded item. With an empty list lbt falls
						// back to 0 and has keeps its previous value.
						lbt = contentList.size() > 0 ? contentList.get(
								contentList.size() - 1).getLbt() : 0;
						if (contentList.size() > 0)
							has = contentList.get(contentList.size() - 1).getHas();
						// The footer is added before the request; handle and the offline path
						// remove it.
						listView.addFooterView(footerView);
						getData();
					}
					break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {}
		});

	}

	@Override
	protected void getData() {
		if (NetworkUtil.isAvailable(context)) {
			// The modal dialog shows only for loads that are neither paging nor pull-to-refresh,
			// since those have their own indicators.
			if (!startGetData && !isPullDownReresh)
				showMyDialog(R.string.waiting);
			hide(tv_nodata);
			// A stored openid is what marks the user as signed in here. Without one the request is
			// skipped and the login panel is offered.
			if (sp.getValue("openid", null) != null) {
				show(footerView);
				hide(rl_login);
				LogUtil.i(TAG, "denglu");
				MyRequest req = new MyRequest(targetUrl, "/android/mobile/home.php",
						generateParams(lbt));
				new BetterNetWorkTask(context).execute(this,
						MyConstant.IDOCONTENT,
						new NetRequest(req, false, ListContent.class));
			} else {
				dismissMyDialog();
				LogUtil.i(TAG, "QQ-----");
				// The panels switch only when tencent exists. Otherwise they stay as they were.
				if (tencent != null)
					hide(rl_in).hide(rl_no).show(rl_login);
			}
		} else {
			showTopNoNetwork();
			
			// Both flags are cleared so a later scroll or pull can try again.
			listView.removeFooterView(footerView);
			startGetData = false;
			isPullDownReresh = false;
			if (contentList.size() == 0) {
				show(tv_nodata);
				show(rl_in);
				// Scales the no-data image from 0 to full size over 1000 ms. The pivot is the
				// absolute point (1, 1) px, which is near its top-left corner.
				ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1,
						1.0f, 1.0f);
				animation.setDuration(1000);
				tv_nodata.startAnimation(animation);
			}
		}
	}

	/**
	 * 拼装参数 TreeMap
	 */
	public Map<String, String> generateParams(int lbt) {
		// A TreeMap makes the keys iterate in sorted order.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("app_key", "android");
		// When no uid is stored, this sends "0".
		params.put("uid", sp.getValue("uid",0L) + "");
		params.put("versionCode", ActivityUtil.getVersionCode(context) + "");
		params.put("lbt", lbt + "");
		params.put("has", has+"");
		return params;
	}
	
	
	public void showTopNoNetwork() {
		show(rl_toast_view);
		tv_toast.setText("网络不给力,请求超时，检查一下吧!");
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_in_from_top);
		anim.setDuration(1000);
		rl_toast_view.startAnimation(anim);
		// Message 120, 3000 ms later, slides the banner back out.
		handler.sendEmptyMessageDelayed(120, 3000);
	}

	public void showTopPullCompleted() {
		show(rl_toast_view);
		tv_toast.setText("获取数据成功");
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_in_from_top);
		anim.setDuration(1000);
		rl_toast_view.startAnimation(anim);
		handler.sendEmptyMessageDelayed(120, 3000);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The intent is used only by the iv_noIdo case.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.topbar_iv_menu:
			MobclickAgent.onEvent(context,"cont_back_3");
			MobclickAgent.onEvent(context,"join_back_3");
			finish();
			break;
		case R.id.iv_noIdo:
			intent.setClass(context, HomeActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.rl_login:
			// Login starts only when the user is not already signed in. Its result returns through
			// handle with tag 28.
			if (sp.getValue("openid", null) == null && tencent != null)
				tencent.login(this, "get_simple_userinfo",
						new BasePageActivity.BaseUiListener(this));
		}
	}

	@Override
	public void handle(int tag, Object object) {
		super.handle(tag, object);
		// The dialog and the refresh spinner end for every tag, including the login tags.
		dismissMyDialog();
		mPullRefreshListView.onRefreshComplete();
		switch (tag) {
		case MyConstant.IDOCONTENT:
			LogUtil.i(TAG, "IDOCONTENT1111");
			listView.removeFooterView(footerView);
			if (object != null) {
				ListContent listContent = (ListContent) object;
				LogUtil.i(TAG, "listContent : "+listContent.toString());
				if (listContent.getStatus() == 0) {
					// The empty-state panel shows only when nothing has loaded yet and the server
					// reports ln of 0.
					if (contentList.size() == 0 && listContent.getLn() == 0) {
						LogUtil.i(TAG, "aaa");
						hide(rl_in).show(rl_no);
					} else {
						show(rl_in).hide(rl_no);
						if (isPullDownReresh) {
							showTopPullCompleted();
							LogUtil.i(TAG, "下拉刷新listContent.getLn():"+listContent.getLn());
							// Clearing in place keeps the instance the adapter holds.
							contentList.removeAll(contentList);
							contentList.addAll(listContent.getList());
							isPullDownReresh = false;
						} else {
							// On load-more, an ln of 0 means the server has no further items.
							if(listContent.getLn()!=0) {
								contentList.addAll(listContent.getList());
							} else {
								Toaster.showShort(this, "没有更多的数据了");
							}
							startGetData = false;
						}
						// The adapter is built on the first successful response and shares
						// contentList from then on.
						if (adapter == null) {
							adapter = new IdoAdapter(contentList, handler, sp);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					// A refused request ends paging or pull-refresh as a failed one does.
					startGetData = false;
					isPullDownReresh = false;
				}
			} else {
				LogUtil.i(TAG, "IDOCONTEN2222");
				startGetData = false;
				isPullDownReresh = false;
			}
			break;
		// Tag 28 carries the QQ profile. It is saved to preferences, because
		// generateQQCommentsParams reads it back from there, then the login request is sent as tag
		// 29.
		case 28:
			if (object != null) {
				LogUtil.i(TAG, "qq_login_success");
				QQInfo qqInfo = (QQInfo) object;
				sp.setValue("qq_profile", qqInfo.getFigureurl_2());
				sp.setValue("qq_name", qqInfo.getNickname());
				LogUtil.i(TAG, "qqInfo.getNickname():" + qqInfo.getNickname());
				sp.setValue("qq_Userface", qqInfo.getFigureurl());
				sp.setValue("qq_gender", qqInfo.getGender());
				
				MyRequest req = new  MyRequest(targetUrl, "/android/mobile/login.php", generateQQCommentsParams());
				new BetterNetWorkTask(context).execute(this, 29, new NetRequest(req, false, GetUID.class));
			} else {
				Toaster.showShort(this, "登录失败！");
				hide(listView).show(rl_login);
			}
			break;
		case 29:
			if(object !=null) {
				GetUID getUID =(GetUID) object;
				if(getUID.getStatus() ==0 ) {
					// The stored uid is what generateParams sends. getData therefore reloads the
					// list as this user.
					sp.setValue("uid", getUID.getUid());
					LogUtil.i("AA", "登陆后的uid："+getUID.getUid());
					if(sp.getValue("openid", null) !=null) {
						getData();
					}
				}
			}
			break;
		}

	}
	
	/**
	 * 拼装QQ登录参数
	 */
	private Map<String, String> generateQQCommentsParams() {
		// These keys are in a HashMap, so unlike generateParams their order is not sorted.
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_key", "android");
		// This openid is the value the rl_login check and getData test for sign-in.
		params.put("openid", sp.getValue("openid", null));
		params.put("userface", sp.getValue("qq_Userface",""));
		params.put("gender",sp.getValue("qq_gender", ""));
		params.put("nickname", sp.getValue("qq_name",""));
		params.put("imei", DeviceUtil.getImei(context));
		params.put("versionCode",ActivityUtil.getVersionCode(context)+"");
		params.put("uid", sp.getValue("uid",0L)+"");
		return params;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Message 110 is sent by the pull-to-refresh runnable when offline.
		case 110:
			mPullRefreshListView.onRefreshComplete();
			showTopNoNetwork();
			break;
		// Message 120 is queued 3000 ms after either banner is shown.
		case 120:
			hide(rl_toast_view);
			Animation anim2 = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.slide_out_to_top);
			anim2.setDuration(1000);
			rl_toast_view.startAnimation(anim2);
			break;
		}

		// Every message is also passed to the base class after the cases here.
		return super.handleMessage(msg);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The base class handles the key first. Only if it did not consume the back press does
		// this finish with the exit animation, and the base result is returned either way.
		boolean flag = super.onKeyDown(keyCode, event);
		if (!flag) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				MobclickAgent.onEvent(context,"cont_back_phy_3");
				MobclickAgent.onEvent(context,"join_back_phy_3");
				finish();
				ActivityUtil.runActivityAnim(this, true);
			}
		}
		return flag;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
