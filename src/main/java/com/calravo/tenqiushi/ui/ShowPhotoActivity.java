/*
 * Shows one content item's picture full screen, using the Content passed in the intent and caching
 * the large image in the app cache directory under the hash code of its source URL. If that file
 * already exists, it is drawn at once. Gif items go into a WebView; other items become a decoded
 * bitmap with pinch zoom. Otherwise the cached thumbnail is shown while the large image downloads
 * with a percentage readout. Two shared-preference flags tell back, refresh and save what state
 * the picture is in: isFinish marks a running download, and pic_ok marks a whole cached file.
 * Share hands the item to the inherited handler.
 */
package com.calravo.tenqiushi.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calravo.tenqiushi.MyApplication;
import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.util.ActivityUtil;
import com.calravo.tenqiushi.util.GravatarUtils;
import com.calravo.tenqiushi.util.LogUtil;
import com.calravo.tenqiushi.util.MyConstant;
import com.calravo.tenqiushi.util.NetworkUtil;
import com.calravo.tenqiushi.vo.Content;
import com.github.kevinsawicki.wishlist.Toaster;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 
 * 显示图片
 */
public class ShowPhotoActivity extends BasePageActivity {

	private static final String TAG = "ShowPhotoActivity";

	private ImageView show_small_image;// 小图

	private ImageView show_image;// 大图

	private TextView show_current;// 当前图片百分比

	private ProgressBar show_loading;// 加载进度

	private ImageView show_refresh;// 刷新

	private ImageView show_save;// 保存

	private ImageView show_back;// 返回

	private LinearLayout show_share;// 分享

	private WebView show_webview;// gif

	private TextView show_tv_num;

	private PhotoViewAttacher mAttacher;

	private FinalHttp fh;

	/**
	 * Cache file of the large picture, at the path process builds. Failure and cancels set it to
	 * null, and refresh rebuilds the same path.
	 */
	private File file;

	/**
	 * Handle of the running large-picture download. Refresh, back and the download callbacks use
	 * it to stop and cancel the download, then clear it.
	 */
	protected HttpHandler<File> download;// 文件的下载

	@Override
	protected int setContentView() {
		LogUtil.i(TAG, "setContentView");
		// The starting intent must carry a serializable Content under the key "content"; every
		// later step reads this field.
		content = (Content) getIntent().getExtras().getSerializable("content");
		LogUtil.i(TAG, content.toString());
		getIntent().getExtras().getInt("position");
		fh = new FinalHttp();
		return R.layout.layout_show;
	}

	@Override
	protected void findViewById() {
		LogUtil.i(TAG, "findViewById");
		show_small_image = (ImageView) finder.find(R.id.show_small_image);
		show_image = (ImageView) finder.find(R.id.show_image);
		show_current = (TextView) finder.find(R.id.show_current);
		show_loading = (ProgressBar) finder.find(R.id.show_loading);
		show_refresh = (ImageView) finder.find(R.id.show_refresh);
		show_save = (ImageView) finder.find(R.id.show_save);
		show_back = (ImageView) finder.find(R.id.show_back);
		show_share = (LinearLayout) finder.find(R.id.show_share);
		show_tv_num = (TextView) finder.find(R.id.show_tv_num);

	}

	@Override
	protected void setListener() {
		show_refresh.setOnClickListener(this);
		show_save.setOnClickListener(this);
		show_share.setOnClickListener(this);
		show_back.setOnClickListener(this);
	}

	@Override
	protected void process() {
		LogUtil.i(TAG, "process");
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// The share count is minutes since midnight, plus the comment count, plus the integer
		// stored under the plain id key. At 10:30 with 5 comments and 0 stored, it is 630 + 5 + 0
		// = 635, written under "num" plus the id.
		int num = hour * 60 + minute + content.getComment() + sp.getValue(content.getId() + "", 0);
		sp.setValue("num" + content.getId(), num);
		show_tv_num.setText("分享(" + sp.getValue("num" + content.getId(), 0) + "次)");
		// The large image stays hidden until showPhoto finds a whole cached file.
		hide(show_image);
		// The cache name is the hash code of the source URL, so refresh must rebuild exactly this
		// path to reach the same file. showPhoto, run from getData, needs this field set.
		String imageFromNetName = MyApplication.getInstance().getCacheDir().getPath() + "/"
				+ content.getSrcimg().hashCode();
		file = new File(imageFromNetName);
	}

