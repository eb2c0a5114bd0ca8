/*
 * Shows one content item, which is either text or a picture, with its comment thread under it in
 * an ExpandableListView, and lets the user page through comments, post comments and replies, vote
 * comments up or down, favourite, share or copy the item, and log in with QQ before posting.
 * Requests go out through BetterNetWorkTask with numeric tags, and results come back in
 * handle(tag, object): 16 delivers a comment page, 17 a post result, 28 a QQ profile and 29 the
 * server uid. UI events from list clicks and the popup are posted to hand and dispatched in
 * handleMessage. The activity and CommentsAdapter share the same groupList and childList lists and
 * the "detail" preferences file, so appending rows or writing flags changes what the adapter
 * shows. The fields reqid, acid, backuid and auid hold the pending reply target: handleMessage
 * sets them, and hidePop and the tag-17 result clear them.
 */
package com.calravo.tenqiushi.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.adapter.CommentsAdapter;
import com.calravo.tenqiushi.db.DatabaseUtil;
import com.calravo.tenqiushi.net.BetterNetWorkTask;
import com.calravo.tenqiushi.net.NetRequest;
import com.calravo.tenqiushi.util.ActivityUtil;
import com.calravo.tenqiushi.util.DeviceUtil;
import com.calravo.tenqiushi.util.LogUtil;
import com.calravo.tenqiushi.util.MyConstant;
import com.calravo.tenqiushi.util.NetworkUtil;
import com.calravo.tenqiushi.util.UmengUtils;
import com.calravo.tenqiushi.vo.AList;
import com.calravo.tenqiushi.vo.BaseVo;
import com.calravo.tenqiushi.vo.Comment;
import com.calravo.tenqiushi.vo.Content;
import com.calravo.tenqiushi.vo.GetUID;
import com.calravo.tenqiushi.vo.ListComment;
import com.calravo.tenqiushi.vo.MyRequest;
import com.calravo.tenqiushi.vo.QQInfo;
import com.github.kevinsawicki.wishlist.Toaster;
import com.github.kevinsawicki.wishlist.ViewFinder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects an Intent extra "content" holding a serialized Content, and an int extra "position".
 * Group rows are comments (Comment), and child rows are the replies under each one (AList).
 */
public class DetailActivity extends BasePageActivity {
	private final static String TAG = "DetailActivity";

	private ExpandableListView listview;
	private Button detail_btn_send;
	private EditText detail_input_text;
	private View headerView;
	private View footerView;
	private TextView footer_no_more_data;

	/**
	 * 记录触发的是第几个评论
	 */
	private int position;

	private int loaction;

	private Animation enterAnimation, exitAnimation;

	public static int y = 0;

	private ImageView iv_ding;

	/**
	 * 用于显示踩按钮的弹出布局
	 */
	private LinearLayout ll_dingcai, ll_ding, ll_cai, ll_huifu;
	private TextView tv_ding, tv_cai;
	/**
	 * 当前被操作的组对象
	 */
	private int curGroupPosition;

	/**
	 * 当前被操作的子对象
	 */
	private int curChildPosition;

	/**
	 * 标题栏上的控件
	 */
	private ImageView topbar_iv_menu, topbar_iv_title, topbar_iv_fav;

	/**
	 * 用于存储偏好设置
	 */
	private SharedPreferences shp;

	private CommentsAdapter adapter;

	private RelativeLayout topbar_rl;

	/**
	 * ListView的查询条件 第一页或第N页
	 */
	long cid = 0;

	/**
	 * 顶或采 文本
	 */
	private TextView dingcai_tv_value;

	/**
	 * 本页的消息处理
	 */
	private Handler hand = new Handler(this);

	/**
	 * 评论组数据
	 */
	private List<Comment> groupList;

	/**
	 * 每组下子数据集合
	 */
	public List<List<AList>> childList;

	/**
	 * 请求类型 0为发表评论，1为回复，2为查看更多
	 */
	private int reqid = 0;

	/**
	 * 用于标记是否正在滑动拉取数据,true为正在拉取数据，false为停止拉取数据)
	 */
	private boolean isPullGetData;

	/**
	 * 提示信息 例如:已经顶踩过
	 */
	private TextView tv_notic;

	/**
	 * Set to true and back to false inside one pass of the vote code, so it reads false whenever a
	 * vote handler starts.
	 */
	boolean isDingCai = false;

	private boolean singDingCai;

	/**
	 * 分享按钮
	 */
	private LinearLayout header_btn_share;

	/**
	 * 复制按钮
	 */
	private LinearLayout header_btn_copy;

	/**
	 * 收藏按钮
	 */
	private LinearLayout header_btn_fav;
	private RelativeLayout header_rl_photo;
	private TextView header_tv_id, header_tv_text, header_tv_comments_number;

	/**
	 * 收藏图标
	 */
	private ImageView header_iv_fav;

	private TextView header_tv_share_num;

	/**
	 * 一级评论唯一编号
	 */
	private long acid = 0;

	/**
	 * 被评论者唯一用户编号
	 */
	private long backuid = 0;

	/**
	 * 被回复者的用户编号
	 */
	private long auid = 0;

	/**
	 * 头部动态图类型图标
	 */
	private ImageView header_iv__photo_type, header_iv_gif_play;

	/**
	 * 头部图片
	 */
	private ImageView header_iv_photo;

	/**
	 * 发送的内容
	 */
	private String sendContent;

	/**
	 * QQ登录提示页面
	 */
	private RelativeLayout rl_qq_login;
	private Button bt_qq_login;
	private TextView tv_cancle;

	private LinearLayout ll_footer_more;

	private boolean isFav;

	/**
	 * Runs before any view code and reads the Intent extras; getExtras() must be non-null and
	 * "content" must be a Content, or a cast or null error follows. The device token is cached in
	 * sp under "device_tokens" on each open. A position of 0 later hides the item-number label in
	 * the header.
	 */
	@Override
	protected int setContentView() {
		MobclickAgent.onEvent(context, "cont_pv_3");
		device_tokens = UmengUtils.getDeviceTokens(getApplicationContext());
		sp.setValue("device_tokens", device_tokens);
		content = (Content) getIntent().getExtras().getSerializable("content");
		position = getIntent().getExtras().getInt("position");
		LogUtil.i(TAG, "position:  " + position + "    传入的值：" + content.toString());
		return R.layout.layout_detail;
	}

