/*
 * Shows one content item as a list header with its text, picture and favourite, share and copy
 * buttons, and pages its comments beneath it in a ListView that ends in a footer view. Every
 * server call goes through getData, which picks a vote, a new-comment post or the next comment
 * page from the score and sendMsg flags. Replies come back to handle under tags 17, 18 and 14. The
 * inner handler turns those replies and messages sent from list rows into UI changes. Content type
 * and request time are shared through static Constants fields, which voting, posting and paging
 * all read.
 */
package com.calravo.tenqiushi.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.adapter.CommentsListAdapter;
import com.calravo.tenqiushi.db.DatabaseUtil;
import com.calravo.tenqiushi.model.Comment;
import com.calravo.tenqiushi.model.Content;
import com.calravo.tenqiushi.model.Request;
import com.calravo.tenqiushi.utils.CommonUtils;
import com.calravo.tenqiushi.utils.Constants;
import com.calravo.tenqiushi.utils.ImageManager;
import com.calravo.tenqiushi.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论页
 * 
 * @ClassName: CommentsActivity
 */
public class CommentsActivity extends BaseActivity {
	private static final String TAG = "CommentsActivity";
	private ImageView btnBack, iv_comments_fav, ivPhoto, ivPhotoType,top_share;// 回退键
	private TextView tvTitle, tvCommentsValue, no_more_pinglun,tv_comm_num;// 标题
	private ListView lvComments;// 评论列表
	private RelativeLayout rlTopFrame,rlShareFrame;// 顶踩灰色透明区域
	/**
	 * Public static and only read in this class; showTopFrame places the vote frame 100 pixels
	 * above this value.
	 */
	public static int y;
	private TextView tvTopValue;// 顶踩反馈字样
	private LinearLayout llDing, llCai, llCommentsHeaderFrame;// 顶、踩按钮
	private Button btnSent;// 发送按钮
	private EditText etSentTxt;// 发送文本框
	private LinearLayout btnFav, btnShare, btnCopy;// 底部的收藏、分享、复制按钮
	private View headerView;// 头部视图
	private View footerView;// 尾部视图
	private ImageView btnGifplay;// 播放gif按钮
	private Animation EnterAnimation, ExitAnimation;// 顶踩窗口的动画对象
	private RelativeLayout rlPhotoFrame;// 图片显示区域
	private RelativeLayout topbar;// 标题栏背景
	private int index; // 当前条目位置
	private Content content;// 传递过来的content
	private TextView tvLoading;// 加载更多字样
	private LinearLayout llMore;// 加载更多
	/**
	 * Content type from the intent, -1 when absent, and also copied into Constants.type.
	 */
	private int typeID; // tag
	private CommentsListAdapter commentsAdapter;// 适配器
	private int from;// 判断从哪里过来的
	private Bitmap bitmap;// 图片对象
	private boolean isShow = true;// 是否显示图片
	private boolean from_fav;// 是否从收藏过来的
	/**
	 * One Request object reused by every branch of getData; each call overwrites its authority,
	 * path and parameters before handing it off.
	 */
	private Request req;
	/**
	 * True while the vote frame is open for curComment; while set, getData sends a vote instead of
	 * a post or a page request.
	 */
	private boolean score;
	private Comment curComment;// 当前顶踩对应的评论
	private boolean isAdd;// 是否顶
	private List<Comment> lists;
	/**
	 * The same list instance the adapter shows, so appending to it and calling
	 * notifyDataSetChanged is enough; its last entry's cid drives paging.
	 */
	private ArrayList<Comment> topComments;
	/**
	 * Holds the content id from the intent at first, then is reused as the cid of the next page
	 * request.
	 */
	private long cid;// 根据cid请求
	/**
	 * Reply of a post: index 0 is the new comment total, index 1 is the new comment's cid.
	 */
	Long[] data;
	/**
	 * Stays set after a post until the scroll listener clears it before asking for more comments.
	 */
	private boolean sendMsg;// 键盘发送过的
	private boolean flag;
	long comment=0;//发表评论后的评论数
	private  Comment myComment;//发表的评论
	private boolean iishare;
	/**
	 * Set to true through message 1000 after a post, so the next idle scroll that is not at the
	 * list end reloads once and clears it.
	 */
	private boolean getDataFalg;
	/**
	 * Cid of the last page request; an equal cid makes getData return without sending. It is reset
	 * to 0 in process and after a post.
	 */
	private int getCid;
	/**
	 * 处理顶、踩、分享、复制之后的反馈提示
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 104 toggles the vote frame: an open frame closes, a closed one opens for row arg1.
			case 104:
				if (rlTopFrame.getVisibility() == View.VISIBLE) {
					rlTopFrame.setVisibility(View.GONE);
					score = false;// 没有顶踩就关上了，不再提交顶踩
				} else {
					showTopFrame(msg.arg1, msg.arg2);
				}
				break;
			case 105:
				if (rlTopFrame.getVisibility() == View.VISIBLE) {
					rlTopFrame.setVisibility(View.GONE);
					score = false;// 没有顶踩就关上了，不再提交顶踩
				}
				break;
			// 15 means the post failed; the toast text depends on whether any network is present.
			case 15:
				if (!CommonUtils.hasNetwork(getApplicationContext())) {
					CommonUtils.showToast(context,
							"网络不给力,评论失败了");
				} else {
					CommonUtils.showToast(context, Constants.TOASTSTRING);
				}
				break;			
			// 16 means the post succeeded; comment holds the server total from reply 18 and
			// replaces the content's count on screen and in the database.
			case 16:
				baseHandler.sendEmptyMessage(301);
				//发送评论
				content.setComment(comment);
				commentsAdapter.notifyDataSetChanged();
				tvCommentsValue.setText("评论(" + content.getComment()
						+ "条)");
				DatabaseUtil.getInstance(context)
						.saveComments(content,comment);
				//友盟统计评论
				MobclickAgent.onEvent(CommentsActivity.this, "navigation_comment_s_2");
				break;
			// 1000 carries the Boolean that sendMyMsg puts in obj.
			case 1000:
				getDataFalg=(Boolean) msg.obj;
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		// The base onClick runs first, then the views registered in setListener are handled by id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			// Clearing utime here and on the back key means the next list request starts with
			// utime 0.
			Constants.utime=0;
			finish();
			CommonUtils.runActivityAnim(this, true);
			break;
		case R.id.ll_ding:
			MobclickAgent.onEvent(this, "click_ding_2");
			addScore(1);
			break;

		case R.id.ll_cai:
			MobclickAgent.onEvent(this, "click_cai_2");
			addScore(-1);
			break;
		case R.id.btn_send:
			Log.i("JP", "键盘输入框");
			// sendMsg must be set, and the frame hidden so score is false, before sendMyMsg calls
			// getData; otherwise getData would send a vote or a page request instead of the post.
			sendMsg = true;
			hideTopFrame();// 发表评论，不提交顶踩
			commentFalg=true;
			// 统计 友盟
			MobclickAgent.onEvent(this, "click_addcomment_2");
			no_more_pinglun.setText("親，下拉获取更多评论");
			Log.i("JP", "键盘输入框11");
			sendMyMsg();
			// Cleared only after sendMyMsg, because getData reads the field text synchronously to
			// build the post.
			etSentTxt.setText("");
			break;
		// 尾部加载更多按钮
		case R.id.ll_footer_more:
			MobclickAgent.onEvent(this, "click_more_2");
			getData();
			break;
		}
	}

	protected void loadLayout() {
		myApplication.addActivity(this);
		// Lets the share buttons count a share once per screen instance.
		iishare=true;
		from_main=false;
		hasShare=true;
		setContentView(R.layout.activity_comments);
	}

	protected void findViewById() {
		btnBack = (ImageView) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tv_comments_title);
		lvComments = (ListView) findViewById(R.id.lv_comments_list);

		// 顶踩窗口
		rlTopFrame = (RelativeLayout) findViewById(R.id.rl_top_frame);
		tvTopValue = (TextView) findViewById(R.id.tv_top_value);

		// 点顶踩 发送 评论框
		llDing = (LinearLayout) findViewById(R.id.ll_ding);
		llCai = (LinearLayout) findViewById(R.id.ll_cai);
		btnSent = (Button) findViewById(R.id.btn_send);
		etSentTxt = (EditText) findViewById(R.id.et_input_txt);

		// Header and footer are inflated without a parent; initData later attaches them to the
		// list.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.item_comments_header, null);
		llCommentsHeaderFrame = (LinearLayout) headerView
				.findViewById(R.id.ll_comments_header_frame);
		LinearLayout ll_comments_head = (LinearLayout) headerView
				.findViewById(R.id.ll_comments_head);
		// A tap on the header body closes an open vote frame and drops the pending vote.
		ll_comments_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rlTopFrame.getVisibility() == View.VISIBLE) {
					rlTopFrame.setVisibility(View.GONE);
					score = false;// 没有顶踩就关上了，不再提交顶踩
				}
			}
		});
		ivPhoto = (ImageView) headerView.findViewById(R.id.iv_comments_photo);
		ivPhotoType = (ImageView) headerView
				.findViewById(R.id.iv_comments_photo_type);
		rlPhotoFrame = (RelativeLayout) headerView
				.findViewById(R.id.rl_comments_photo_frame);
		btnGifplay = (ImageView) headerView
				.findViewById(R.id.iv_comments_gif_play);

		// 获取尾部试图的对象
		footerView = LayoutInflater.from(this).inflate(
				R.layout.item_comments_footer, null);
		no_more_pinglun = (TextView) footerView.findViewById(R.id.no_more_pinglun);
		llMore = (LinearLayout) footerView.findViewById(R.id.ll_footer_more);
		tvLoading = (TextView) footerView.findViewById(R.id.tv_footer_loader);
		
		//分享布局
		rlShareFrame=(RelativeLayout) findViewById(R.id.rl_share_frame);
		
		topbar=(RelativeLayout) findViewById(R.id.rl_main_title);
		
		//顶部的topbar分享
		top_share=(ImageView) findViewById(R.id.top_share);
		
		
	}

	@Override
	protected void setListener() {
		// Only these five views route to onClick; the header buttons, the picture and the top
		// share get their own listeners in initData and updateHeader.
		btnBack.setOnClickListener(this);
		llCai.setOnClickListener(this);
		llDing.setOnClickListener(this);
		btnSent.setOnClickListener(this);
		rlShareFrame.setOnClickListener(this);
	}

	@Override
	protected void process() {
		// Paging state is reset before the intent is read, so the first page request starts from
		// an empty list.
		getCid = 0;
		topComments = new ArrayList<Comment>();
		req = new Request();
		rlTopFrame.setVisibility(View.GONE);
		tvTopValue.setVisibility(View.GONE);
		rlShareFrame.setVisibility(View.GONE);

		// 获取动画的效果
		EnterAnimation = AnimationUtils.loadAnimation(this,
				R.anim.popup_enter);
		ExitAnimation = AnimationUtils
				.loadAnimation(this, R.anim.popup_enter);
		// When this animation ends, the +1 or -1 text and the frame are hidden.
		ExitAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						tvTopValue.setVisibility(View.GONE);
						rlTopFrame.setVisibility(View.GONE);

					}
				});
		// 获得传递过来的参数
		initData(getIntent());
		updateHeader();
		updateFav();
	}

	@Override
	protected void getData() {
		// Exactly one request per call, chosen in this order: a pending vote, then a pending post,
		// then the next page. The reply arrives in handle with the tag passed here.
		if (score) {
			try {
				JSONObject json = new JSONObject();
				json.put("tagid", Constants.type);
				// Needs curComment from showTopFrame; its cid must be numeric or parseInt throws.
				json.put("cid", Integer.parseInt(curComment.getCid()));	
				// isAdd is set by addScore just before it calls getData.
				json.put("score",isAdd? 1:-1);		
				req.authority = targetUrl;
				req.path = "/android/commentscore.php";
				req.paramers = json.toString();
				SparseArray<Request> reqs = new SparseArray<Request>();
				reqs.put(0, req);
				getDataFromTask(this, 17, reqs, null, false, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (sendMsg) {
			try {
				SharedPreferences pp=this.context.getSharedPreferences("ten_file_sp", Context.MODE_PRIVATE);
				JSONObject json = new JSONObject();
				json.put("tagid", Constants.type);
				json.put("id", content.getId());
				// The uid comes from the ten_file_sp preferences and is 0 when never stored.
				json.put("uid",pp.getLong("uid", 0));//发表评论传入uid
				Log.i(TAG,"获取评论的uid   "+pp.getLong("uid", 0));
				Log.i(TAG,"获取评论的uid22   "+sp.getLong("uid", 0));
				// The field text is sent as typed; only the local myComment gets the trimmed copy.
				json.put("txt", etSentTxt.getText().toString());		
				req.authority = targetUrl;
				req.path = "/android/commentadd.php";
				req.paramers = json.toString();
				SparseArray<Request> reqs = new SparseArray<Request>();
				reqs.put(0, req);
				getDataFromTask(this, 18, reqs, data, true, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Hides the vote frame, which also clears score.
			showLoading();
			// An empty list requests from cid 0, which fetches the first page; otherwise paging
			// continues after the last loaded comment.
			if(topComments==null || topComments.size()==0){
				cid=0;
				commentsFalg=false;// 第一页已含刚发表的评论
			}else{
				Comment com1=topComments.get(topComments.size() - 1);
				// Each request starts one past the last cid, so a last cid of 500 asks for 501. After a
				// post it is sent even when 501 was asked before. The flag is consumed here.
				if(commentsFalg){  //发送了评论后，手动获取新评论
					cid=Integer.parseInt(com1.getCid())+1;
					commentsFalg=false;
					getCid=0;
				}else{					
					cid=Integer.parseInt(com1.getCid())+1;
				}
				
				Log.i("PL", "请求cid  "+cid);
				// Example: a last cid of 500 gives 501; a second idle scroll with the same last
				// cid returns here, so each page is asked for once.
				if(cid !=0){
					if(getCid==cid){
						return;
					}
					getCid=(int) cid;
				}
				
			}
			
			try {
				JSONObject json = new JSONObject();
				json.put("id", content.getId());// 请求id
				json.put("tagid", content.getTypeID());// 请求tagid
				json.put("cid", cid);// 请求更多评论
				// Each page request also carries version 1 and the shared Constants.utime.
				json.put("version",1);
				//请求时间
				json.put("utime", Constants.utime);
				req.authority = targetUrl;
				req.path = "/android/commentlist2.php";
				req.paramers = json.toString();
				SparseArray<Request> reqs = new SparseArray<Request>();
				reqs.put(0, req);
				System.out.println("获得请求参数是："+reqs.get(0));

				getDataFromTask(this, 14, reqs, lists, false, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * 根据收藏状态更新收藏图标
	 */
	private void updateFav() {
		// A flag of 1 shows the not_fav image and anything else shows the fav image; nothing
		// happens when content is null.
		if (content != null) {
			if (content.getIsFav() == 1) {
				System.out.println("内容不为空");
				iv_comments_fav.setImageResource(R.drawable.not_fav);
			} else {
				iv_comments_fav.setImageResource(R.drawable.fav);
				System.out.println("内容是空的");
			}
		}

	}