	private void showPhoto() {
		LogUtil.i(TAG, "showPhoto");
		if (file != null && file.exists()) {
			// The shown picture is whole: no download of it runs, and save may copy it.
			sp.setValue("isFinish", false);
			sp.setValue("pic_ok", true);
			// Gif items are drawn from the cached file by an HTML img tag in a WebView, with a
			// black background and web caching off.
			if (content.getGif() == 1) {// gif图
				show_webview = (WebView) finder.find(R.id.show_webview);
				WebSettings setting = show_webview.getSettings();
				setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				show_webview.setDrawingCacheBackgroundColor(0xFF000000);
				setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
				show_webview.setBackgroundColor(0xFF000000);
				LogUtil.i(TAG, "showPhoto1111111");
				show(show_webview);
				hide(show_loading);
				String localUrl = "file:///" + file.toString();
				String html = "<center><img src=" + localUrl + "></center>";
				if (show_webview != null)
					show_webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			} else {// 单图片
				LogUtil.i(TAG, "showPhoto000000000000000");
				show(show_image);
				hide(show_loading);
				// Setting source and target density to the same value keeps BitmapFactory from
				// scaling the decoded bitmap.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inDensity = getResources().getDisplayMetrics().densityDpi;
				opts.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
				Bitmap map = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
				show_image.setImageBitmap(map);
				// Each pass builds a new attacher for pinch zoom; its listeners only log and
				// record analytics.
				mAttacher = new PhotoViewAttacher(show_image);
				mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
				mAttacher.setOnPhotoTapListener(new PhotoTapListener());
				mAttacher.setOnViewTapListener(new ViewTapListener());
			}
		} else {
			LogUtil.i(TAG, "showPhotCISZAI");
			// Without a cached file, the thumbnail stands in while the download runs, and
			// onSuccess calls showPhoto again.
			showSmallImage();
			downPic();
		}
	}

	/**
	 * 当前显示小图
	 */

	private void showSmallImage() {
		show(show_small_image);
		// The thumbnail is read from the cache under the hash code of its own URL; nothing in this
		// class writes that file.
		String imageSmall = MyApplication.getInstance().getCacheDir().getPath() + "/"
				+ content.getThumbimg().hashCode();
		File simallFile = new File(imageSmall);
		show_small_image.setImageURI(Uri.fromFile(simallFile));
	}

