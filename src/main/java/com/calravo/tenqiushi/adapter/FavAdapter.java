/*
 * Backs a list of saved Content items, binding each one into a recycled row that shows a number,
 * text, comment count and an optional thumbnail. getView looks up the row's controls once, keeps
 * them in a ViewHolder stored as the view tag, and then fills them again on every call. Every tap,
 * long press or confirmed delete becomes a Message sent to the Handler given to the constructor,
 * with the row's Content as obj and, for some actions, the 1-based row number in arg1. The
 * Activity is used only to build the delete confirmation dialogs.
 */
package com.calravo.tenqiushi.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.tenqiushi.MyApplication;
import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.util.ActivityUtil;
import com.calravo.tenqiushi.util.LogUtil;
import com.calravo.tenqiushi.util.MyConstant;
import com.calravo.tenqiushi.vo.Content;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FavAdapter extends BaseAdapter {

	private static final String TAG = "FavAdapter";
	/**
	 * Items in display order. The constructor casts the given list, so callers must pass an
	 * ArrayList.
	 */
	private ArrayList<Content> contents;
	/**
	 * Receives every user action from the rows, so all navigation and deletion is handled by the
	 * screen that owns this adapter.
	 */
	private Handler handler;
	private Activity activity;
	
	/**
	 * 构造函数
	 * @param contents 内容集合
	 * @param handler 用于给主页发送消息的handler
	 */
	public FavAdapter(List<Content> contents, Handler handler, Activity activity) {
		// A List that is not an ArrayList fails here with ClassCastException.
		this.contents = (ArrayList<Content>) contents;
		this.handler = handler;
		this.activity = activity;
		
		// Loading, empty-URI and failure all show the same placeholder. resetViewBeforeLoading
		// clears the bitmap a recycled row still holds before the new load finishes. IN_SAMPLE_INT
		// downsamples large images by whole-number factors to save memory.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.i_loading_photo)
		.showImageForEmptyUri(R.drawable.i_loading_photo)
		.showImageOnFail(R.drawable.i_loading_photo)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
	}
	/**
	 * Its null initializer runs before the constructor body, so the options built there are not
	 * overwritten.
	 */
	private DisplayImageOptions options = null;
	
	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView have no such guard and would throw on a
		// null list.
		return contents == null ? 0 : contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change whenever items are removed or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Content content = contents.get(position);

		ViewHolder holder = null;
		if (convertView == null) {

			// A new row is inflated only when no recycled view is passed in. Its controls are then
			// cached in the holder and stored as the tag.
			convertView = View.inflate(MyApplication.getInstance(),
					R.layout.item_mainlist, null);

			holder = new ViewHolder();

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
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 填充数据
		holder.iv_fav.setImageResource(R.drawable.not_fav);
		// Shows a 1-based number, so position 0 displays "1".
		holder.tv_number_id.setText(position + 1 + "");
		holder.tv_mainlist_text.setText(contents.get(position).getText());
		holder.tv_comment_num.setText(contents.get(position).getComment()
				+ MyApplication.getInstance().getResources()
						.getString(R.string.comments_name));
		
	    final ViewHolder finalHolder = holder;
		// Runs for every row, whatever its type. The thumbnail URL is trimmed, so getThumbimg must
		// not return null. finalHolder exists because the anonymous listener can only capture a
		// final local.
		ImageLoader.getInstance().displayImage(content.getThumbimg().trim(), holder.iv_photo, options, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// Only the first two entries of the returned array are used, as the width and
				// height of the image view. They are truncated to int before the new layout params
				// are applied.
				float[] cons = ActivityUtil.getBitmapConfiguration(
						loadedImage, finalHolder.iv_photo, 1.1f);
				int w = (int) cons[0];
				int h = (int) cons[1];
				android.widget.LinearLayout.LayoutParams linearParams = 
						new android.widget.LinearLayout.LayoutParams(w, h);
				
				linearParams.gravity = Gravity.CENTER;// 可以控制display的位置
				finalHolder.iv_photo.setLayoutParams(linearParams);
			}			
		});

		LogUtil.i(TAG, "content.getTypeID()  :" + content.getTypeID());
		// Sets which photo controls are visible. Every case that matches sets them explicitly,
		// because a recycled row may still show the last item's state. Type IDs other than 1, 2 or
		// 3 fall to default and leave visibility as it was.
		switch (content.getTypeID()) {

		case 1:// 文本
		case 3:// 视频

			holder.rl_photo_frame.setVisibility(View.GONE);
			holder.iv_photo.setVisibility(View.GONE);
			holder.iv_photo_type.setVisibility(View.GONE);
			holder.iv_gif_play.setVisibility(View.GONE);
			break;
		case 2:// 图片
			holder.rl_photo_frame.setVisibility(View.VISIBLE);
			holder.iv_photo.setVisibility(View.VISIBLE);
			// Only gif values 1 and 0 are handled. Any other value leaves both overlays as the
			// recycled row had them.
			if (content.getGif() == 1) {// gif
				holder.iv_photo_type.setVisibility(View.VISIBLE);
				holder.iv_gif_play.setVisibility(View.VISIBLE);
			} else if (content.getGif() == 0) {// 非gif图片
				holder.iv_photo_type.setVisibility(View.GONE);
				holder.iv_gif_play.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}

		// Listeners are created again on every bind, so the content and position they capture
		// always belong to the row being shown. The frame, photo and play overlay all send the
		// same message, what=18.
		holder.rl_photo_frame.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				Message msg = new Message();
				msg.what = 18;
				msg.obj = content;
				handler.sendMessage(msg);// 打开图片
			}
		});
		
		// A long press on the photo sends what=40 with the 1-based row number. It returns true so
		// no normal click follows.
		holder.iv_photo.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				Message msg = new Message();
				msg.what = 40;
				msg.arg1 = position+1;
				msg.obj = content;
				handler.sendMessage(msg);

				return true;
			}
		});

		holder.iv_photo.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				Message msg = new Message();
				msg.what = 18;
				msg.obj = content;
				handler.sendMessage(msg);// 打开图片
			}
		});
		
		holder.iv_gif_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Message msg = new Message();
				msg.what = 18;
				msg.obj = content;
				handler.sendMessage(msg);// 打开图片
			}
		});
		

		// Tapping the text and tapping the comment bar both send GODETAILCLICK with the same arg1.
		// Only the analytics event they record differs.
		holder.tv_mainlist_text.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				MobclickAgent.onEvent(MyApplication.getInstance(),
						"fav_click_3");
				Message msg = new Message();
				msg.what = MyConstant.GODETAILCLICK;
				msg.arg1 = position + 1;
				msg.obj = content;
				handler.sendMessage(msg);// 打开评论列表
			}
		});
		// Same message as a long press on the photo: what=40, arg1 = position + 1.
		holder.tv_mainlist_text.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
	
				Message msg = new Message();
				msg.what = 40;
				msg.arg1 = position + 1;
				msg.obj = content;
				handler.sendMessage(msg);
				return true;
			}
		});
				
		// Deletion is sent only after the user confirms. Cancel does nothing, and the list here is
		// not changed; removing the item is left to whoever handles what=31.
		holder.iv_fav.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				
				new AlertDialog.Builder(activity).setMessage("确定删除该条收藏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Message msg = new Message();
								MobclickAgent.onEvent(
										MyApplication.getInstance(),
										"fav_fav_c_3");
								msg.what = 31;
								msg.obj = content;
								handler.sendMessage(msg);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
				
			}
		});
		// Same confirm-then-send flow as the fav icon, but it records a different analytics event.
		holder.ll_fav.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				new AlertDialog.Builder(activity).setMessage("确定删除该条收藏吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										Message msg = new Message();
										MobclickAgent.onEvent(
												MyApplication.getInstance(),
												"cancel_fav_fav_bar_2");
										msg.what = 31;
										msg.obj = content;
										handler.sendMessage(msg);
									}
								})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();
			}
		});

		// Copying is left to the handler. Only the Content travels with the message, with no
		// position.
		holder.ll_copy.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				MobclickAgent.onEvent(MyApplication.getInstance(),
						"fav_copy_3");
				Message msg = new Message();
				msg.what = MyConstant.COPYCLICK;
				msg.obj = content;
				handler.sendMessage(msg);
			}
		});
		holder.ll_share.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				// Records two analytics events for one tap, then sends SHARECLICK with the
				// Content.
				MobclickAgent.onEvent(MyApplication.getInstance(),
						"share_fav_bar_2");
				MobclickAgent.onEvent(MyApplication.getInstance(),
						"share_ten_2");
				Message msg = new Message();
				msg.what = MyConstant.SHARECLICK;
				msg.obj = content;
				handler.sendMessage(msg);
			}
		});
		holder.ll_comment.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				MobclickAgent.onEvent(MyApplication.getInstance(),
						"fav_comment_3");
				Message msg = new Message();
				msg.what = MyConstant.GODETAILCLICK;
				msg.arg1 = position + 1;
				msg.obj = content;
				handler.sendMessage(msg);// 打开评论列表
			}
		});

		return convertView;
	}



	/**
	 * Caches the row's controls so a recycled row is bound without repeated findViewById lookups.
	 * It is stored with setTag and read back with getTag in getView.
	 */
	public static class ViewHolder {
		// 自己定义了一行的布局包含的控件
		public RelativeLayout rl_photo_frame;
		public TextView tv_number_id;
		public TextView tv_mainlist_text;
		public ImageView iv_photo;
		public ImageView iv_photo_type;
		public ImageView iv_gif_play;
		public LinearLayout ll_fav;
		public LinearLayout ll_copy;
		public LinearLayout ll_share;
		public LinearLayout ll_comment;
		public ImageView iv_fav;
		public TextView tv_comment_num;
		public LinearLayout ll_mainlist_content;
	}

}