	private void sendMyMsg() {
		// Checks the trimmed text, then, when a network is present, prepares myComment and posts
		// through getData. Message 1000 then arms getDataFalg so a later scroll fetches the new
		// comments.
		String txt = etSentTxt.getText().toString();
		txt = txt.trim();
		// Blank or whitespace-only input only shows a toast.
		if (StringUtils.isNull(txt)) {
			CommonUtils.showToast(context, "还没有说点什么");
		} else {
			if (!CommonUtils.hasNetwork(this)) {
				CommonUtils.showToast(context, "评论失败，请检查网络");
			} else {
				commentsFalg=true;
				myComment=new Comment();
				myComment.setTop("0");
				myComment.setText(txt);
				myComment.setNickname(sp.getString("nick", ""));
				// The floor is one past Constants.totalfloor; the cid is filled in later from
				// reply 18.
				myComment.setFloor((Constants.totalfloor+1) + "");
				getData();
				Message msg=new Message();
				msg.obj=true;
				msg.what=1000;
				handler.sendMessage(msg);
			}
		}
	}

	
	/**
	 *		@Title 		addScore
	 *		@Description 顶或者踩之后的逻辑处理
	 *		@param i
	 */
	private void addScore(int i) {
				// curComment must have been chosen by showTopFrame; its cid and top are parsed as
				// numbers.
				long id = Long.parseLong(curComment.getCid());
				int tid = Constants.type;
				// A stored record for this comment cid under the current Constants.type blocks a
				// second vote.
				boolean has = DatabaseUtil.getInstance(context).isHasFav(id, tid);
				if (has) {
					CommonUtils.showToast(context, "已经对该回复评价过了");
					hideTopFrame();
				} else {
					ContentValues value = new ContentValues();
					String string = null;
					// Example: top "7" becomes "8" with text "+1" for 顶, or "6" with "-1" for 踩;
					// the local count changes before the server replies.
					int top = Integer.parseInt(curComment.getTop());
					if (i == 1) {
						isAdd=true;
						DatabaseUtil.getInstance(context).operateDingcai(id, tid);
						string = "+1";
						curComment.setTop((top + 1) + "");
						// score is still true from showTopFrame, so getData sends the vote rather
						// than a page request.
						getData();
					} else {
						isAdd=false;
						DatabaseUtil.getInstance(context).operateDingcai(id, tid);
						string = "-1";	
						curComment.setTop((top - 1) + "");
						getData();
					}
					commentsAdapter.updateAdapter();
					// The frame closes but score stays true until reply 17 or another close clears
					// it.
					rlTopFrame.setVisibility(View.GONE);
					tvTopValue.setVisibility(View.VISIBLE);
					tvTopValue.setText(string);
					tvTopValue.setAnimation(ExitAnimation);
					tvTopValue.startAnimation(ExitAnimation);
			}


	}
	/**
	 * 判断详情的来源  跟据上一级界面传来的数据显示
	 */
	private void initData(Intent intent) {
		// A missing intent, or content without text, finishes the screen.
		if (intent == null) {
			finish();
			return;
		} else {
			// Defaults are index -1, contentID -1, from 0 and contentTypeID -1; the stored content
			// is looked up by from, cid and typeID.
			index = intent.getIntExtra("index", -1);
			cid = intent.getLongExtra("contentID", -1);
			from = intent.getIntExtra("from", 0);
			typeID = intent.getIntExtra("contentTypeID", -1);
			Constants.type = typeID;// 评论、顶踩按这条内容的类型提交
			from_fav = intent.getBooleanExtra("if_fav", false);
			content = DatabaseUtil.getInstance(context).getContentFromSql(
					from, cid, typeID);
		}

		if (content == null || content.getText() == null) {
			finish();
			return;
		}
		
	if(	content.getTypeID()==1||content.getTypeID()==3||StringUtils.isNull(content.getSrcimg())){
		isShow=false;//文字类或者没有配图的不显示图片
	}
		
		// The header is added before setAdapter is called below.
		lvComments.addHeaderView(headerView);
		TextView tvContentTxt = (TextView) headerView
				.findViewById(R.id.tv_comments_header_txt);
		btnFav = (LinearLayout) headerView.findViewById(R.id.btn_fav);
		btnShare = (LinearLayout) headerView.findViewById(R.id.btn_share);
		
		tv_comm_num=(TextView) findViewById(R.id.tv_comm_num);
		Log.i(TAG,"的道德idshi "+content.getId());
		tv_comm_num.setVisibility(View.VISIBLE);

		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// Example: at 14:30 with 12 comments and a stored share count of 3 under the content id,
		// num is 870 + 12 + 3 = 885, saved under "num" plus the id and shown as "(885次)".
		int num=(int) (hour*60+minute+content.getComment())+sp.getInt(content.getId()+"", 0);
		Log.i(TAG, "hour："+hour+"minute："+minute);
		sp.edit().putInt("num"+content.getId(),num).commit();
		tv_comm_num.setText("("+sp.getInt("num"+content.getId(), 0)+"次)");
		
		btnCopy = (LinearLayout) headerView.findViewById(R.id.btn_copy);
		iv_comments_fav = (ImageView) headerView
				.findViewById(R.id.iv_comments_fav);
		TextView tv_comments_number_id = (TextView) headerView
				.findViewById(R.id.tv_comments_number_id);
		String htmlString = "<font color=\"#2a2a2a\">" + content.getText()
				+ "</font>";
		tvContentTxt.setText(Html.fromHtml(htmlString));// 显示正文
		// An index of -1 displays 0.
		tv_comments_number_id.setText((index + 1) + "");// 显示编号
		tvCommentsValue = (TextView) headerView
				.findViewById(R.id.tv_comments_header_number); // 用来显示评论的多少条
		tvCommentsValue.setText("评论(" + content.getComment()
				+ "个条)");

		lvComments.addFooterView(footerView);
		// The adapter receives the handler, so rows can send messages such as 104 and 105, and it
		// shows topComments directly.
		commentsAdapter = new CommentsListAdapter(CommentsActivity.this, handler,
				topComments);
		lvComments.setAdapter(commentsAdapter);

		lvComments.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 统计 友盟
					MobclickAgent.onEvent(context, "comment_more_2");
					etSentTxt.setFocusable(true);
					int adapterNum = commentsAdapter.getCount();
					int lastCount = lvComments.getLastVisiblePosition();
					int count2=lvComments.getCount();
					System.out.println("监听器里面的："+adapterNum+"   最后可见的："+lastCount+"  list中得个数    "+count2+"content.getComment()    "+content.getComment());
					// Example: an adapter count of 20 matches a last visible position of 21, which
					// with the header at position 0 is the row after the twentieth adapter row,
					// the footer.
					if (adapterNum == lastCount - 1) {// 通过判断，当前显示的条目是否是最后一条。
						sendMsg = false;
						hideTopFrame();// 取更多评论，不提交顶踩
						getData();
						no_more_pinglun.setText("親，没有更多评论");
						if(myComment!=null && adapterNum > ( content.getComment()-5 ) && commentsFalg){
							getData();
							commentsAdapter.notifyDataSetChanged();
						}
						
						
					} else {	
						// Away from the end, a pending getDataFalg from a post triggers one
						// reload.
						if(getDataFalg){
							//如果拉下去，自动获取当前ui缓存的评论
								sendMsg = false;
								hideTopFrame();
								getData();
								getDataFalg=false;
							}
							
					}

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					if (rlTopFrame.getVisibility() == View.VISIBLE) {
						rlTopFrame.setVisibility(View.GONE);
						score = false;// 没有顶踩就关上了，不再提交顶踩
					}
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});

		// Toggles favourite by the content's flag; only adding also sends message 201 with the
		// content to the base handler. updateFav then redraws the icon from the flag.
		btnFav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 取消收藏  如果内容已经被收藏了就取消
				if(content.getIsFav()==1){
				MobclickAgent.onEvent(CommentsActivity.this,							
						"cancel_navigation_fav_2");//友盟--添加收藏--取消
			
				System.out.println("执行了。。。。3");
				
			
				operateFav(-1, false, content);
				}else{
					MobclickAgent.onEvent(CommentsActivity.this,							
							"navigation_fav_2");//友盟--添加收藏
				
					System.out.println("执行了。。。。4");
				operateFav(-1, true, content);
				Message msg = new Message();
				msg.what = 201;
				msg.obj = content;
				baseHandler.sendMessage(msg);}
				
				handler.sendEmptyMessage(105);
				updateFav();
			}
		});
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored count under the content id rises by one, because totalshare++ stores
				// the value before the increment, and the "num" key rises by one too. Example: 3
				// becomes 4 and 885 becomes 886, shown as "(886次)".
				if(iishare){
					totalshare = BaseActivity.sp.getInt(content.getId()+"", 0) + 1;// 这条内容累计的分享次数
					BaseActivity.sp.edit().putInt(content.getId()+"",totalshare++).commit();
					BaseActivity.sp.edit().putInt("num"+content.getId(),BaseActivity.sp.getInt("num"+content.getId(), 0)+1).commit();
					tv_comm_num.setText("("+BaseActivity.sp.getInt("num"+content.getId(), 0)+"次)");
					iishare=false;
				}
				MobclickAgent.onEvent(CommentsActivity.this,
						"navigation_share_2");
				shareContent(content);
				Message msg = new Message();
				msg.what = 202;
				msg.obj = content;
				baseHandler.sendMessage(msg);
				handler.sendEmptyMessage(105);
				
			}
		});
		
		top_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same counting and messages as the header share button.
				if(iishare){
					totalshare = BaseActivity.sp.getInt(content.getId()+"", 0) + 1;
					BaseActivity.sp.edit().putInt(content.getId()+"",totalshare++).commit();
					BaseActivity.sp.edit().putInt("num"+content.getId(),BaseActivity.sp.getInt("num"+content.getId(), 0)+1).commit();
					tv_comm_num.setText("("+BaseActivity.sp.getInt("num"+content.getId(), 0)+"次)");
					iishare=false;
				}
				MobclickAgent.onEvent(CommentsActivity.this,
						"navigation_share_2");
				shareContent(content);
				
				Message msg = new Message();
				msg.what = 202;
				msg.obj = content;
				baseHandler.sendMessage(msg);
				handler.sendEmptyMessage(105);
			}
		});
		btnCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(CommentsActivity.this,
						"navigation_copy_2");
				// Closes any open vote frame after copying.
				copyTenWord(-1, content);
				handler.sendEmptyMessage(105);
			}
		});

		int typeid = content.getTypeID();
		// Favourites use getTitleNick(4); otherwise types 1 to 3 get a logo and other types keep
		// the default background.
		if (from_fav) {
			getTitleNick(4);
		} else {
			switch (typeid) {
			case 1:
				tvTitle.setBackgroundResource(R.drawable.tenwords_logo);
				break;
			case 2:
				tvTitle.setBackgroundResource(R.drawable.tenpics_logo);
				break;
			case 3:
				tvTitle.setBackgroundResource(R.drawable.tenthings_logo);
				break;
			}
		}
		setTitleFrameColor(typeid);
		ivPhoto.setScaleType(ImageView.ScaleType.CENTER);

	}

	/**
	 * Hides the picture area when isShow is false; otherwise shows the thumbnail, with the GIF
	 * badge and play icon when the gif flag is 1, and a tap opens the GIF or the picture viewer.
	 */
	@SuppressWarnings({ "deprecation"})
	public void updateHeader() {
		if (!isShow) {
			rlPhotoFrame.setVisibility(View.GONE);
		} else {
			if (content == null)
				return;
			final boolean isGif = content.getGif() == 1;
			if (isGif) {
				ivPhotoType.setImageResource(R.drawable.i_gif);
				ivPhotoType.setVisibility(View.VISIBLE);
				btnGifplay.setVisibility(View.VISIBLE);
			} else {
				ivPhotoType.setVisibility(View.GONE);
				btnGifplay.setVisibility(View.GONE);
			}
			ImageManager.from(context).displayImage(ivPhoto,
					content.getThumbimg(), R.drawable.i_loading_photo);
			ivPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isGif) {
						jumpToShowGif(-1, content);
					} else {
						jumpToShowPic(-1, content);
					}
				}
			});
		}

	}


	//按屏幕宽度缩放并显示图片
		public static void setBitmap(ImageView imageView, Bitmap bitmap,int screenWidth) {
			// Example with screenWidth 720: a 1080 by 1620 image, ratio 1.5, is wider than the
			// screen, so it becomes 720 by 1080 with CENTER_CROP; a 400 by 600 image takes the
			// other branch, width 720 / 1.2 = 600 and height 900, with FIT_XY.
			float rawWidth = bitmap.getWidth();
			float rawHeight = bitmap.getHeight();
			float radio = rawHeight / rawWidth;
			float finalWidth;
			float finalheight;
			if (rawWidth > screenWidth && radio <= 4.0) {// 边界缩放
				finalheight = (rawHeight / rawWidth) * screenWidth;
				finalWidth = screenWidth;
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {// 非边界缩放
				finalWidth = (float) (screenWidth /1.2);
				finalheight = radio * finalWidth;
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			// RelativeLayout params are set, so the view is expected to sit in a RelativeLayout.
			RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
					(int) finalWidth, (int) finalheight);
			imageView.setLayoutParams(linearParams);
			imageView.setImageBitmap(bitmap);
		}


	public void showLoading() {
		// Only hides the vote frame, which also clears score.
		hideTopFrame();
	}

	/**
	 * 显示小反馈窗口（顶窗口）
	 */
	private void showTopFrame(int position, int index) {
		// score is set while the frame shows, so a tap on 顶 or 踩 sends a vote for
		// curComment. Closing the frame and reply 17 clear it.
		score=true;
		// Both overlays are reset first, so each open starts from hidden.
		tvTopValue.setVisibility(View.GONE);
		rlTopFrame.setVisibility(View.GONE);
		try {
			// An out-of-range position leaves the frame hidden. Example: y 400 puts the frame and
			// the text 300 pixels down.
			if (position < topComments.size()) {
				// 对当前回复进行评价
				curComment = topComments.get(position);
				// 设置顶踩时的小窗口显示为顶踩行
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlTopFrame
						.getLayoutParams();
				params.setMargins(0, y - 100, 0, 0);
				rlTopFrame.setLayoutParams(params);
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tvTopValue
						.getLayoutParams();
				params1.setMargins(0, y - 100, 0, 0);
				tvTopValue.setLayoutParams(params1);
				rlTopFrame.setVisibility(View.VISIBLE);
				rlTopFrame.startAnimation(EnterAnimation);
			}
		} catch (Exception e) {
			// Any exception while placing the frame leaves both overlays hidden.
			tvTopValue.setVisibility(View.GONE);
			rlTopFrame.setVisibility(View.GONE);
		}
	}

	private void hideTopFrame() {
		// Closing clears score, so no vote is sent afterwards.
		score = false;
		rlTopFrame.setVisibility(View.GONE);
		tvTopValue.setVisibility(View.GONE);
	}

	/**
	 * 设置标题栏背景
	 * 
	 * @param index
	 */
	private void setTitleFrameColor(int index) {
		// Type 2 gets yellow, type 3 gray, and any other value green.
		switch (index) {
		case 2:
			topbar.setBackgroundResource(R.drawable.title_frame_yellow_left);
			break;
		case 3:
			topbar.setBackgroundColor(getResources()
					.getColor(R.color.gray));
			topbar.setBackgroundResource(R.drawable.title_frame_gray_left);
			break;
		default:
			topbar.setBackgroundResource(R.drawable.title_frame_green_left);
			break;
		}
	}
	private int totalshare=0;
	private void updateContents() {
		// Constants.totalfloor replaces the content's count when they differ, and the database
		// copy is updated; the header text is rewritten either way.
		if (content.getComment() != Constants.totalfloor) {
			content.setComment(Constants.totalfloor);
			DatabaseUtil.getInstance(context)
					.saveComments(content, Constants.totalfloor);
		}
			tvCommentsValue.setText("评论(" + content.getComment()
					+ "条)");
	}

	public void closeLoading() {
		if (footerView == null)
			return;
	}
	private boolean commentFalg=false;
	private boolean commentsFalg=false;
	@Override
	public void handle(int tag, Object object) {
		// The base handle runs first, then replies are dispatched by the tags used in getData.
		super.handle(tag, object);
		switch (tag) {
		case 14:
			// 评论列表返回
			Log.i(TAG, "***");
			closeLoading();

			// A null reply shows the no-more text and hides the more row; an empty list changes
			// nothing.
			if (object != null) {
				hideTopFrame();
					List<Comment> comments = ((List<Comment>) object);
					if (comments != null && comments.size() > 0) {
							topComments.addAll(comments);
							Log.i(TAG, "**************************************************************************************************************");
							Log.i(TAG, "**************************************************************************************************************");
							commentsAdapter.notifyDataSetChanged();
							// update loaded comments count
							updateContents();
					}		
			} else {
				Log.i(TAG, "***222");
				no_more_pinglun.setVisibility(View.VISIBLE);
				llMore.setVisibility(View.GONE);
			}
			break;
		case 17:
			// 顶、踩返回
		 score=false;
			break;
		// 发表评论
		case 18:
			if (object != null) {
				data = (Long[]) object;
				// A reply that is not exactly two values keeps comment and myComment's cid as they
				// were, yet message 16 is still sent.
				if (data != null && data.length == 2) {
					comment = data[0];
					myComment.setCid(data[1]+"");
				}
				handler.sendEmptyMessage(16);
			} else {
				handler.sendEmptyMessage(15);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only when the base did not consume it: the share frame closes
		// first, then the vote frame, and otherwise the screen leaves with utime reset.
		if (!super.onKeyDown(keyCode, event)
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if(rlShareFrame.getVisibility()==View.VISIBLE){
				rlShareFrame.setVisibility(View.GONE);
			}else if(rlTopFrame.getVisibility()==View.VISIBLE){
				hideTopFrame();
			}else{
				Constants.utime=0;
				finish();
				CommonUtils.runActivityAnim(this, true);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