	/**
	 * 图片
	 */
	private void downPic() {
		LogUtil.i(TAG, "downPic");
		// This picture is not downloaded yet, whatever an earlier one left.
		sp.setValue("pic_ok", false);
		// With no network, only a toast is shown; the thumbnail stays and no download handle is
		// made.
		if (!NetworkUtil.isAvailable(context)) {
			Toaster.showShort(this, "获取大图失败，请检查网络");
		} else {
			sp.setValue("isFinish", true);// 正在下载哪张图片
			LogUtil.i(TAG, "downPic  FinalHttp");
			download = fh.download(content.getSrcimg().trim(), file.getPath(), true, new AjaxCallBack<File>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// On failure, the partial cache file is deleted and the field nulled, the
					// download is cancelled, and the activity closes with a toast.
					super.onFailure(t, errorNo, strMsg);
					LogUtil.i(TAG, "downPic  onFailure");
					if (file != null && file.exists()) {
						file.delete();
						file = null;
					}
					if (download != null) {
						download.stop();
						download.cancel(true);
						download = null;
					}
					if (show_webview != null) {
						show_webview = null;
					}

					hide(show_loading);
					hide(show_current);
					finish();
					Toaster.showShort(ShowPhotoActivity.this, "获取大图失败！");
				}

				@Override
				public void onStart() {
					super.onStart();
					LogUtil.i(TAG, "downPic  onStart");
					show(show_loading);
					show(show_current);
					show_current.setText("0%");
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					// The percentage is worked out in long arithmetic before the cast: 150000 of
					// 600000 bytes gives 150000 * 100 / 600000 = 25.
					int prencent = (int) (current * 100 / count);
					show_current.setText(prencent + "%");
					LogUtil.i(TAG, "current: " + current + "    count:  " + count);
				}

				@Override
				public void onSuccess(File t) {
					// isFinish is cleared first, so back no longer deletes the now complete file.
					sp.setValue("isFinish", false);
					LogUtil.i(TAG, "downPic  onSuccess");
					hide(show_loading);
					hide(show_small_image);
					hide(show_current);
					sp.setValue("pic_ok", true);// 表示图片下载好
					LogUtil.i(TAG, "onSuccess");
					// showPhoto now finds the file and takes the display branch.
					showPhoto();
					if (download != null) {
						download.stop();
						download.cancel(true);
						download = null;
					}
				}

			});
		}
	}

	@Override
	protected void getData() {
		LogUtil.i(TAG, "getData");
		showPhoto();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.show_share:// 分享
			// Share passes the item to the inherited handler as a SHARECLICK message, with the
			// fixed arg1 passed as is.
			Message shareMsg = new Message();
			shareMsg.what = MyConstant.SHARECLICK;
			shareMsg.obj = content;
			shareMsg.arg1 = 28;
			this.handler.sendMessage(shareMsg);

			break;
		case R.id.show_refresh:// 刷新
			// Refresh deletes the cache file so the download starts from nothing, then cancels any
			// running download.
			if (file != null && file.exists()) {
				LogUtil.i(TAG, " 删除对应的文件");
				file.delete();
			}
			if (show_webview != null)
				show_webview = null;
			hide(show_image);
			if (download != null) {
				file = null;
				download.stop();
				download.cancel(true);
				download = null;
			}
			// The path is rebuilt as in process, since a cancel or failure may have nulled the
			// field.
			String imageFromNetName = MyApplication.getInstance().getCacheDir().getPath() + "/"
					+ content.getSrcimg().hashCode();
			file = new File(imageFromNetName);
			showSmallImage();
			downPic();
			break;

		case R.id.show_save:// 保存
			MobclickAgent.onEvent(context, "pic_download_3");
			// A whole cached file is copied in 1024-byte chunks into the inherited imageFiles
			// folder. Otherwise the picture is downloaded straight there.
			if (sp.getValue("pic_ok", false)) {
				if (file.exists()) {
					try {
						// The name hashes the whole URL, then
						// takes its extension from the gif flag.
						String picName = GravatarUtils.getHash(content.getSrcimg())
								+ (content.getGif() == 0 ? ".jpg" : ".gif");
						File fileImage = new File(imageFiles, picName);
						FileInputStream is = new FileInputStream(file);
						FileOutputStream os = new FileOutputStream(fileImage);
						int len = 0;
						byte[] bytes = new byte[1024];
						while ((len = is.read(bytes)) != -1) {
							os.write(bytes, 0, len);
						}
						is.close();
						os.close();
						Toaster.showShort(this, "保存图片的路径为：" + fileImage.getAbsolutePath());
					} catch (Exception e) {
						e.printStackTrace();
						Toaster.showShort(this, "保存图片失败！");
					}
				}
			} else {
				if (!NetworkUtil.isAvailable(context)) {
					Toaster.showShort(this, "当前网络不可用，保存图片失败");
				} else {
					String picName = GravatarUtils.getHash(content.getSrcimg())
							+ (content.getGif() == 0 ? ".jpg" : ".gif");
					File fileImage = new File(imageFiles, picName);
					// This download uses its own FinalHttp and keeps no handle, so back and
					// refresh do not cancel it.
					FinalHttp fh = new FinalHttp();
					fh.download(content.getSrcimg().trim(), fileImage.getPath(), true, new AjaxCallBack<File>() {

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Toaster.showShort(ShowPhotoActivity.this, "保存图片失败！");
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(File t) {
							Toaster.showShort(ShowPhotoActivity.this, "保存图片的路径为：" + t.getAbsolutePath());
						}

					});
				}

			}
			break;
		case R.id.show_back:
			MobclickAgent.onEvent(context, "pic_back_3");
			// The partial cache file is deleted only while a download runs; a finished file stays
			// for the next visit. The download is cancelled only when that file exists and the
			// handle is set.
			if (sp.getValue("isFinish", false)) {
				if (file != null && file.exists()) {
					file.delete();
					if (download != null) {
						LogUtil.i(TAG, "download.cancel");
						file = null;
						download.stop();
						download.cancel(true);
						download = null;
					}
				}
			}
			if (show_webview != null)
				show_webview = null;
			finish();
			LogUtil.i(TAG, "finish");
			ActivityUtil.runActivityAnim(this, true);// 添加动画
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only when the base class did not handle it, repeating the back
		// button's cleanup; other keys return the base result.
		boolean dealt = true;
		boolean base = super.onKeyDown(keyCode, event);
		if ((!base) && (keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (sp.getValue("isFinish", false)) {
				if (file != null && file.exists()) {
					file.delete();
					if (download != null) {
						LogUtil.i(TAG, "download.cancel");
						file = null;
						download.stop();
						download.cancel(true);
						download = null;

					}
				}
			}
			if (show_webview != null)
				show_webview = null;
			finish();
			LogUtil.i(TAG, "finish");
			ActivityUtil.runActivityAnim(this, true);// 添加动画
		} else {
			dealt = base;
		}
		return dealt;
	}

	/**
	 * Zoom and move changes are only recorded as analytics events.
	 */
	private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {

		@Override
		public void onMatrixChanged(RectF rect) {
			LogUtil.i(TAG, "onMatrixChanged");
			MobclickAgent.onEvent(context, "pic_size_3");
		}
	}

	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			MobclickAgent.onEvent(context, "pic_pic_2");
			LogUtil.i(TAG, "onPhotoTap");
		}
	}

	/**
	 * View taps are ignored.
	 */
	private class ViewTapListener implements PhotoViewAttacher.OnViewTapListener {

		@Override
		public void onViewTap(View view, float x, float y) {
		}
	}

}
