/*
 * Binds a list of Content items to reusable list rows that show numbered text, a comment count, a
 * thumbnail sized after it loads, and a favourite icon. A row view is inflated only when none is
 * recycled, and its child views are cached in a ViewHolder stored as the view's tag. Every getView
 * call then refills that holder for the new position. Clicks and long-clicks do no work
 * themselves: each builds a Message carrying the Content, usually with position + 1 in arg1, and
 * sends it to the Handler given to the constructor.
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

public class MainAdapter extends BaseAdapter {

	private static final String TAG = "MainAdapter";

	/**
	 * Shared by all rows: a placeholder is shown while loading, for an empty URI and on failure,
	 * and the view is reset before loading so a recycled row does not briefly keep its previous
	 * image.
	 */
	private DisplayImageOptions options;

	private ArrayList<Content> contents;

	private Handler handler;

	private Sputil sp;

	public MainAdapter(List<Content> contents, Handler handler, Sputil sp) {
		// The list is cast, not copied, so the caller must pass an ArrayList, and both hold the
		// same list object.
		this.contents = (ArrayList<Content>) contents;
		this.handler = handler;
		this.sp = sp;
		// 配置图片加载及显示选项
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.i_loading_photo)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.i_loading_photo)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.i_loading_photo)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.resetViewBeforeLoading(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list.
		return contents == null ? 0 : contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Content content = contents.get(position); // 获取条目位置的内容实例
		// A recycled row already carries its holder as its tag; a new row is inflated with the
		// application context and no parent, and its holder is attached at the end of this branch.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(MyApplication.getInstance(), R.layout.item_mainlist, null);
			holder.ll_mainlist_content = (LinearLayout) convertView.findViewById(R.id.ll_mainlist_content);
			holder.rl_photo_frame = (RelativeLayout) convertView.findViewById(R.id.rl_photo_frame);
			holder.tv_number_id = (TextView) convertView.findViewById(R.id.tv_number_id);
			holder.tv_mainlist_text = (TextView) convertView.findViewById(R.id.tv_mainlist_text);
			// 文字或图片View
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			// 在iv_photo下角icon
			holder.iv_photo_type = (ImageView) convertView.findViewById(R.id.iv_photo_type);
			// gif
			holder.iv_gif_play = (ImageView) convertView.findViewById(R.id.iv_gif_play);

			holder.ll_fav = (LinearLayout) convertView.findViewById(R.id.ll_fav);
			holder.iv_fav = (ImageView) convertView.findViewById(R.id.iv_fav);
			holder.ll_copy = (LinearLayout) convertView.findViewById(R.id.ll_copy);
			holder.ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
			holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
			holder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
			convertView.setTag(holder);
		}

		// Row numbers are 1-based, e.g. position 0 shows "1".
		holder.tv_number_id.setText(position + 1 + "");
		holder.tv_mainlist_text.setText(contents.get(position).getText());

		// The key joins id, "commentNum" and type id, e.g. id 42 with type 2 gives
		// "42commentNum2", defaulting to 0. If the stored count is larger (stored 5, server 3), 5
		// is shown and written back into the Content, so later binds and handler messages see it.
		if (sp.getValue(content.getId() + "commentNum" + content.getTypeID(), 0) > contents.get(position).getComment()) {
			holder.tv_comment_num.setText(sp.getValue(content.getId() + "commentNum" + content.getTypeID(), 0)
					+ MyApplication.getInstance().getResources().getString(R.string.comments_name));
			content.setComment(sp.getValue(content.getId() + "commentNum" + content.getTypeID(), 0));
		} else {
			holder.tv_comment_num.setText(contents.get(position).getComment()
					+ MyApplication.getInstance().getResources().getString(R.string.comments_name));
		}
		// A final copy lets the anonymous listeners below reach this row's views.
		final ViewHolder itemHolder = holder;
		// The thumbnail is requested for every row, including text rows whose image view is hidden
		// below.
		ImageLoader.getInstance().displayImage(content.getThumbimg(), holder.iv_photo, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);

						// The view is resized from the bitmap, the view and the factor 1.1;
						// cons[0] becomes the width and cons[1] the height, and the image is
						// centred.
						float[] cons = ActivityUtil.getBitmapConfiguration(loadedImage, itemHolder.iv_photo, 1.1f);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) cons[0], (int) cons[1]);
						layoutParams.gravity = Gravity.CENTER;
						itemHolder.iv_photo.setLayoutParams(layoutParams);
					}
				});

		// 根据内容的类型显示不同的内容样式
		switch (content.getTypeID()) {
		// Types 3 and 1 hide all photo views, and type 2 shows them; any other type leaves
		// visibility as it was from the row's previous binding.
		case 3: // 文字
		case 1:
			holder.rl_photo_frame.setVisibility(View.GONE);
			holder.iv_photo.setVisibility(View.GONE);
			holder.iv_photo_type.setVisibility(View.GONE);
			holder.iv_gif_play.setVisibility(View.GONE);
			break;
		case 2: // 图片
			holder.iv_photo.setVisibility(View.VISIBLE);
			holder.rl_photo_frame.setVisibility(View.VISIBLE);
			// A gif value of 1 shows the type icon and play button, and 0 hides them; any other
			// value leaves their recycled state unchanged.
			if (content.getGif() == 1) { // gif
				holder.iv_photo_type.setVisibility(View.VISIBLE);
				holder.iv_gif_play.setVisibility(View.VISIBLE);
			} else if (content.getGif() == 0) { // 图片
				holder.iv_photo_type.setVisibility(View.GONE);
				holder.iv_gif_play.setVisibility(View.GONE);
			}
			break;
		}
		LogUtil.i(TAG, " 位置： " + position + "-- content.getIsFav() :" + content.getIsFav());
		// Favourites are read from the database on every bind. Membership uses Content.equals, and
		// it overwrites isFav so the fav click toggle starts from the stored state.
		ArrayList<Content> favList = DatabaseUtil.getInstance(MyApplication.getInstance()).queryFav();
		if (favList.contains(content)) {
			content.setIsFav(1);
			holder.iv_fav.setImageResource(R.drawable.not_fav);
		} else {
			content.setIsFav(0);// 未收藏
			holder.iv_fav.setImageResource(R.drawable.fav);
		}

		// What code 18 is sent identically by the photo frame, the photo and the gif button.
		holder.rl_photo_frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.i(TAG, "3333");
				Message msg = new Message();
				msg.what = 18;
				msg.obj = content;
				msg.arg1 = position + 1;
				handler.sendMessage(msg);
			}
		});
		// The fav ImageView travels with the Content so the handler can change its icon. Returning
		// true consumes the long press, so no click follows it.
		holder.iv_photo.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				MobclickAgent.onEvent(MyApplication.getInstance(), "ten_press_3");
				Message msg = new Message();
				msg.what = MyConstant.LONGCLICK;
				msg.arg1 = position + 1;
				msg.obj = new Object[] { content, itemHolder.iv_fav };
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
		// Text clicks and comment clicks both send GODETAILCLICK with the same payload.
		holder.tv_mainlist_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.getInstance(), "ten_click_3");
				Message msg = new Message();
				msg.what = MyConstant.GODETAILCLICK;
				msg.arg1 = position + 1;
				msg.obj = content;
				handler.sendMessage(msg);
			}
		});
		holder.tv_mainlist_text.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				MobclickAgent.onEvent(MyApplication.getInstance(), "ten_press_3");
				Message msg = new Message();
				msg.what = MyConstant.LONGCLICK;
				msg.arg1 = position + 1;
				msg.obj = new Object[] { content, itemHolder.iv_fav };
				handler.sendMessage(msg);
				return true;
			}
		});

		// 收藏
		holder.ll_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.i(TAG, "8888");
				// State and icon are toggled before the message is sent, so the handler receives
				// the Content already in its new state; unlike most messages, no position is set.
				if (content.getIsFav() == 1) {
					content.setIsFav(0);
					itemHolder.iv_fav.setImageResource(R.drawable.fav);
				} else {
					content.setIsFav(1);
					itemHolder.iv_fav.setImageResource(R.drawable.not_fav);
				}
				Message msg = new Message();
				msg.what = MyConstant.FAVCLICK;
				// The analytics event is chosen after the toggle: "ten_fav_3" when the item is now
				// a favourite, "ten_fav_c_3" when it was removed.
				if (content.getIsFav() == 1) {
					MobclickAgent.onEvent(MyApplication.getInstance(), "ten_fav_3");
				} else {
					MobclickAgent.onEvent(MyApplication.getInstance(), "ten_fav_c_3");
				}
				msg.obj = content;
				handler.sendMessage(msg);
			}
		});

		// 复制文字
		holder.ll_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.getInstance(), "ten_copy_3");
				Message msg = new Message();
				// Copy and share messages carry only the Content and leave arg1 at its default.
				msg.what = MyConstant.COPYCLICK;
				msg.obj = content;
				handler.sendMessage(msg);
			}
		});
		// 分享
		holder.ll_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.i(TAG, "1010101010");
				MobclickAgent.onEvent(MyApplication.getInstance(), "share_fav_bar_2");
				MobclickAgent.onEvent(MyApplication.getInstance(), "share_ten_2");
				Message msg = new Message();
				msg.what = MyConstant.SHARECLICK;
				msg.obj = content;
				handler.sendMessage(msg);
			}
		});
		// 评论
		holder.ll_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MyApplication.getInstance(), "ten_comment_3");
				Message msg = new Message();
				msg.what = MyConstant.GODETAILCLICK;
				msg.arg1 = position + 1;
				msg.obj = content;
				handler.sendMessage(msg);
			}
		});

		return convertView;
	}

	/**
	 * Holds one row's child views, looked up once when the row is inflated and reused while the
	 * view is recycled.
	 */
	public static class ViewHolder {

		public LinearLayout ll_fav;
		public ImageView iv_fav;
		public LinearLayout ll_copy;
		public LinearLayout ll_share;
		public LinearLayout ll_comment;
		public TextView tv_comment_num;

		public LinearLayout ll_mainlist_content;
		public RelativeLayout rl_photo_frame;
		public TextView tv_number_id;
		public TextView tv_mainlist_text;
		public ImageView iv_photo;
		public ImageView iv_photo_type;
		public ImageView iv_gif_play;
	}

}
