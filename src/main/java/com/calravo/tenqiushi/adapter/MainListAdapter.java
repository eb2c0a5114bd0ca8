/*
 * Binds a list of Content items to list rows and turns every tap on a row into a Message for the
 * caller's Handler, so the adapter itself opens nothing. getView reuses rows through a ViewHolder
 * stored as the view tag, redraws the text, badges and thumbnail, and attaches fresh listeners
 * that capture the row's position and Content. Each listener may log an analytics event and sends
 * one or two messages whose what code names the action, with the position in arg1 or the Content
 * in obj.
 */
package com.calravo.tenqiushi.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.model.Content;
import com.calravo.tenqiushi.ui.BaseActivity;
import com.calravo.tenqiushi.utils.ImageManager;
import com.calravo.tenqiushi.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页ListView适配器
 * 
 */
public final class MainListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Content> contents;
	private Message msg;
	private Handler handler;
	private Context context;
	/**
	 * True when the list shows favourites; it only changes which analytics event name is logged.
	 */
	private boolean isFav;

	public MainListAdapter(Context context, Handler handler,
			List<Content> contents, boolean isFav) {
		this.mInflater = LayoutInflater.from(context);
		this.handler = handler;
		// The list is kept by reference and cast, so it must be an ArrayList or construction
		// throws ClassCastException; later changes to it show after notifyDataSetChanged.
		this.contents = (ArrayList<Content>) contents;
		this.context = context;
		this.isFav = isFav;

	}

	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return contents == null ? 0 : contents.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		final Content content = contents.get(position);

		// Rows are inflated and their child views looked up only once; a recycled row hands back
		// its cached ViewHolder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_mainlist, null);
			holder.tv_number_id = (TextView) convertView
					.findViewById(R.id.tv_number_id);
			holder.llMainlistFrame = (LinearLayout) convertView
					.findViewById(R.id.ll_mainlist_frame);
			holder.tvMainlistTxt = (TextView) convertView
					.findViewById(R.id.tv_mainlist_txt);
			holder.tvMainlistComment = (TextView) convertView
					.findViewById(R.id.tv_mainlist_comment);
			holder.rlPhotoFrame = (RelativeLayout) convertView
					.findViewById(R.id.rl_photo_frame);
			holder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			holder.ivPhotoType = (ImageView) convertView
					.findViewById(R.id.iv_photo_type);
			holder.llFav = (LinearLayout) convertView.findViewById(R.id.ll_fav);
			holder.btnFav = (ImageView) convertView.findViewById(R.id.btn_fav);
			holder.btnPlay = (ImageView) convertView
					.findViewById(R.id.iv_gif_play);
			holder.llCopy = (LinearLayout) convertView
					.findViewById(R.id.ll_copy);
			holder.llShare = (LinearLayout) convertView
					.findViewById(R.id.ll_share);
			holder.llComment = (LinearLayout) convertView
					.findViewById(R.id.ll_comment);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvMainlistComment.setText(content.getComment() + "评论");
		String htmlString = "<font color=\"#2a2a2a\">" + content.getText()
				+ "</font>";

		// Row numbers are one-based: position 0 shows 1.
		holder.tv_number_id.setText((position + 1) + "");
		
		holder.tvMainlistTxt.setText(Html.fromHtml(htmlString));

		// Both branches set visibility because a recycled row may still carry the previous item's
		// state.
		if (content.getGif() == 1) {
			holder.ivPhotoType.setVisibility(View.VISIBLE);
			holder.btnPlay.setVisibility(View.VISIBLE);
		} else {
			holder.ivPhotoType.setVisibility(View.GONE);
			holder.btnPlay.setVisibility(View.GONE);
		}
		if (content.getIsFav() == 1) {
			holder.btnFav.setImageResource(R.drawable.not_fav);
		} else {
			holder.btnFav.setImageResource(R.drawable.fav);
		}

		// Listeners are replaced on every bind so they capture this row's position and content,
		// not those of the item the recycled view showed before.
		holder.llMainlistFrame.setOnLongClickListener(new OnLongClickListener() {

			public boolean onLongClick(View v) {
				MobclickAgent.onEvent(context, "press_ten_2");
				sendMessage(100, position);

				return true;
			}
		});

		holder.llMainlistFrame.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				MobclickAgent.onEvent(context, "click_tentoone_2");
				sendMessage(101, position);
			}
		});

		holder.ivPhoto.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The Content goes out first as 203, then a second message picks the action:
				// typeID 2 with gif 1 sends 103, typeID 2 otherwise sends 102, and any other type
				// sends 101, the same code as tapping the row.
				sendMessage(203, content);
				if (content.getTypeID() == 2) {
					if (content.getGif() == 1) {
						sendMessage(103, position);
					} else {
						sendMessage(102, position);
					}
				} else {
					sendMessage(101, position);
				}
			}
		});

		holder.llFav.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// The adapter does not change the favourite flag itself; it sends 201 with the
				// Content, then 109 if the item is already a favourite or 110 if not, and leaves
				// the change to the handler.
				sendMessage(201, content);
				if (content.getIsFav() == 1) {
					// 取消收藏数据统计
					if (isFav) {
						MobclickAgent.onEvent(context, "cancel_fav_fav_bar_2");
					} else {
						MobclickAgent.onEvent(context, "cancel_fav_ten_2");
					}
					sendMessage(109, position);
				} else {
					// 收藏数据统计
					if (!isFav) {
						MobclickAgent.onEvent(context, "fav_ten_2");
					}
					sendMessage(110, position);
				}
			}
		});

		holder.llCopy.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (isFav) {
					// 复制到剪贴板
					MobclickAgent.onEvent(context, "copy_fav_bar_2");
				} else {
					// 复制到剪贴板
					MobclickAgent.onEvent(context, "copy_ten_2");
				}
				sendMessage(111, position);
			}
		});

		holder.llShare.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				sendMessage(202, content);
				if (isFav) {
					// 分享
					MobclickAgent.onEvent(context, "share_fav_bar_2");
				} else {
					// 分享
					MobclickAgent.onEvent(context, "share_ten_2");
				}
				System.out.println("开始分享；；；；" + position);
				sendMessage(112, position);
			}
		});

		holder.llComment.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Copies uid from BaseActivity.sp into the private ten_file_sp preferences, using
				// 0 when absent, with a synchronous commit so the value is written before message
				// 113 is sent.
				SharedPreferences sppp = context.getSharedPreferences(
						"ten_file_sp", 0);
				SharedPreferences.Editor eedit = sppp.edit();
				eedit.putLong("uid", BaseActivity.sp.getLong("uid", 0));
				eedit.commit();

				if (isFav) {
					// 评论
					MobclickAgent.onEvent(context, "comment_fav_bar_2");
				} else {
					// 评论
					MobclickAgent.onEvent(context, "comment_ten_2");
				}
				sendMessage(113, position);
			}
		});

		holder.ivPhoto.setOnLongClickListener(new OnLongClickListener() {

			public boolean onLongClick(View v) {
				sendMessage(100, position);

				return true;
			}
		});

		// The thumbnail frame shows only for typeID 2 with a thumbnail that StringUtils.isNull
		// does not reject; otherwise it is hidden so a recycled row drops the old picture.
		if (content.getTypeID() == 2 && !StringUtils.isNull(content.getThumbimg())) {
			holder.rlPhotoFrame.setVisibility(View.VISIBLE);
			ImageManager.from(context).displayImage(holder.ivPhoto,
					content.getThumbimg(), R.drawable.i_loading_photo);
		} else {
			holder.rlPhotoFrame.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Message.obtain takes a pooled message, the code goes in what and the position in arg1; the
	 * msg field is overwritten by every send.
	 */
	private void sendMessage(int what, int position) {
		Log.i("TS", "点击图片时的做作pic@@@@@@@@@@@@@@@@" + "2222");
		msg = Message.obtain();
		msg.what = what;
		msg.arg1 = position;
		handler.sendMessage(msg);
	}

	/**
	 * Puts the item in obj and leaves arg1 at 0.
	 */
	private void sendMessage(int what, Content content) {
		msg = Message.obtain();
		msg.what = what;
		msg.obj = content;
		handler.sendMessage(msg);
	}

	public final static class ViewHolder {
		public LinearLayout llMainlistFrame;
		public TextView tv_number_id;
		public TextView tvMainlistTxt;
		public TextView tvMainlistComment;
		public RelativeLayout rlPhotoFrame;
		public ImageView ivPhoto;
		public ImageView btnFav;
		public ImageView ivPhotoType;
		public ImageView btnPlay;
		LinearLayout llShare, llCopy, llComment, llFav;
	}
}
