/*
 * Shows a paged list of recommended third-party apps fetched as JSON over HTTP, starts an APK
 * download for an app that is not yet installed, and caches app icons on external storage.
 * onCreate wires the views and listeners, then isHasNet loads the first page. While the list is
 * idle, scrolling the footer into view loads the next page through fillData. Each fillData call
 * replaces the shared task field and grows appInfos, and onPostExecute hands the combined list to
 * Myadapter on the main thread. The back icon and the back key both cancel a running task before
 * leaving.
 */
package com.calravo.tenqiushi.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.util.ActivityUtil;
import com.calravo.tenqiushi.util.GravatarUtils;
import com.calravo.tenqiushi.util.InputStreamUtil;
import com.calravo.tenqiushi.util.LoadImageAsyncTask;
import com.calravo.tenqiushi.util.NetworkUtil;
import com.calravo.tenqiushi.util.Sputil;
import com.calravo.tenqiushi.util.ThirdAppDown;
import com.calravo.tenqiushi.util.ThirdDownApk;
import com.calravo.tenqiushi.vo.ThirdAppInfo;
import com.calravo.tenqiushi.vo.ThirdAppParser;
import com.github.kevinsawicki.wishlist.Toaster;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MoreAppActivity2 extends Activity{
	
	private final static String  TAG = "MoreAppActivity";
	private Intent intent = null;
	private ImageView  moreapp_back ;
	private View footerView;
	private LinearLayout llMore;
	private TextView nodata;
	private ListView listView ;
	/**
	 * Query prefix for page requests; fillData appends "data=" followed by the JSON parameters.
	 */
	private String host = "http://apps.example/android/apptuijian.php?" ;
	private Myadapter adapter ;
	/**
	 * Most recent page request started by fillData; the back handlers cancel it only while its
	 * status is RUNNING.
	 */
	AsyncTask<Integer, Void, List<ThirdAppInfo>> task;
	private String path;
	List<ThirdAppInfo> appInfos ;//三方应用信息的集合
	/**
	 * Index of the first item to request: 1 for the first page, then adapter count + 1 when
	 * paging, so 10 loaded items gives 11.
	 */
	private int startIndex;
	private ProgressBar pb;
	private File file;
	/**
	 * Holds one boolean per download URL so the same APK download is not started twice.
	 */
	private Sputil sp;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moreapp);
		// 初始化保存三方下载下来的数据的文件夹
		file = new File(Environment.getExternalStorageDirectory(), "tenApp");
		sp = new Sputil(getApplicationContext(), "my_sp");
		// Creates the download folder only when nothing exists at that path.
		if(!file.exists()&&!file.isDirectory()){
			file.mkdir();
		}

		startIndex = 1;
		
		nodata = (TextView)this.findViewById(R.id.moreapp_nodata);
		pb = (ProgressBar)this.findViewById(R.id.moreapp_pb);
		//返回按钮
		moreapp_back = (ImageView)this.findViewById(R.id.moreapp_back);
		moreapp_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(task!=null&&task.getStatus() == AsyncTask.Status.RUNNING){
					task.cancel(true);
				}
				intent = new Intent(MoreAppActivity2.this,HomeActivity.class);
				startActivity(intent);
				ActivityUtil.runActivityAnim(MoreAppActivity2.this, false);
				finish();
			}
		});
		//列表展示界面
		listView = (ListView)this.findViewById(R.id.moreapp_listView);
		// The footer is the last list row; llMore inside it shows while a page loads, and its
		// visibility also blocks a second page request until onPostExecute hides it.
		footerView = LayoutInflater.from(this).inflate(R.layout.item_comments_footer, null);
		llMore = (LinearLayout) footerView.findViewById(R.id.ll_footer_more);
		listView.addFooterView(footerView);
		//判断是否有网络
		
		isHasNet();
		//为listview 添加点击安装的监听器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The footer row was added without a data object, so getItemAtPosition returns
				// null for it.
				ThirdAppInfo appInfo = (ThirdAppInfo)listView.getItemAtPosition(position);
				// 点击的是底部的加载更多
				if(appInfo==null){
					return;
				}
				//统计安装的三方应用
				MobclickAgent.onEvent(MoreAppActivity2.this, "app_multi_download_2");
				final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress) ;//对应的progressbar
				String packname = appInfo.getPackname();
				Log.i(TAG, "获取的包名是：  :"+packname);
				// Installed apps get only a toast; the download path below is reached only for
				// packages the PackageManager does not know.
				boolean isHasInstall = scanAppInfo(packname);
				if(isHasInstall){
					Toast.makeText(getApplicationContext(), "你已经安装了此应用", Toast.LENGTH_SHORT).show();
				}else{
					String downloadurl = appInfo.getDownload().trim();					
					Log.i(TAG, "下载的地址是  :"+downloadurl);
					final String appPath =  downloadurl.substring(downloadurl.lastIndexOf("/") + 1).trim();
					if(!NetworkUtil.isAvailable(getApplicationContext())){
						progress.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
					}else if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						Toast.makeText(getApplicationContext(), "SD卡不可用请插入SD卡", Toast.LENGTH_SHORT).show();
					}else{
						progress.setVisibility(View.VISIBLE);
						//利用保存在sp中的一个标志位进行控制
						if(sp.getValue(appInfo.getDownload().trim().hashCode()+"", true)){
							sp.setValue(appInfo.getDownload().trim().hashCode()+"", false);
							ThirdDownApk down = new ThirdDownApk(getApplicationContext(), progress);
							down.DownApk(downloadurl);							
						}else{
							Toaster.showShort(MoreAppActivity2.this, "正在下载，请勿重复点击");
						}
						
					}
				}
			}
		});
		
		//listview的滚动监听器
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 有三种状态：
				// SCROLL_STATE_IDLE 初始状态(静止)
				// SCROLL_STATE_TOUCH_SCROLL 手指触屏滚动
				// SCROLL_STATE_FLING 手指离开滚动状态
				switch(scrollState){
					// Paging is checked only when scrolling stops, so a fling triggers at most one
					// check.
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://静止
						int lastVisibleItem = 0;
						if(!NetworkUtil.isAvailable(getApplicationContext())){
							pb.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
						}else{
							//加载更多数据
							if(adapter==null){//第一页没有取到，还没有适配器
								break;
							}
							if(llMore.getVisibility()!=View.VISIBLE){//表示隐藏
								//listview的高度和字节点的高度 给填充满了
								lastVisibleItem = listView.getLastVisiblePosition();
								int count = adapter.getCount();
								Log.i(TAG, lastVisibleItem+"拖动了界面的最后一个条目,加载更多的数据  "+count);
								// The footer sits right after the last adapter item, so its
								// position equals count; with 10 items the footer is position 10,
								// and a last visible position of 10 requests from 11.
								if(lastVisibleItem ==count) {
									// Shown before the request so further idle events skip paging
									// until this load finishes.
									llMore.setVisibility(View.VISIBLE);
									///列表项的起始值
									startIndex  = count+1;
									//判断有没有网络
									if(!NetworkUtil.isAvailable(getApplicationContext())){
										pb.setVisibility(View.GONE);
										Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
									}else{
										fillData(startIndex);
									}
								}
									
							}
							
						}
						
						break;
					// During a touch scroll the only action is hiding the spinner when the network
					// is gone.
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://手移动滚动    
						
						if(!NetworkUtil.isAvailable(getApplicationContext())){
							pb.setVisibility(View.GONE);
						}
		
						break;

				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});

	}
	/**
	 * Chooses the first screen: with no network the list and spinner are hidden and the no-data
	 * view shown; otherwise the first page is requested from startIndex.
	 */
	private void isHasNet() {
		if(!NetworkUtil.isAvailable(getApplicationContext())){
			listView.setVisibility(View.GONE);
			nodata.setVisibility(View.VISIBLE);
			pb.setVisibility(View.GONE);
		}else{
			listView.setVisibility(View.VISIBLE);
			nodata.setVisibility(View.GONE);
			pb.setVisibility(View.VISIBLE);
			fillData(startIndex);
		}
	}
	/**
	 * 用于判断三方应用是否已安装
	 * @param packname
	 * @return
	 */
	public boolean scanAppInfo(String packname){  
        boolean result=false;  

        PackageInfo packageInfo = null;  
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // leaves packageInfo null and the result false.
        try {  
            packageInfo = getPackageManager().getPackageInfo(packname, 0);  
        } catch (PackageManager.NameNotFoundException e) {  
            packageInfo =null;  
            e.printStackTrace();  
        }  
        if(packageInfo ==null){  
            System.out.println("not installed");  
        }else{  
            System.out.println("is installed");  
            result=true;  
        }  
        return result;  
	}
	
	/**
	 * 设置即将加载的网络数据
	 */
	 public void fillData(int num) {
		 // Each call builds a new task and overwrites the field, so only the latest request can be
		 // cancelled.
		 task  = new AsyncTask<Integer,Void,List<ThirdAppInfo>>(){

			@Override
			protected List<ThirdAppInfo> doInBackground(Integer... params) {
				List<ThirdAppInfo> list = null;
				try {
					int num  = params[0] ;
					// Parameters travel as JSON in the query string, so num 11 yields
					// data={"app_key":"android","num":11} after the host prefix.
					JSONObject json = new JSONObject();  
					json.put("app_key", "android");  
					json.put("num", num);
					path = host + "data=" + json.toString();  
					Log.i(TAG, "urlPath请求的地址: " + path);
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					// Any response code other than 200 leaves list null, which onPostExecute
					// reports as no more data.
					if (conn.getResponseCode() == 200) {
						//获取的是json数据  进行json解析
						InputStream inputStream  = conn.getInputStream();
						String jsonStr = InputStreamUtil.toString(inputStream);
			            ThirdAppParser p = ThirdAppDown.getAppInfo(jsonStr);
			            inputStream.close();
						Log.i(TAG, "返回的状态  ： "+p.getStatus());
		                // Success needs status 0 and a non-null app list; the new page is appended
		                // after all earlier pages.
		                if(p.getStatus() ==0&&p.getAppInfos()!=null){
		                	Log.i(TAG, "每次获取的集合的大小"+p.getAppInfos().size());
			                //三方应用信息的集合
		                	if(appInfos==null){
		                		appInfos = new ArrayList<ThirdAppInfo>();
		                	}
							appInfos = new ArrayList<ThirdAppInfo>(appInfos);// 适配器正显示的集合只在主线程换掉，这里不改它
							appInfos.addAll(p.getAppInfos());
							list = appInfos;
		                }else{//服务端没有获取到数据
		                	llMore.setVisibility(View.GONE);
		                }

	
					}
					
				
				} catch (Exception e) {
					// Any failure, such as a connect timeout past 5000 ms or bad JSON, is only
					// printed and returns null.
					e.printStackTrace();
				}
				
				return list;
			}
			
			@Override
			protected void onPostExecute(List<ThirdAppInfo> result) {
				super.onPostExecute(result);
				// Runs on the main thread and hides both spinners whatever the result, which lets
				// scroll paging fire again.
				pb.setVisibility(View.GONE);
				llMore.setVisibility(View.GONE);
				if(result!=null){
					if(adapter ==null){
						// The first successful page creates the adapter; later pages swap in the
						// longer list and redraw.
						adapter = new Myadapter(result);
						listView.setAdapter(adapter);
					}else{
						//重新设置它的数据接口
						adapter.setList(result);
						adapter.notifyDataSetChanged();//通知UI数据发生改变
					}
					
				}else{
					Toast.makeText(getApplicationContext(), "没有更多的数据了", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			 
			 
		 }.execute(num);
		//开启异步取数据
	}


	/**
	 * Shows whichever list it was last given; setList must be followed by notifyDataSetChanged, as
	 * onPostExecute does.
	 */
	private class Myadapter extends BaseAdapter{
		public List<ThirdAppInfo> list;
		public Myadapter(List<ThirdAppInfo> list){
			this.list = list ;
		}

		public void setList(List<ThirdAppInfo> list){
			//重新进行数据的
			this.list = list;
		}


		@Override
		public int getCount() {
			// list is non-null here because onPostExecute creates or updates the adapter only with
			// a non-null result.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the id is just the position.
			return position;
		}

		@Override
		public View getView(final int position,  View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view  = null ;
			// A recycled view is reused only when it is a RelativeLayout, which must carry the
			// ViewHolder tag set below.
			if(convertView!=null&&convertView instanceof RelativeLayout){
				holder = (ViewHolder) convertView.getTag();
				view = convertView ;
			}else{
				holder = new ViewHolder();
				view = View.inflate(getApplicationContext(), R.layout.moreapp_item, null);
				holder.app = (RelativeLayout)view.findViewById(R.id.rl_moreapp_app);
				holder.ll_app_icon = (LinearLayout)view.findViewById(R.id.ll_app_icon);
				holder.appName =  (TextView)view.findViewById(R.id.tv_app_name);
				holder.appGoodHot = (ImageView)view.findViewById(R.id.iv_app_goodhot) ;
				holder.appInstall = (ImageView)view.findViewById(R.id.iv_app_install);
				holder.appDescription = (TextView)view.findViewById(R.id.tv_app_description);
				holder.appSize = (TextView)view.findViewById(R.id.tv_app_size);
				holder.progress = (ProgressBar)view.findViewById(R.id.progress);
				view.setTag(holder);
			}
			
			final ViewHolder iconHolder = holder; 
			// The position tag lets the icon callback detect that this row was rebound to another
			// item before its image arrived.
			holder.ll_app_icon.setTag(position);
			// Clears any icon left from the row's previous item.
			holder.ll_app_icon.removeAllViews();
			final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.FILL_PARENT);
			// Icons are cached in the "ten" folder, separate from the "tenApp" download folder.
			final File file = new File(Environment.getExternalStorageDirectory(),"ten");
			if(!file.exists()&&!file.isDirectory()){
				file.mkdir();
			}
			
			String imgurl = list.get(position).getImgurl();
			// The cache file is named by the Md5 of the icon URL, so every row with the same URL
			// reads the same file.
			String iconName = GravatarUtils.Md5(imgurl);
			final File bitmapFile = new File(file,iconName);
			if(bitmapFile.exists()){
				ImageView iv_icon = new ImageView(getApplicationContext());
				iv_icon.setImageURI(Uri.fromFile(bitmapFile));
				iv_icon.setLayoutParams(params);
				holder.ll_app_icon.addView(iv_icon);
				Log.i(TAG, "调用SD卡上的东西");
			}else{
				LoadImageAsyncTask task  = new LoadImageAsyncTask(new LoadImageAsyncTask.LoadImageAsynTaskCallBack() {
					// Captures the position this load was started for, to compare against the
					// row's tag when the image arrives.
					int myposition ; 
					{
						myposition = position;
					}
					@Override
					public void onImageLoaded(Bitmap bitmap) {
						int ll_position = (Integer)iconHolder.ll_app_icon.getTag();
						// 条目未被复用时才显示并缓存图片
						if(myposition==ll_position&&bitmap!=null){
							ImageView iv_icon = new ImageView(getApplicationContext());
							iv_icon.setLayoutParams(params);
							iv_icon.setImageBitmap(bitmap);
							iconHolder.ll_app_icon.removeAllViews();
							iconHolder.ll_app_icon.addView(iv_icon);
							try {
								// Writes the bitmap as PNG so later binds load it from the cache
								// file instead of the network; PNG ignores the quality value of
								// 100.
								FileOutputStream os = new FileOutputStream(bitmapFile);
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
								os.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							
						}
						
					}
					@Override
					public void beforeImageLoad() {
						
						// Adds a loading placeholder that onImageLoaded removes when the real icon
						// arrives.
						ImageView iv_icon = new ImageView(getApplicationContext());
						iv_icon.setLayoutParams(params);
						iv_icon.setImageResource(R.drawable.i_loading_photo);
						iconHolder.ll_app_icon.addView(iv_icon);
					}
				});
				task.execute(list.get(position).getImgurl());
			}

			holder.appName.setText(list.get(position).getTitle());
			holder.appDescription.setText(list.get(position).getContent());
			// The size is shown as given with an "M" suffix.
			holder.appSize.setText(list.get(position).getSize()+"M");
			holder.appGoodHot.setImageResource(R.drawable.goodhot);
			holder.appInstall.setImageResource(R.drawable.moreapp_install);
			// Hidden on every bind so a recycled row does not show another item's download
			// progress.
			holder.progress.setVisibility(View.GONE);
			return view;
		}
	}

	/**
	 * Child views of one list row, kept as the row's tag so a reused row skips findViewById.
	 */
	static class ViewHolder{
		RelativeLayout app  ;
		LinearLayout ll_app_icon;
		TextView appName;
		ImageView appGoodHot;
		ImageView appInstall;
		TextView  appDescription;
		TextView  appSize;
		ProgressBar progress;
	}
	
	  public static final int IMAGE = 0;
	
	@Override
   	public boolean onKeyDown(int keyCode, KeyEvent event) {
   			// Back cancels a running page request and finishes with the exit animation; unlike the
   			// back icon it does not start HomeActivity.
   			if(keyCode ==KeyEvent.KEYCODE_BACK){
   				   if(task!=null&&task.getStatus() == AsyncTask.Status.RUNNING){
   					Log.i(TAG,"取消后台任务");
   						task.cancel(true);
   				   }
   					finish();
   					ActivityUtil.runActivityAnim(MoreAppActivity2.this, true);
   			}else{
   				return super.onKeyDown(keyCode, event);
   			}
   			// Returning true consumes the back key so the default handling does not run as well.
   			return true;
   	}
}