	/**
	 * Header and footer views are only inflated and searched here; initHeaderData attaches them to
	 * the list after process builds the data lists.
	 */
	@Override
	protected void findViewById() {
		topbar_iv_menu = (ImageView) finder.find(R.id.topbar_iv_menu);
		topbar_iv_title = (ImageView) finder.find(R.id.topbar_iv_title);
		topbar_iv_fav = (ImageView) finder.find(R.id.topbar_iv_fav);
		topbar_rl = (RelativeLayout) finder.find(R.id.topbar_rl);
		listview = (ExpandableListView) finder
				.find(R.id.detail_listview_comments);
		tv_notic = (TextView) finder.find(R.id.tv_notic);
		setListViewListener();

		headerView = View.inflate(context, R.layout.header_detail, null);
		findListViewHeaderViewId();

		footerView = View.inflate(context, R.layout.item_comments_loading, null);
		findListViewFooterViewId();

		findQQLoginViewId();
		findPopViewId();
		detail_input_text = (EditText) finder.find(R.id.detail_input_text);
		detail_btn_send = (Button) finder.find(R.id.detail_btn_send);
		// Touching the input closes the vote popup and moves focus from the list to the EditText.
		// Message 200 is posted on the inherited handler, and in handleMessage 200 opens the soft
		// keyboard.
		detail_input_text.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hide(ll_dingcai);
				hide(dingcai_tv_value);
				listview.setFocusable(false);
				listview.setFocusableInTouchMode(false);
				detail_input_text.setFocusable(true);
				detail_input_text.setFocusableInTouchMode(true);
				handler.sendEmptyMessage(200);
				// Returning false lets the EditText handle the touch itself as well, so it still
				// gets the cursor.
				return false;
			}
		});
	}

	/**
	 * 找到QQ登录提示布局中的控件ID
	 */
	private void findQQLoginViewId() {
		rl_qq_login = (RelativeLayout) finder.find(R.id.rl_qq_login);
		bt_qq_login = (Button) finder.find(R.id.bt_qq_login);
		tv_cancle = (TextView) finder.find(R.id.tv_cancle);
	}

	/**
	 * 找到弹出框中的控件ID
	 */
	private void findPopViewId() {
		// 找到顶或踩弹出框中有用到的控件id
		ll_dingcai = (LinearLayout) finder.find(R.id.ll_dingcai);
		ll_ding = (LinearLayout) finder.find(R.id.ll_ding);
		tv_ding = (TextView) finder.find(R.id.tv_ding);
		ll_cai = (LinearLayout) finder.find(R.id.ll_cai);
		tv_cai = (TextView) finder.find(R.id.tv_cai);
		ll_huifu = (LinearLayout) finder.find(R.id.ll_huifu);
		iv_ding = (ImageView) finder.find(R.id.iv_ding);
		dingcai_tv_value = (TextView) finder.find(R.id.dingcai_tv_value);
	}

	/**
	 * 设置ListView滚动的监听
	 */
	private void setListViewListener() {
		// Any drag or fling hides the keyboard and the vote popup and hands focus back to the
		// list. This way a half-typed reply box does not stay open over a moving list.
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					hideInputSoft(detail_input_text);// 假如弹出虚拟输入法的话就隐藏
					detail_input_text.setFocusable(false);
					detail_input_text.setFocusableInTouchMode(false);
					listview.setFocusable(true);
					listview.setFocusableInTouchMode(true);
					hide(ll_dingcai);
					hide(dingcai_tv_value);
					break;
				// Asks for the next page each time scrolling comes to rest and no request is
				// pending. No list-position check is made. The equality check is true whenever the
				// adapter reports one group per loaded comment.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (groupList.size() == adapter.getGroupCount()) {
						Log.i(TAG, "groupList.size() " + groupList.size());
						if (!isPullGetData) {
							MobclickAgent.onEvent(context,
									"cont_floor_more_3");
							// Set before the request so repeated idle events don't send duplicate
							// page requests. The flag is cleared by the tag-16 result in handle()
							// or by the offline branch of getData().
							isPullGetData = true;
							// Paging is keyed by the cid of the last loaded floor. With an empty
							// list, cid is 0, which the request treats as the first page.
							cid = groupList.size() > 0 ? groupList
									.get(groupList.size() - 1).getCid() : 0;
							getData();
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					hideInputSoft(detail_input_text);// 假如弹出虚拟输入法的话就隐藏
					hide(ll_dingcai);
					hide(dingcai_tv_value);
					detail_input_text.setFocusable(false);
					detail_input_text.setFocusableInTouchMode(false);
					listview.setFocusable(true);
					listview.setFocusableInTouchMode(true);
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// 点击子Item时触发，进行用户回复的设置
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			// Keeps the clicked group and child positions in fields first, because the
			// ITEM_ITEM_REPLAY case in handleMessage reads them instead of reading the message.
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				MobclickAgent.onEvent(context, "cont_reply_user_3");
				hideInputSoft(detail_input_text);// 假如弹出虚拟输入法的话就隐藏
				hide(ll_dingcai);
				hide(dingcai_tv_value);
				curGroupPosition = groupPosition;
				curChildPosition = childPosition;
				hand.sendEmptyMessage(MyConstant.ITEM_ITEM_REPLAY);
				return false;
			}
		});

		// 点击组Item时触发
		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				hideInputSoft(detail_input_text);// 假如弹出虚拟输入法的话就隐藏
				// Returning true consumes the group click, so groups cannot be collapsed and stay
				// expanded.
				return true;
			}
		});

	}

	/**
	 * 找到ListView的Footer控件ID
	 */
	private void findListViewFooterViewId() {
		ViewFinder footerFinder = new ViewFinder(footerView);
		footer_no_more_data = (TextView) footerFinder
				.find(R.id.footer_no_more_data);
		ll_footer_more = (LinearLayout) footerFinder
				.find(R.id.ll_footer_more);

	}

	/**
	 * 找到ListView的Header控件ID
	 */
	private void findListViewHeaderViewId() {
		ViewFinder headerFinder = new ViewFinder(headerView);
		header_tv_id = (TextView) headerFinder.find(R.id.header_tv_id);
		header_tv_text = (TextView) headerFinder.find(R.id.header_tv_text);
		header_rl_photo = (RelativeLayout) headerFinder
				.find(R.id.header_rl_photo);
		header_iv_photo = (ImageView) headerFinder.find(R.id.header_iv_photo);
		header_iv__photo_type = (ImageView) headerFinder
				.find(R.id.header_iv__photo_type);
		header_iv_gif_play = (ImageView) headerFinder
				.find(R.id.header_iv_gif_play);
		header_btn_fav = (LinearLayout) headerFinder.find(R.id.header_btn_fav);
		header_iv_fav = (ImageView) headerFinder.find(R.id.header_iv_fav);
		header_btn_share = (LinearLayout) headerFinder
				.find(R.id.header_btn_share);
		header_tv_share_num = (TextView) headerFinder
				.find(R.id.header_tv_share_num);
		header_btn_copy = (LinearLayout) headerFinder
				.find(R.id.header_btn_copy);
		header_tv_comments_number = (TextView) headerFinder
				.find(R.id.header_tv_comments_number);
	}

	@Override
	protected void process() {
		// A single exitAnimation object is shared by the notice text, the vote popup and the +1/-1
		// label. When it ends, it hides whichever of the three are still visible, no matter which
		// view ran it.
		enterAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_enter);
		exitAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_exit);
		exitAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (tv_notic.getVisibility() == View.VISIBLE) {
					hide(tv_notic);
				}
				if (ll_dingcai.getVisibility() == View.VISIBLE) {
					hide(ll_dingcai);
				}
				if (dingcai_tv_value.getVisibility() == View.VISIBLE) {
					hide(dingcai_tv_value);
				}
			}
		});
		// 隐藏footerView中的文本
		hide(footer_no_more_data);
		show(ll_footer_more);
		topbar_iv_menu.setBackgroundResource(R.drawable.btn_close);
		topbar_iv_fav.setBackgroundResource(R.drawable.com_top_share);
		// Type ids 1, 2 and 3 pick the top-bar colours and title image. Any other id keeps the
		// layout defaults.
		switch (content.getTypeID()) {
		case 1:// 十句话
			topbar_rl.setBackgroundResource(R.drawable.top_tenwords_bg);
			topbar_iv_title.setImageResource(R.drawable.top_tenwords);
			break;
		case 2:// 十张图
			topbar_rl.setBackgroundResource(R.drawable.top_tenpics_bg);
			topbar_iv_title.setImageResource(R.drawable.top_tenpics);
			break;
		case 3:// 十件事
			topbar_rl.setBackgroundResource(R.drawable.top_tenthings_bg);
			topbar_iv_title.setImageResource(R.drawable.top_tenthings);
			break;
		default:
			break;
		}

		// The lists must exist before initHeaderData, because the adapter built there keeps
		// references to these same list objects.
		groupList = new ArrayList<Comment>();
		childList = new ArrayList<List<AList>>();
		initHeaderData();
	}

	/**
	 * 初始化listViewHeader里面的数据
	 */
	private void initHeaderData() {
		// Header and footer are added before setAdapter below, because ListView on older platform
		// versions rejects a header added after an adapter is set.
		listview.addHeaderView(headerView);
		listview.addFooterView(footerView);
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// The share count shown is minutes since midnight, plus the comment count, plus the int
		// stored under the bare id key. For example, at 14:30 with 25 comments and nothing stored:
		// 870 + 25 + 0 = 895, which is saved as "num"+id and shown as "(895次)".
		int minuteSum = hour * 60 + minute + content.getComment()
				+ sp.getValue("" + content.getId(), 0);
		sp.setValue("num" + content.getId(), minuteSum);
		header_tv_share_num.setText("(" + sp.getValue("num" + content.getId(), 0) + "次)");
		// isFav 1 shows the not_fav drawable and any other value shows fav. The same mapping is
		// used when onClick toggles favourite.
		if (content.getIsFav() == 1) {
			isFav = true;
			header_iv_fav.setImageResource(R.drawable.not_fav);
		} else {
			isFav = false;
			header_iv_fav.setImageResource(R.drawable.fav);
		}
		if (position == 0) {
			hide(header_tv_id);
		} else {
			header_tv_id.setText(position + "");
		}

		header_tv_text.setText(content.getText());
		header_tv_comments_number.setText(getString(R.string.comments_name)
				+ "(" + content.getComment() + "条)");

		if (content.getIsFav() == 1) {
			header_iv_fav.setImageResource(R.drawable.not_fav);
		} else {
			header_iv_fav.setImageResource(R.drawable.fav);
		}

		switch (content.getTypeID()) {
		case 1:// 十句话
		case 3:// 十件事
			hide(header_iv__photo_type);
			hide(header_iv_gif_play);
			hide(header_iv_photo);
			break;
		case 2:// 十张图
			// Only type 2 shows a picture. The gif flag 1 shows the type badge and the play
			// overlay on top of it.
			if (content.getGif() == 1) {
				show(header_iv__photo_type);
				show(header_iv_gif_play);
			} else {
				hide(header_iv__photo_type);
				hide(header_iv_gif_play);
			}
			// getThumbimg() must be non-null for type 2 items because trim() is called on it
			// directly.
			ImageLoader.getInstance().displayImage(
					content.getThumbimg().trim(), header_iv_photo,
					imageOptions, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);

							// Once the bitmap has loaded, the view is resized to the width and
							// height that ActivityUtil.getBitmapConfiguration returns in cons[0]
							// and cons[1] for scale 1.1, and is centred.
							float[] cons = ActivityUtil.getBitmapConfiguration(
									loadedImage, header_iv_photo, 1.1f);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									(int) cons[0], (int) cons[1]);
							layoutParams.gravity = Gravity.CENTER;
							header_iv_photo.setLayoutParams(layoutParams);
						}
					});

			break;

		default:
			break;
		}

		// The same "detail" preferences and the hand Handler go to the adapter. Vote flags
		// (cid+"ding"+uid, cid+"cai"+uid), the per-group cid+"isHideLast"+uid flag and "isGetMore"
		// are all kept in this one file.
		shp = getSharedPreferences("detail", Context.MODE_PRIVATE);
		adapter = new CommentsAdapter(context, groupList, childList, shp, hand);
		listview.setAdapter(adapter);
		// 展开所有分组
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listview.expandGroup(i);
		}

	}

	@Override
	protected void setListener() {
		detail_input_text.setOnClickListener(this);
		detail_btn_send.setOnClickListener(this);
		topbar_iv_menu.setOnClickListener(this);
		topbar_iv_fav.setOnClickListener(this);
		header_iv_photo.setOnClickListener(this);
		header_iv_gif_play.setOnClickListener(this);
		header_btn_fav.setOnClickListener(this);
		header_iv_fav.setOnClickListener(this);
		header_btn_share.setOnClickListener(this);
		header_btn_copy.setOnClickListener(this);
		ll_ding.setOnClickListener(this);
		ll_cai.setOnClickListener(this);
		ll_huifu.setOnClickListener(this);
		header_tv_id.setOnClickListener(this);
		header_tv_text.setOnClickListener(this);
		bt_qq_login.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);

	}

	/**
	 * When online, the footer shows the loading row and a tag-16 request goes out. When offline,
	 * the pull flag is cleared so the next idle scroll can try again. The footer then shows a
	 * message, with a background chosen by whether any comments are already listed.
	 */
	@Override
	protected void getData() {
		if (NetworkUtil.isAvailable(this.context)) {
			hide(footer_no_more_data);
			show(ll_footer_more);
			MyRequest req = new MyRequest(super.targetUrl,
					"/android/mobile/commentlist3.php",
					generateCommentsParams());
			new BetterNetWorkTask(context).execute(this,
					16, new NetRequest(req,
							true, ListComment.class));
		} else {
			isPullGetData = false;
			show(footer_no_more_data);
			footer_no_more_data.setText("当前网络不可用,无法获取评论");
			if (adapter != null && adapter.getGroupCount() > 0) {
				footer_no_more_data.setBackgroundResource(R.drawable.no_more_pinglun);
			} else {
				footer_no_more_data
						.setBackgroundResource(R.drawable.no_more_firest_pinglun);
			}
			hide(ll_footer_more);
		}
	}

	/**
	 * 请求详情页的评论数据 参数封装
	 */
	private Map<String, String> generateCommentsParams() {
		// cid is 0 for the first page and the last loaded floor's cid for later pages. uid falls
		// back to 0 when no user id has been stored.
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_key", "android");
		params.put("tagid", content.getTypeID() + "");
		params.put("id", content.getId() + "");
		params.put("cid", cid + "");
		params.put("versionCode",
				ActivityUtil.getVersionCode(context) + "");
		params.put("uid", sp.getValue("uid", 0L) + "");
		params.put("appTypeId", "3");
		return params;
	}

	@Override
	public void handle(int tag, Object object) {
		// The base class sees every result first. The cases below only add this screen's handling.
		super.handle(tag, object);
		switch (tag) {
		case 16:// 获取评论数据的回调
			// Cleared whatever the outcome, so a failed or empty page never blocks later paging.
			isPullGetData = false;
			// A null object means the request failed and is shown as "获取数据超时".
			if (object != null) {
				hide(ll_footer_more);
				show(footer_no_more_data);
				ListComment listComments = (ListComment) object;
				LogUtil.i(TAG, "listComments:" + listComments.toString());
				// 缓存评论总数
				sp.setValue((content.getId() + "") + "commentNum"
						+ content.getTypeID(), listComments.getTotalfloor());

				header_tv_comments_number.setText(getString(R.string.comments_name)
						+ "(" + listComments.getTotalfloor() + "条)");
				if (listComments.getList() != null
						&& listComments.getList().size() > 0) {
					footer_no_more_data
							.setBackgroundResource(R.drawable.no_more_pinglun);
					// One child list is added per comment, in the same order, so childList.get(i)
					// always holds the replies of groupList.get(i).
					groupList.addAll(listComments.getList());
					for (int i = 0; i < listComments.getList().size(); i++) {
						childList.add(listComments.getList().get(i).getAlist());
					}
					adapter.notifyDataSetChanged();
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						listview.expandGroup(i);
					}
				} else {
					// 设置没有更多数据时需要显示的布局，没有评论时显示第一条评论的布局
					if (adapter != null && adapter.getGroupCount() > 0) {
						footer_no_more_data
								.setBackgroundResource(R.drawable.no_more_pinglun);
					} else {
						footer_no_more_data
								.setBackgroundResource(R.drawable.no_more_firest_pinglun);
					}
					hide(ll_footer_more);
				}
				// This "no more comments" line is set after every non-null result, including one
				// that brought new rows. The footer shows it under the list.
				footer_no_more_data.setText("没有更多评论,点击回复回复一个吧！");
			} else {
				show(footer_no_more_data);
				footer_no_more_data.setText("获取数据超时");
				if (adapter != null && adapter.getGroupCount() > 0) {
					footer_no_more_data.setBackgroundResource(R.drawable.no_more_pinglun);
				} else {
					footer_no_more_data
							.setBackgroundResource(R.drawable.no_more_firest_pinglun);
				}
				hide(ll_footer_more);
			}
			break;
		case 17:// 发送用户评论的回调
			// The reply target is reset before the result is read, so the next send is a plain
			// comment unless a reply target is chosen again.
			reqid = 0;
			acid = 0;
			backuid = 0;
			detail_input_text.setHint("禁止小广告、谩骂、色情");
			dismissMyDialog();
			if (object != null) {
				Comment retrunComment = (Comment) object;
				retrunComment.getStatus();
				int req = retrunComment.getReqid();
				LogUtil.i(TAG, "req:" + req);
				// reqid 0 is a new comment. cid was set to the last loaded floor's cid before
				// sending, so getData asks for the floors after it and appends them.
				if (req == 0) {
					MobclickAgent.onEvent(context,
							"cont_reply_user_submit_s_3");
					Toaster.showShort(DetailActivity.this,
							retrunComment.getMsg());
					getData();
				} else {
					MobclickAgent.onEvent(context, "cont_reply_add_submit_s_3");
					// The null check comes before size() so an absent list does not throw. An
					// empty result sets the group's isHideLast flag to true under
					// cid+"isHideLast"+uid.
					if (retrunComment.getAlist() == null
							|| childList.get(curGroupPosition) == null
							|| retrunComment.getAlist().size() <= 0) {
						// 当更多的数据为0时设置当前组View是否显示查看更多
						shp.edit()
								.putBoolean(
										adapter.getGroup(curGroupPosition)
												.getCid() + "isHideLast"
												+ adapter.getGroup(curGroupPosition).getUid(),
										true).commit();
						Toaster.showShort(DetailActivity.this, "没有更多的数据了");
					} else if (req == 1) {
						// For reqid 1 the group's reply list is emptied in place and refilled with
						// the returned replies. The same list object stays inside childList, so
						// the adapter sees the change.
						List<AList> list = childList.get(curGroupPosition);
						childList.get(curGroupPosition).removeAll(list);
						childList.get(curGroupPosition).addAll(
								retrunComment.getAlist());
					} else if (req == 2) {
						childList.get(curGroupPosition).addAll(
								retrunComment.getAlist());
					}
					adapter.notifyDataSetChanged();
					shp.edit().putBoolean("isGetMore", false).commit();
				}
			} else {
				MobclickAgent.onEvent(context, "cont_reply_user_submit_f_3");
				MobclickAgent.onEvent(context, "cont_reply_add_submit_f_3");
				shp.edit().putBoolean("isGetMore", false).commit();
				Toaster.showShort(DetailActivity.this, "获取数据超时");
			}
			break;
		case 28:// QQ登录成功
			// Profile fields are saved in sp first, because generateQQCommentsParams reads them
			// back from sp to build the login.php request, which answers as tag 29.
			if (object != null) {
				LogUtil.i(TAG, "qq_login_success");
				MobclickAgent.onEvent(context,
						"cont_reply_submit_login_click_s_3");
				QQInfo qqInfo = (QQInfo) object;
				sp.setValue("qq_profile", qqInfo.getFigureurl_2());
				sp.setValue("qq_name", qqInfo.getNickname());
				sp.setValue("qq_Userface", qqInfo.getFigureurl());
				sp.setValue("qq_gender", qqInfo.getGender());
				MyRequest req = new MyRequest(super.targetUrl,
						"/android/mobile/login.php", generateQQCommentsParams());
				LogUtil.i("AA",
						" QQ登陆后传的uid参数：sp.getValue uid: "
								+ sp.getValue("uid", 0L));
				new BetterNetWorkTask(context).execute(this,
						29,
						new NetRequest(req, false, GetUID.class));
			}
			break;
		case 29:// QQ登录信息提交到服务器后返回uid
			if (object != null) {
				GetUID uidResult = (GetUID) object;
				int status = uidResult.getStatus();
				// Only status 0 stores the new uid. The pending comment goes out only while
				// "qq_login_success" is still true, and the flag is then cleared, so it is sent
				// once.
				if (status == 0) {
					sp.setValue("uid", uidResult.getUid());
					LogUtil.i("AA", "登陆后的uid：" + uidResult.getUid());
					if (sp.getValue("qq_login_success", false)) {
						cid = groupList.size() - 1 >= 0 ? groupList.get(
								groupList.size() - 1).getCid() : 0;
						// For a reply (reqid 1), a target whose uid equals the new uid is refused
						// and the reply target is cleared. For example, replying to your own floor
						// after logging in gives "不能对自己进行评论".
						if (reqid == 1) {
							if (uidResult.getUid() == auid) {
								acid = 0;
								backuid = 0;
								Toaster.showShort(DetailActivity.this,
										"不能对自己进行评论");
							} else {
								sendUserComments(sendContent, acid, backuid);
							}
							auid = 0;
						} else {
							sendUserComments(sendContent, acid, backuid);
						}
						detail_input_text.setText("");
						sp.setValue("qq_login_success", false);
					}
				}
			}
			break;
		}

	}

	/**
	 * 将QQ登陆后的用户信息传送给程序自己的服务器 参数封装
	 */
	private Map<String, String> generateQQCommentsParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_key", "android");
		// openid comes from sp and is null when no login id is stored. The other profile fields
		// default to "".
		params.put("openid", sp.getValue("openid", null));
		params.put("userface", sp.getValue("qq_Userface", ""));
		params.put("gender", sp.getValue("qq_gender", ""));
		params.put("nickname", sp.getValue("qq_name", ""));
		params.put("imei", DeviceUtil.getImei(context));
		params.put("versionCode",
				ActivityUtil.getVersionCode(context) + "");
		params.put("uid", sp.getValue("uid", 0L) + "");
		params.put("deviceToken", UmengUtils.getDeviceTokens(context));
		params.put("appTypeId", "3");
		return params;
	}

	@Override
	public void onClick(View v) {
		long noCid = 0;
		super.onClick(v);
		switch (v.getId()) {
		case R.id.detail_input_text:// 评论区文本框
			hide(ll_dingcai);
			hide(dingcai_tv_value);
			// If the window's soft input mode is the hidden state, a "显示" toast is shown.
			// Otherwise focus is dropped first. In both cases focus is then handed back to the
			// EditText and the keyboard is requested.
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
				Toast.makeText(getApplicationContext(), "显示", Toast.LENGTH_SHORT)
						.show();
			else {
				detail_input_text.setFocusable(false);
				detail_input_text.setFocusableInTouchMode(false);
				// 失去焦点
			}
			listview.setFocusable(false);
			listview.setFocusableInTouchMode(false);
			detail_input_text.setFocusable(true);
			detail_input_text.setFocusableInTouchMode(true);
			handler.sendEmptyMessage(200);
			detail_input_text.requestFocus();
			break;
		case R.id.detail_btn_send:// 发送评论按钮
			MobclickAgent.onEvent(context, "cont_reply_user_submit_3");
			hide(ll_dingcai);
			hide(dingcai_tv_value);
			// While "qq_login_success" is still set from a login in progress, the tap only shows
			// "请稍后..." and clears the flag. No comment is sent.
			if (sp.getValue("qq_login_success", false)) {
				Toaster.showShort(DetailActivity.this, "请稍后...");
				sp.setValue("qq_login_success", false);
				break;
			}
			String text = detail_input_text.getText().toString();
			if ("".equals(text.trim())) {
				Toaster.showShort(DetailActivity.this,
						getString(R.string.text_no_null));
			} else if (sp.getValue("openid", null) == null) {
				if (tencent != null) {
					sp.setValue("unlogin_uid", sp.getValue("uid", 0L));
					sendContent = text;
					hideInputSoft(detail_input_text);// 假如弹出虚拟输入法的话就隐藏
					MobclickAgent.onEvent(context,
							"cont_reply_submit_login_pop_3");
					show(rl_qq_login);
				}
			} else {
				// The last loaded cid is recorded so the tag-17 result can reload only newer
				// floors. acid and backuid carry any pending reply target.
				cid = groupList.size() - 1 >= 0 ? groupList.get(
						groupList.size() - 1).getCid() : noCid;
				sendUserComments(text, acid, backuid);
				detail_input_text.setText("");
				hideInputSoft(detail_input_text);// 假如弹出虚拟输入法的话就隐藏
			}
			detail_input_text.setFocusable(false);
			detail_input_text.setFocusableInTouchMode(false);
			// 失去焦点
			break;
		case R.id.ll_ding:// 刷顶按钮
			MobclickAgent.onEvent(context, "cont_pop_ding_3");
			// The popup's up icon is switched only when neither an up nor a down flag is stored
			// for this comment. sendDingCaiMessage still decides whether the vote counts.
			if (!shp.getBoolean(
					adapter.getGroup(curGroupPosition).getCid() + "ding"
							+ adapter.getGroup(curGroupPosition).getUid(), false)
					&& !shp.getBoolean(adapter.getGroup(curGroupPosition)
							.getCid() + "cai"
							+ adapter.getGroup(curGroupPosition).getUid(),
							false)) {
				iv_ding.setBackgroundResource(R.drawable.bottom_ding);
			}
			sendDingCaiMessage(1);
			// Starting exitAnimation on the popup also hides the +1/-1 label when it ends, because
			// the shared animation listener hides all three views.
			ll_dingcai.startAnimation(exitAnimation);
			break;
		case R.id.ll_cai:// 采按钮
			MobclickAgent.onEvent(context, "cont_pop_cai_3");
			sendDingCaiMessage(-1);
			ll_dingcai.startAnimation(exitAnimation);
			break;
		case R.id.ll_huifu:// 回复按钮
			MobclickAgent.onEvent(context, "cont_pop_reply_3");
			ll_dingcai.startAnimation(exitAnimation);
			// Reuses the ITEM_REPLAY path in handleMessage, passing the group position as msg.obj.
			Message msgHuifu = new Message();
			msgHuifu.what = MyConstant.ITEM_REPLAY;
			msgHuifu.obj = curGroupPosition;
			hand.sendMessage(msgHuifu);
			break;
		case R.id.header_tv_text:
		case R.id.header_tv_id:
			hidePop();
			hideInputSoft(detail_input_text);
			break;
		case R.id.header_rl_photo:
		case R.id.header_iv_photo:// 头部控件收到点击隐藏弹出视图
		case R.id.header_iv_gif_play:// 头部控件收到点击隐藏弹出视图
			hide(ll_dingcai);
			hide(dingcai_tv_value);
			hideInputSoft(detail_input_text);// 假如弹出虚拟输入法的话就隐藏
			// Message 18 carries the Content to the inherited handler. No case in this class's
			// handleMessage handles 18.
			Message msg = new Message();
			msg.what = 18;
			msg.obj = content;
			handler.sendMessage(msg);
			break;
		case R.id.header_btn_fav:// 收藏按钮
		case R.id.header_iv_fav:// 收藏图标
			hidePop();
			hideInputSoft(detail_input_text);// 假如弹出虚拟输入法的话就隐藏
			LogUtil.i(TAG, "content改变之前的值：" + content.getIsFav());
			// Flips isFav between 0 and 1 and updates the icon. Any other value is left as is, but
			// FAVCLICK is still sent with the Content.
			if (content.getIsFav() == 0) {
				MobclickAgent.onEvent(context, "cont_fav_3");
				content.setIsFav(1);
				header_iv_fav.setImageResource(R.drawable.not_fav);
			} else if (content.getIsFav() == 1) {
				MobclickAgent.onEvent(context, "cont_fav_d_3");
				content.setIsFav(0);
				header_iv_fav.setImageResource(R.drawable.fav);
			}
			Message favMsg = new Message();
			favMsg.what = MyConstant.FAVCLICK;
			favMsg.obj = content;
			handler.sendMessage(favMsg);
			break;
		case R.id.header_btn_share:// 分享按钮
		case R.id.topbar_iv_fav:// 标题栏分享按钮
			hidePop();
			hideInputSoft(detail_input_text);// 假如弹出虚拟输入法的话就隐藏
			MobclickAgent.onEvent(context, "cont_share_3");
			Message shareMsg = new Message();
			shareMsg.what = MyConstant.SHARECLICK;
			shareMsg.obj = content;
			// arg1 is set to 28 for the share message.
			shareMsg.arg1 = 28;

			handler.sendMessage(shareMsg);
			break;
		case R.id.header_btn_copy:// 复制按钮
			hidePop();
			hideInputSoft(detail_input_text);// 假如弹出虚拟输入法的话就隐藏
			MobclickAgent.onEvent(context, "cont_copy_3");
			Message copyMsg = new Message();
			copyMsg.what = MyConstant.COPYCLICK;
			copyMsg.obj = content;
			handler.sendMessage(copyMsg);
			break;
		case R.id.topbar_iv_menu:
			hide(ll_dingcai);
			hide(dingcai_tv_value);
			hideInputSoft(detail_input_text);// 假如弹出虚拟输入法的话就隐藏
			// When the screen was opened from a push, closing it starts HomeActivity and clears
			// the flag. The screen finishes in both cases, then plays the closing animation.
			if (sp.getValue("backFromPush", false)) {
				Intent homeIntent = new Intent(this, HomeActivity.class);
				startActivity(homeIntent);
				sp.setValue("backFromPush", false);
				finish();
			} else {
				finish();
			}
			ActivityUtil.runActivityAnim(this, true);
			break;
		case R.id.bt_qq_login:// 提示登录按钮
			MobclickAgent.onEvent(context, "cont_reply_submit_login_click_3");
			// QQ_Detail marks that the login started on this screen. onResume clears it again.
			sp.setValue("QQ_Detail", true);
			tencent.login(this, "get_simple_userinfo", new BaseUiListener(this));
			hide(rl_qq_login);
			break;
		case R.id.tv_cancle:// 提示登录页面的关闭按钮
			MobclickAgent.onEvent(context, "cont_reply_submit_login_del_3");
			hide(rl_qq_login);
			break;
		}

	}

	/**
	 * 用于判断该条评论是否被定过踩过
	 * 
	 * @param sorece
	 *            1为顶，其他为踩
	 */
	private void sendDingCaiMessage(final int sorece) {
		// The local database, keyed by comment cid and content type, decides if a vote is allowed,
		// so a comment can be voted up or down only once. When a vote was already made, the notice
		// appears after 600 ms. Message 201, sent 800 ms later, starts exitAnimation, and the
		// notice is hidden when it ends.
		if (DatabaseUtil.getInstance(context).isHasDingCai(
				groupList.get(curGroupPosition).getCid(), content.getTypeID())) {
			LogUtil.i("AA", "被定过curGroupPosition:" + curGroupPosition
					+ " adapter.getGroupId(curGroupPosition): "
					+ adapter.getGroupId(curGroupPosition));
			// 提示已经定或踩过了
			dingcai_tv_value.postDelayed(new Runnable() {
				@Override
				public void run() {
					hide(ll_dingcai);
					show(tv_notic);
					tv_notic.startAnimation(enterAnimation);
					tv_notic.setText("该评论您已经顶踩过了！");
					hand.sendEmptyMessageDelayed(201,
							800);
				}
			}, 600);
		} else {
			// The vote is recorded locally before any network call, so a second tap is refused
			// even if the request fails.
			DatabaseUtil.getInstance(context).operateDingcai(
					groupList.get(curGroupPosition).getCid(),
					content.getTypeID());
			if (!isDingCai) {
				isDingCai = true;
				show(dingcai_tv_value);
				showViewLocation(dingcai_tv_value);
				dingcai_tv_value.setTextColor(getResources().getColor(
						R.color.dingcai_text));
				dingcai_tv_value.setTextSize(30);
				LogUtil.i("AA", " 没有定过curGroupPosition:" + curGroupPosition
						+ " adapter.getGroupId(curGroupPosition): "
						+ adapter.getGroupId(curGroupPosition));
				Comment comment = groupList.get(curGroupPosition);
				// sorece 1 adds one to top and stores the "ding" flag. Any other value lowers
				// buttom by one and stores the "cai" flag, then the list is redrawn with the new
				// counts.
				if (sorece == 1) {
					dingcai_tv_value.setText("+1");
					shp.edit()
							.putBoolean(
									adapter.getGroup(curGroupPosition).getCid()
											+ "ding"
											+ adapter.getGroup(
													curGroupPosition).getUid(),
									true).commit();
					comment.setTop(comment.getTop() + 1);
				} else {
					dingcai_tv_value.setText("-1");
					shp.edit()
							.putBoolean(
									adapter.getGroup(curGroupPosition).getCid()
											+ "cai"
											+ adapter.getGroup(
													curGroupPosition).getUid(),
									true).commit();
					comment.setButtom(comment.getButtom() - 1);
				}
				adapter.notifyDataSetChanged();
				isDingCai = false;
				MyRequest req = new MyRequest(targetUrl,
						"/android/mobile/sortkv.php",
						geneartedDingCaiMessage(sorece, adapter
								.getGroupId(curGroupPosition)));
				// The result comes back under MyConstant.DINGCAIFALG. handle() here has no case
				// for it, so only the base class sees it.
				new BetterNetWorkTask(context).execute(this,
						MyConstant.DINGCAIFALG, new NetRequest(
								req, true, BaseVo.class));
			}

		}

	}

	/**
	 * 将顶数据封装到Map中
	 * 
	 * @param num
	 *            顶或踩的数值 1为顶，-1为踩
	 * @param dCCid
	 *            键值
	 */
	private Map<String, String> geneartedDingCaiMessage(int num, long dCCid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_key", "android");
		params.put("tagid", content.getTypeID() + "");
		params.put("cid", dCCid + "");
		params.put("id", content.getId() + "");
		// score is 1 for up and -1 for down. cid is the adapter's group id, not the Comment field.
		params.put("score", num + "");
		params.put("uid", sp.getValue("uid", 0L) + "");
		params.put("versionCode",
				ActivityUtil.getVersionCode(context) + "");
		params.put("appTypeId", "3");
		return params;
	}

	/**
	 * 请求网络提交用户评论
	 * 
	 * @param text
	 *            文本内容
	 * @param eachAcid
	 *            当前评论唯一Id
	 * @param backuid
	 *            评论用户唯一Id
	 */
	private void sendUserComments(String text, long eachAcid, long backuid) {
		if (NetworkUtil.isAvailable(context)) {
			// When "isGetMore" is set, the progress dialog is skipped and the flag is cleared.
			// Otherwise the dialog opens, and the tag-17 result dismisses it.
			if (!shp.getBoolean("isGetMore", false)) {
				showMyDialog(R.string.waiting);
			} else {
				shp.edit().putBoolean("isGetMore", false).commit();
			}
			// The reply-submit event is logged only when both the floor id and the target user id
			// are non-zero.
			if (eachAcid != 0 && backuid != 0) {
				MobclickAgent.onEvent(context, "cont_reply_add_submit_3");
			}
			LogUtil.i("AA", "sendUserComments :" + sp.getValue("uid", 0L));
			MyRequest req = new MyRequest(targetUrl,
					"/android/mobile/commentadd.php",
					generateSendCommentsParams(text, eachAcid, backuid));
			new BetterNetWorkTask(context).execute(this,
					17, new NetRequest(req,
							false, Comment.class));
		} else {
			MobclickAgent.onEvent(context, "cont_reply_user_submit_f_3");
			MobclickAgent.onEvent(context, "cont_reply_add_submit_f_3");
			detail_input_text.setHint("禁止小广告、谩骂、色情");
			Toaster.showShort(DetailActivity.this,
					getString(R.string.send_comments_fail));
		}
	}

	/**
	 * 将参数封装入Map中
	 * 
	 * @param text
	 *            评论的内容
	 * @param eachAcid
	 *            当前评论ID
	 * @param backuid
	 *            被评论者ID
	 */
	private Map<String, String> generateSendCommentsParams(String text,
			long eachAcid, long backuid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_key", "android");
		params.put("tagid", content.getTypeID() + "");
		params.put("uid", sp.getValue("uid", 0L) + "");
		params.put("id", content.getId() + "");
		params.put("content", text);
		params.put("versionCode",
				ActivityUtil.getVersionCode(context) + "");
		// reqid is read from the field, not passed in: 0 posts a comment, 1 a reply, 2 asks for
		// more replies, which is sent with an empty text.
		params.put("reqid", reqid + "");
		params.put("acid", eachAcid + "");
		params.put("backuid", backuid + "");
		params.put("appTypeId", "3");
		return params;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// hidePop clears the old reply target before the new group position is read from msg.obj.
		case MyConstant.ITEM_REPLAY:// 被点击的母评论
			hidePop();
			curGroupPosition = (Integer) msg.obj;
			LogUtil.i("AA", "楼层：sp.getValue uid: " + sp.getValue("uid", 0L)
					+ "  backuid: "
					+ adapter.getGroup(curGroupPosition).getUid()
					+ "  acid: " + adapter.getGroupId(curGroupPosition));
			// The self-reply check applies only when logged in, meaning an openid is stored. It
			// compares the stored uid with the floor author's uid.
			if (sp.getValue("openid", null) != null
					&& sp.getValue("uid", 0L) == adapter.getGroup(
							curGroupPosition).getUid()) {
				Toaster.showShort(DetailActivity.this, "自己不能给自己进行评论");
			} else {
				// The group's isHideLast flag is reset to false before the reply is set up.
				shp.edit()
						.putBoolean(
								adapter.getGroup(curGroupPosition).getCid()
										+ "isHideLast"
										+ adapter.getGroup(curGroupPosition).getUid(),
								false).commit();
				// The floor author becomes both backuid and auid, and the group id becomes acid.
				// auid is kept so tag 29 can refuse a self-reply after login.
				reqid = 1;
				backuid = adapter.getGroup(curGroupPosition).getUid();
				acid = adapter.getGroupId(curGroupPosition);
				auid = adapter.getGroup(curGroupPosition).getUid();
				LogUtil.i("AA", " acid :" + acid + " backuid:" + backuid
						+ " contentid :" + content.getId());

				detail_input_text.setHint("回复@"
						+ adapter.getGroup(curGroupPosition).getNickName());
				detail_input_text.setFocusable(true);
				detail_input_text.setFocusableInTouchMode(true);
				detail_input_text.setEnabled(true);
				hand.sendEmptyMessage(200);
				detail_input_text.requestFocus();
			}
			break;
		// Positions come from the fields set by the child click listener. adapter.getChildId is
		// compared against the stored uid and used as the reply target's user id.
		case MyConstant.ITEM_ITEM_REPLAY:// 被点击的子评论
			hidePop();
			LogUtil.i("AA",
					"子评论sp.getValue uid: " + sp.getValue("uid", 0L)
							+ "  backuid: "
							+ adapter.getChildId(curGroupPosition, curChildPosition)
							+ "  acid: "
							+ adapter.getGroupId(curGroupPosition));
			if (sp.getValue("openid", null) != null
					&& adapter.getChildId(curGroupPosition, curChildPosition) == sp
							.getValue("uid", 0L)) {
				Toaster.showShort(DetailActivity.this, "自己不能给自己进行评论");
			} else {
				shp.edit()
						.putBoolean(
								adapter.getGroup(curGroupPosition).getCid()
										+ "isHideLast"
										+ adapter.getGroup(curGroupPosition).getUid(),
								false).commit();
				reqid = 1;
				auid = adapter.getChildId(curGroupPosition, curChildPosition);
				backuid = adapter.getChildId(curGroupPosition, curChildPosition);
				acid = adapter.getGroupId(curGroupPosition);
				detail_input_text.setHint("回复@"
						+ adapter.getChild(curGroupPosition, curChildPosition)
								.getAnickName());
				detail_input_text.setFocusable(true);
				detail_input_text.setFocusableInTouchMode(true);
				detail_input_text.setEnabled(true);
				hand.sendEmptyMessage(200);
				detail_input_text.requestFocus();
			}
			break;
		// msg.obj is the group position and arg1 the child position. backuid is taken from that
		// child's acid. The request is sent with an empty text and reqid 2.
		case MyConstant.GET_MORE_USER_COMMENTS:// 查看更多回复
			hidePop();
			curGroupPosition = (Integer) msg.obj;
			curChildPosition = msg.arg1;
			reqid = 2;
			acid = adapter.getGroupId(curGroupPosition);
			backuid = adapter.getChild(curGroupPosition, curChildPosition)
					.getAcid();
			sendUserComments("", acid, backuid);
			break;
		// Same flow as an up vote from the popup, but always +1. The label animates in, and its
		// exitAnimation starts 500 ms later, which also hides it.
		case MyConstant.SINGLE_DINGCAI:// 单独的顶按钮
			MobclickAgent.onEvent(context, "cont_ding_button_3");
			hidePop();
			hide(ll_dingcai);
			LogUtil.i(TAG, "SINGLE_DINGCAI");
			curGroupPosition = (Integer) msg.obj;
			if (DatabaseUtil.getInstance(context).isHasDingCai(
					groupList.get(curGroupPosition).getCid(),
					content.getTypeID())) {
				// 提示已经定或踩过了
				dingcai_tv_value.postDelayed(new Runnable() {
					@Override
					public void run() {
						hide(ll_dingcai);
						show(tv_notic);
						tv_notic.startAnimation(enterAnimation);
						tv_notic.setText("该评论您已经顶采过了！");
						hand.sendEmptyMessageDelayed(
								201, 800);
					}
				}, 600);
			} else {
				DatabaseUtil.getInstance(context).operateDingcai(
						groupList.get(curGroupPosition).getCid(),
						content.getTypeID());
				if (!isDingCai) {
					isDingCai = true;
					show(dingcai_tv_value);
					showViewLocation(dingcai_tv_value);
					dingcai_tv_value.startAnimation(enterAnimation);
					dingcai_tv_value.setTextColor(getResources().getColor(
							R.color.dingcai_text));
					dingcai_tv_value.setTextSize(30);
					Comment comment = groupList.get(curGroupPosition);
					dingcai_tv_value.setText("+1");
					shp.edit()
							.putBoolean(
									adapter.getGroup(curGroupPosition).getCid()
											+ "ding"
											+ adapter.getGroup(
													curGroupPosition).getUid(),
									true).commit();
					comment.setTop(comment.getTop() + 1);
					adapter.notifyDataSetChanged();
					dingcai_tv_value.postDelayed(new Runnable() {
						@Override
						public void run() {
							dingcai_tv_value.startAnimation(exitAnimation);
						}
					}, 500);
					isDingCai = false;
					MyRequest req = new MyRequest(targetUrl,
							"/android/mobile/sortkv.php",
							geneartedDingCaiMessage(1,
									adapter.getGroupId(curGroupPosition)));
					new BetterNetWorkTask(context).execute(this,
							MyConstant.DINGCAIFALG,
							new NetRequest(req, true, BaseVo.class));
				}
			}
			break;
		// Opens the vote popup for the group in msg.obj. It shows the current top and buttom
		// counts and uses the "ding" flag to choose the icon.
		case MyConstant.DINGCAI:// 弹出顶踩框
			MobclickAgent.onEvent(context, "cont_pop_3");
			curGroupPosition = (Integer) msg.obj;
			detail_input_text.setFocusable(false);
			detail_input_text.setFocusableInTouchMode(false);
			listview.setFocusable(true);
			listview.setFocusableInTouchMode(true);
			show(ll_dingcai);
			if (shp.getBoolean(
					adapter.getGroup(curGroupPosition).getCid() + "ding"
							+ adapter.getGroup(curGroupPosition).getUid(), false)) {
				iv_ding.setBackgroundResource(R.drawable.bottom_ding);
			} else {
				iv_ding.setBackgroundResource(R.drawable.pop_ding);
			}
			tv_ding.setText(adapter.getGroup(curGroupPosition).getTop() + "");
			tv_cai.setText(adapter.getGroup(curGroupPosition).getButtom() + "");
			showViewLocation(ll_dingcai);
			ll_dingcai.startAnimation(enterAnimation);
			break;
		// 103 and 201 both run exitAnimation on the notice, which hides it when the animation
		// ends.
		case 103:
			tv_notic.startAnimation(exitAnimation);
			break;
		case 200:// 显示虚拟键盘
			showInputSoft(detail_input_text);
			break;
		case 201:// 隐藏提示信息
			tv_notic.startAnimation(exitAnimation);
			break;
		}
		// Every message, handled or not, is also passed to the base class.
		return super.handleMessage(msg);
	}

	/**
	 * 隐藏弹出框和顶踩数值
	 */
	private void hidePop() {
		// auid is not cleared here. Only tag 29 and a new reply choice change it.
		hide(ll_dingcai);
		hide(dingcai_tv_value);
		// Pending reply targets are dropped here, and the next send is a new comment.
		acid = 0;
		backuid = 0;
		reqid = 0;
	}

	/**
	 * 设置view的显示位置
	 * 
	 * @param view
	 */
	public void showViewLocation(View view) {
		// The LayoutParams object is taken from dingcai_tv_value, not from the passed view, and
		// placed on the view with a top margin of y minus 100. For example, y = 400 gives a margin
		// of 300.
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) dingcai_tv_value
				.getLayoutParams();
		params.setMargins(0, y - 100, 0, 0);
		view.setLayoutParams(params);
	}

	/**
	 * 显示虚拟键盘
	 */
	private void showInputSoft(View view) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 隐藏虚拟键盘
	 */
	private void hideInputSoft(View view) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// Every keyboard hide also resets the hint to "写一条评论吧", replacing any "回复@..." hint. acid
		// and backuid are left as they are.
		detail_input_text.setHint("写一条评论吧");
	}

	@Override
	protected boolean needMenuDrawer() {
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Resets each group's isHideLast flag off the UI thread. Each key is committed separately.
		new Thread(new Runnable() {
			@Override
			public void run() {
				changeIsHidenLast();
				LogUtil.i(TAG, "页面失去焦点");
			}
		}).start();
	}

	/**
	 * 点击手机返回键的监听 {@inheritDoc}
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back handling below runs only when the base class did not consume the key. It acts
		// on ACTION_DOWN and follows the same path as the close button.
		if (!super.onKeyDown(keyCode, event)) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (sp.getValue("backFromPush", false)) {
						Intent homeIntent = new Intent(this, HomeActivity.class);
						startActivity(homeIntent);
						sp.setValue("backFromPush", false);
						finish();
					} else {
						finish();
					}
					ActivityUtil.runActivityAnim(this, true);
				}
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Login errors and cancels are read from flags in sp when the screen resumes, and each
		// flag is cleared after it is shown once. A cancel puts the unsent text back into the
		// input box.
		if (sp.getValue("qq_login_error", false)) {
			MobclickAgent.onEvent(context, "cont_reply_submit_login_click_f_3");
			Toaster.showShort(DetailActivity.this,
					sp.getValue("qq_login_msg", ""));
			sp.setValue("qq_login_error", false);
		}
		if (sp.getValue("qq_login_cancle", false)) {
			MobclickAgent.onEvent(context, "cont_reply_user_submit_f_3");
			Toaster.showShort(DetailActivity.this, "登录成功后才能进行评论");
			detail_input_text.setText(sendContent);
			sp.setValue("qq_login_cancle", false);
		}
		sp.setValue("QQ_Detail", false);
	}

	public void changeIsHidenLast() {
		// Returns early when no adapter exists yet or no comments have loaded. Otherwise each
		// group's key is built from adapter.getGroupId(i) and the group's uid.
		if (adapter == null || adapter.getGroupCount() <= 0) {
			return;
		}
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			shp.edit()
					.putBoolean(adapter.getGroupId(i) + "isHideLast" + adapter.getGroup(i).getUid(),
							false).commit();
		}
	}
}
