/*
 * Shows the user's saved favourites from the local database and lets them remove, comment on,
 * share or copy each one. The base page's hooks supply the layout, look up views, restyle the top
 * bar with a centered text title, wire clicks and load data. Removal can come from the adapter,
 * through the handler it is given (message 31), or from the long-press dialog (message 40, then
 * item 1). Both paths delete from the database, drop the item from the shared list and show the
 * empty placeholder once nothing is left.
 */
package com.calravo.tenqiushi.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.tenqiushi.MyApplication;
import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.adapter.FavAdapter;
import com.calravo.tenqiushi.db.DatabaseUtil;
import com.calravo.tenqiushi.util.ActivityUtil;
import com.calravo.tenqiushi.vo.Content;
import com.github.kevinsawicki.wishlist.Toaster;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * “我的收藏”页面
 */
public class FavActivity extends BasePageActivity{

	private static final String TAG = "FavActivity";

	private ListView listview;
	private RelativeLayout topbar_rl;
	private ImageView topbar_iv_menu;
	private ImageView topbar_iv_title;
	private RelativeLayout fav_nocontent;
	private ImageView topbar_iv_fav;
	private Button fav_btn_goscan;
	private FavAdapter adapter;
	private ArrayList<Content> queryFav;
	/**
	 * List position of the long-pressed item, taken from arg1 of message 40 and passed on when
	 * opening the detail page.
	 */
	private int index;
	
	@Override
	protected int setContentView() {
		//友盟的统计
		MobclickAgent.onEvent(context, "fav_pv_3");
		return R.layout.layout_fav;
	}

	@Override
	protected void findViewById() {
		listview = (ListView) finder.find(R.id.fav_listview);
		topbar_rl = (RelativeLayout) finder.find(R.id.topbar_rl);
		topbar_iv_menu = (ImageView) finder.find(R.id.topbar_iv_menu);
		topbar_iv_title = (ImageView) finder.find(R.id.topbar_iv_title);
		topbar_iv_fav = (ImageView) finder.find(R.id.topbar_iv_fav);
		fav_nocontent = (RelativeLayout) finder.find(R.id.fav_nocontent);
		fav_btn_goscan = (Button) finder.find(R.id.fav_btn_goscan);
	}

	@Override
	protected void process() {
		topbar_iv_menu.setBackgroundResource(R.drawable.btn_close);
		hide(topbar_iv_fav);
		// The image title is swapped for a plain TextView so the heading can read "my favorites",
		// centered by the rule below.
		topbar_rl.removeView(topbar_iv_title);
		TextView topbar_title = new TextView(this);
		topbar_rl.addView(topbar_title);
		topbar_title.setText(getString(R.string.myfavorite));
		topbar_title.setTextColor(getResources().getColor(R.color.white));
		topbar_title.setTextSize(18);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		topbar_title.setLayoutParams(layoutParams);
		//顶部背景
		switch (MyApplication.type) {
		case 1:
			topbar_rl.setBackgroundResource(R.drawable.top_tenwords_bg);
			break;
		case 2:
			topbar_rl.setBackgroundResource(R.drawable.top_tenpics_bg);
			break;
		case 3:
			topbar_rl.setBackgroundResource(R.drawable.top_tenthings_bg);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected boolean needMenuDrawer() {
		return false;
	}
	
	@Override
	protected void setListener() {
		topbar_iv_menu.setOnClickListener(this);
		fav_btn_goscan.setOnClickListener(this);
	}
	

	@Override
	protected void getData() {
		queryFav = DatabaseUtil.getInstance(context).queryFav();
		// The adapter is only built when there is at least one favourite. With none, the list is
		// hidden and the placeholder with its "go browse" button is shown.
		if (queryFav.size()==0) {
			hide(listview);
			show(fav_nocontent);
		}else {
			show(listview);
			hide(fav_nocontent);
			adapter = new FavAdapter(queryFav, handler,this);
			listview.setAdapter(adapter);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.topbar_iv_menu:
			// No break here: the close button records its event, then falls through to the same
			// finish() as the browse button.
			MobclickAgent.onEvent(context, "fav_back_buttom_3");

		case R.id.fav_btn_goscan:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Sent through the handler given to FavAdapter; the obj is the Content to remove.
		case 31: //取消收藏
			content = (Content) msg.obj;
			DatabaseUtil.getInstance(context).operateFrovite(content, false);
			queryFav.remove(content);
			adapter.notifyDataSetChanged();
			if (queryFav.size()==0) {
				hide(listview);
				show(fav_nocontent);
			}
			break;
		case 40:
			//长按收藏按钮的统计
			MobclickAgent.onEvent(MyApplication.getInstance(), "fav_press_3");
			content = (Content) msg.obj;
			// content is kept in the inherited field and the position in index, so the dialog's
			// comment item can use both.
			index = msg.arg1;
			showLongMenue(content);
			break;
		}
		// The base class still sees every message after local handling.
		return super.handleMessage(msg);
	}

	/**
	 * 长按弹出框
	 */
	private void showLongMenue(final Content content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		String[] items = { getString(R.string.comments_name),
				getString(R.string.fav_cancel), getString(R.string.share_name),
				getString(R.string.copy_name) };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which matches the order of items above: 0 comment, 1 remove, 2 share, 3 copy.
				switch (which) {

				case 0:// 点击评论
					//长按的统计代码
					MobclickAgent.onEvent(context, "press_comment_2");
					Bundle bundle = new Bundle();
					bundle.putSerializable("content", content);
					bundle.putInt("position", index);
					goToActivity(DetailActivity.class, bundle);
					ActivityUtil.runActivityAnim(FavActivity.this, false);
					break;
					
				case 1:// 取消收藏
					//长按的统计代码
					MobclickAgent.onEvent(context, "press_cancelfav_2");
					DatabaseUtil.getInstance(context).operateFrovite(content, false);
					queryFav.remove(content);
					adapter.notifyDataSetChanged();
					if (queryFav.size()==0) {
						hide(listview);
						show(fav_nocontent);
					}
					break;
				case 2:// 分享
					//长按的统计代码
					MobclickAgent.onEvent(context, "press_share_2");
					// share_frame comes from the base page; showing it opens the share options for
					// the current content.
					show(share_frame);
					break;
				case 3:// 拷贝
					//长按的统计代码
					MobclickAgent.onEvent(context, "press_copy_2");
					String copyText = content.getText();
					ClipboardManager cmd = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmd.setText(copyText);
					Toaster.showShort(FavActivity.this, R.string.copy_success);

					break;
				default:
					break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);// 设置点击非屏幕区域隐藏对话框
		dialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only when the base class did not consume the key; it records the
		// event, closes the page and plays the closing animation.
		if (!super.onKeyDown(keyCode, event)) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				//返回键的统计代码
				MobclickAgent.onEvent(context, "fav_back_phy_3");
				finish();
				ActivityUtil.runActivityAnim(FavActivity.this, true);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
