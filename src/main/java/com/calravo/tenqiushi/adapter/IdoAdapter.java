/*
 * Binds a list of Content items to list rows and reuses inflated rows through a ViewHolder stored
 * as each row's tag. Each bind fills in the 1-based row number, the text, a reply badge, the
 * comment count, a thumbnail loaded in the background, and a favorite icon whose state comes from
 * a fresh database query. The adapter does not carry out user actions itself. Each click or
 * long-click posts a Message to the supplied Handler, with the Content in obj and often position +
 * 1 in arg1. Some handlers change the Content in place (bn, isFav, comment), so the shared list
 * shows those changes on the next bind.
 */
package com.calravo.tenqiushi.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.tenqiushi.MyApplication;
import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.db.DatabaseUtil;
import com.calravo.tenqiushi.util.ActivityUtil;
import com.calravo.tenqiushi.util.LogUtil;
import com.calravo.tenqiushi.util.MyConstant;
import com.calravo.tenqiushi.util.Sputil;
import com.calravo.tenqiushi.vo.Content;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class IdoAdapter extends BaseAdapter {
	private static final String TAG = "IdoAdapter";
	private ArrayList<Content> contents;
	private DisplayImageOptions options;
	private Handler handler;
	private Sputil sp;

	public IdoAdapter(List<Content> contents, Handler handler, Sputil sp) {
		// The cast requires the caller to pass an ArrayList or null; any other List implementation
		// throws ClassCastException here.
		this.contents = (ArrayList<Content>) contents;
		this.handler = handler;
		this.sp = sp;
		// Every image uses the same placeholder while loading, for an empty URI, and on failure,
		// and is cached in memory and on disc. resetViewBeforeLoading clears a recycled row's old
		// bitmap before the new one arrives.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.i_loading_photo)
				.showImageForEmptyUri(R.drawable.i_loading_photo)
				.showImageOnFail(R.drawable.i_loading_photo).cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return contents == null ? 0 : contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item when the list is reordered.
		return position;
	}

	/**
	 * Holds the child views found once at inflation, so recycled rows skip repeated findViewById
	 * calls.
	 */
	public static class ViewHolder {
		public ImageView iv_photo_type;
		public ImageView iv_photo;
		public ImageView iv_gif_play;
		public TextView tv_number_id;
		public TextView tv_mainlist_text;
		public RelativeLayout rl_photo_frame;
		public LinearLayout ll_mainlist_content;

		public LinearLayout ll_fav;
		public LinearLayout ll_copy;
		public LinearLayout ll_share;
		public LinearLayout ll_comment;
		public TextView tv_comment_num;
		public ImageView iv_fav;
		private TextView item_text;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Content content = contents.get(position);
		final ViewHolder holder;
		// Rows are recycled, so every property set below must be set on each call, or the previous
		// item's state shows through.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(MyApplication.getInstance(),
					R.layout.item_idolist, null);
			holder.ll_mainlist_content = (LinearLayout) convertView
					.findViewById(R.id.ll_mainlist_content);
			holder.rl_photo_frame = (RelativeLayout) convertView
					.findViewById(R.id.rl_photo_frame);
			holder.tv_number_id = (TextView) convertView
					.findViewById(R.id.tv_number_id);
			holder.tv_mainlist_text = (TextView) convertView
					.findViewById(R.id.tv_mainlist_text);
			holder.iv_photo = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			holder.iv_photo_type = (ImageView) convertView
					.findViewById(R.id.iv_photo_type);
			holder.iv_gif_play = (ImageView) convertView
					.findViewById(R.id.iv_gif_play);
			holder.item_text = (TextView) convertView
					.findViewById(R.id.item_text);

			holder.ll_fav = (LinearLayout) convertView.findViewById(R.id.ll_fav);
			holder.iv_fav = (ImageView) convertView.findViewById(R.id.iv_fav);
			holder.ll_copy = (LinearLayout) convertView
					.findViewById(R.id.ll_copy);
			holder.ll_share = (LinearLayout) convertView
					.findViewById(R.id.ll_share);
			holder.ll_comment = (LinearLayout) convertView
					.findViewById(R.id.ll_comment);
			holder.tv_comment_num = (TextView) convertView
					.findViewById(R.id.tv_comment_num);
			convertView.setTag(holder);
		}

		// A nonzero bn shows the badge with the number appended to the prefix; for example, bn 3
		// gives the prefix followed by "3".
		if (contents.get(position).getBn() == 0) {
			holder.item_text.setVisibility(View.GONE);
		} else {
			holder.item_text.setVisibility(View.VISIBLE);
			holder.item_text.setText("回复我"+contents.get(position).getBn()+"");
		}

		// Position 0 is shown as "1".
		holder.tv_number_id.setText(position + 1 + "");
		holder.tv_mainlist_text.setText(contents.get(position).getText());
		// The stored count key is id + "commentNum" + typeID; for example, id 42 and type 2 give
		// "42commentNum2", with 0 as the default. When the stored value is larger, it is copied
		// into the Content, so comment becomes the larger of the two counts.
		if (sp.getValue(
				content.getId() + "commentNum" + content.getTypeID(), 0) > contents
				.get(position).getComment()) {
			holder.tv_comment_num.setText(sp.getValue(
					content.getId() + "commentNum" + content.getTypeID(), 0)
					+ MyApplication.getInstance().getResources()
							.getString(R.string.comments_name));
			content.setComment(sp.getValue(content.getId() + "commentNum"
					+ content.getTypeID(), 0));
		} else {
			holder.tv_comment_num.setText(contents.get(position).getComment()
					+ MyApplication.getInstance().getResources()
							.getString(R.string.comments_name));
		}

		// This final text comes from getComment, which after the branch above already holds the
		// larger count.
		holder.tv_comment_num.setText(contents.get(position).getComment()
				+ MyApplication.getInstance().getResources()
						.getString(R.string.comments_name));
		LogUtil.i(TAG," contents.get(position).getComment(): "+contents.get(position).getComment());

		final ViewHolder holderRef = holder;
		// The loader fills iv_photo in the background; the listener only changes behaviour once
		// loading has completed.
		ImageLoader.getInstance().displayImage(content.getThumbimg(),
				holder.iv_photo, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// ActivityUtil computes the display size from the bitmap, the view, and
						// the factor 1.1f. cons[0] becomes the width and cons[1] the height, and
						// the photo is centred in its LinearLayout parent.
						float[] cons = ActivityUtil.getBitmapConfiguration(
								loadedImage, holderRef.iv_photo, 1.1f);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								(int) cons[0], (int) cons[1]);
						layoutParams.gravity = Gravity.CENTER;
						holderRef.iv_photo.setLayoutParams(layoutParams);

					}
				});
		// Types 1 and 3 hide all image views. Type 2 shows the frame and photo and sets the GIF
		// overlays from gif: 1 shows them and 0 hides them. Any other type, or a gif value other
		// than 0 or 1, leaves visibility as the recycled row had it.
		switch (content.getTypeID()) {
		case 1:
			/***** 控制图片显隐 *********/
			holder.rl_photo_frame.setVisibility(View.GONE);
			holder.iv_photo.setVisibility(View.GONE);
			holder.iv_photo_type.setVisibility(View.GONE);
			holder.iv_gif_play.setVisibility(View.GONE);
			break;
		case 2:
			/***** 控制图片显隐 *********/
			holder.iv_photo.setVisibility(View.VISIBLE);
			holder.rl_photo_frame.setVisibility(View.VISIBLE);
			if (content.getGif() == 1) {// gif图片
				holder.iv_photo_type.setVisibility(View.VISIBLE);
				holder.iv_gif_play.setVisibility(View.VISIBLE);
			} else if (content.getGif() == 0) {// 普通图片
				holder.iv_photo_type.setVisibility(View.GONE);
				holder.iv_gif_play.setVisibility(View.GONE);
			}
			break;
		case 3:
			/***** 控制图片显隐 *********/
			holder.rl_photo_frame.setVisibility(View.GONE);
			holder.iv_photo.setVisibility(View.GONE);
			holder.iv_photo_type.setVisibility(View.GONE);
			holder.iv_gif_play.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		LogUtil.i(TAG," 位置： "+position+"-- content.getIsFav() :"+content.getIsFav());
		// Favorite state is rebuilt from the database on every bind, and contains depends on
		// Content.equals. Favorited items get the not_fav drawable and others get fav; the click
		// handlers below keep the same pairing.
		ArrayList<Content> conList=DatabaseUtil.getInstance(MyApplication.getInstance()).queryFav();
		if(conList.contains(content)){
			content.setIsFav(1);
			holder.iv_fav.setImageResource(R.drawable.not_fav);
		}else{
			content.setIsFav(0);
			holder.iv_fav.setImageResource(R.drawable.fav);
		}

		// The photo frame, the photo, and the GIF play button all post code 18 with the Content
		// and the 1-based position.
		holder.rl_photo_frame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.i(TAG,"3333");
				Message msg = new Message();
				msg.what = 18;
				msg.obj = content;
				msg.arg1 = position + 1;
				handler.sendMessage(msg);
			}
		});
		// The long-click also passes iv_fav in an Object array, so the handler can update the
		// favorite icon of this row.
		holder.iv_photo.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Message msg = new Message();
				msg.what = MyConstant.LONGCLICK;
				msg.arg1 = position + 1;
				msg.obj = new Object[] { content, holderRef.iv_fav };
				handler.sendMessage(msg);
				return true;
			}
		});

		holder.iv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 18;
				msg.obj = content;
				msg.arg1 = position + 1;
				handler.sendMessage(msg);
			}
		});
		holder.iv_gif_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 18;
				msg.obj = content;
				msg.arg1 = position + 1;
				handler.sendMessage(msg);
			}
		});
		// The analytics event depends on whether a reply badge was showing. Clearing bn before
		// posting GODETAILCLICK keeps the badge hidden when the row binds again.
		holder.tv_mainlist_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(contents.get(position).getBn()==0){
					MobclickAgent.onEvent(MyApplication.getInstance(), "join_none_3");
				}else{
					MobclickAgent.onEvent(MyApplication.getInstance(), "join_reply_3");
				}
				contents.get(position).setBn(0);
				holderRef.item_text.setVisibility(View.GONE);
				
				Message msg = new Message();
				msg.what = MyConstant.GODETAILCLICK;
				msg.arg1 = position + 1;
				msg.obj = content;
				handler.sendMessage(msg);
			}
		});
		// Same LONGCLICK message as a long-click on the photo.
		holder.tv_mainlist_text.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Message msg = new Message();
						msg.what = MyConstant.LONGCLICK;
						msg.arg1 = position + 1;
						msg.obj = new Object[] { content, holderRef.iv_fav };
						handler.sendMessage(msg);
						return true;
					}
		});

		// Toggles isFav and the icon at once, before posting FAVCLICK, so the handler receives the
		// new state. The next bind resets the state from the database query, so the icon keeps the
		// change only if the handler saves it.
		holder.iv_fav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.i(TAG,"8888");
				if (content.getIsFav() == 1) {
					content.setIsFav(0);
					holderRef.iv_fav.setImageResource(R.drawable.fav);
				} else {
					content.setIsFav(1);
					holderRef.iv_fav.setImageResource(R.drawable.not_fav);
				}
				Message msg = new Message();
				msg.what = MyConstant.FAVCLICK;
				if(content.getIsFav() == 1){
					MobclickAgent.onEvent(MyApplication.getInstance(), "fav_ten_2");
				}else{
					MobclickAgent.onEvent(MyApplication.getInstance(), "cancel_fav_ten_2");
				}
				msg.obj = content;
				handler.sendMessage(msg);
			}
		});
		// Same toggle and message as iv_fav; only the analytics event names differ.
		holder.ll_fav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.i(TAG,"8888");
				if (content.getIsFav() == 1) {
					content.setIsFav(0);
					holderRef.iv_fav.setImageResource(R.drawable.fav);
				} else {
					content.setIsFav(1);
					holderRef.iv_fav.setImageResource(R.drawable.not_fav);
				}
				Message msg = new Message();
				msg.what = MyConstant.FAVCLICK;
				if(content.getIsFav() == 1){
					MobclickAgent.onEvent(MyApplication.getInstance(), "join_fav_3");
				}else{
					MobclickAgent.onEvent(MyApplication.getInstance(), "join_fav_del_3");
				}
				msg.obj = content;
				handler.sendMessage(msg);
			}
		});
		// Copy and share post their message without a position in arg1.
		holder.ll_copy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.getInstance(), "join_copy_3");
				Message msg = new Message();
				msg.what = MyConstant.COPYCLICK;
				msg.obj = content;
				handler.sendMessage(msg);
			}
		});
		holder.ll_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.getInstance(), "join_share_3");
				Message msg = new Message();
				msg.what = MyConstant.SHARECLICK;
				msg.obj = content;
				handler.sendMessage(msg);
			}
		});
		// Clears the reply badge and opens the detail view like a text click, but sends no
		// analytics event.
		holder.ll_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.i(TAG, "11-11-11-11-11");
				contents.get(position).setBn(0);
				holderRef.item_text.setVisibility(View.GONE);
				
				Message msg = new Message();
				msg.what = MyConstant.GODETAILCLICK;
				msg.arg1 = position + 1;
				msg.obj = content;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
