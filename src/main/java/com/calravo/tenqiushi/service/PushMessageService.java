/*
 * Shows at most one server-supplied promotional notification after the app has been opened, judged
 * against the day and minute saved when the service starts. onStartCommand records that open
 * moment in the "my_sp" preferences. A receiver registered in onCreate runs on every minute tick,
 * resets the "switch" flag whenever Sputil reports a new day, and asks isOkCondition whether to
 * fetch. getPushMessage sends the request with this service as the callback, and handle turns a
 * successful AppInfo into a notification. It then sets "switch" so no further push goes out until
 * the next day reset.
 */
package com.calravo.tenqiushi.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.calravo.tenqiushi.R;
import com.calravo.tenqiushi.callback.DataCallback;
import com.calravo.tenqiushi.net.BetterNetWorkTask;
import com.calravo.tenqiushi.net.NetRequest;
import com.calravo.tenqiushi.ui.SplashActivity;
import com.calravo.tenqiushi.util.DateTimeUtils;
import com.calravo.tenqiushi.util.LogUtil;
import com.calravo.tenqiushi.util.MyConstant;
import com.calravo.tenqiushi.util.Sputil;
import com.calravo.tenqiushi.vo.AppInfo;
import com.calravo.tenqiushi.vo.MyRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class PushMessageService extends Service implements DataCallback{
	private MyRequest req;
	protected static final String TAG = "PushMessageService";
	private Sputil sp;
	
	/**
	 * The service is only started, never bound, so there is no binder.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "服务创建");
		sp = new Sputil(this,"my_sp");
		
		Intent intent = new Intent(this,AppSystemService.class);
		startService(intent);
		
		//广播,接收
		IntentFilter filter = new IntentFilter();
		// ACTION_TIME_TICK is delivered once a minute and only to receivers registered in code, so
		// the check runs here rather than in a manifest receiver.
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(myBroadcastReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Balances the registration in onCreate; the receiver must not outlive the service.
		unregisterReceiver(myBroadcastReceiver);
		super.onDestroy();
	}
	
	//服务开启
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		//记录下开启服务的时间
		sp.setValue("openDate", DateTimeUtils.getYMD());
		// Each restart moves the reference point, so the one- and three-day windows count from the
		// latest start.
		sp.setValue("openTime", DateTimeUtils.getHM());
		LogUtil.i(TAG, "年月日   "+ new Date(sp.getValue("openDate", 0L))+" 小时 "+new Date(sp.getValue("openTime", 0L)));
		
		LogUtil.i(TAG, "onStartCommand 服务的开启");
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 判断是否可以进行推送的条件   true ,可以进行推送
	 * @return
	 */
	protected boolean isOkCondition() {
		LogUtil.i(TAG, "sp.getValue:"+"switch"+"  -->"+sp.getValue("switch", false));
		
		// A missing value reads as 0, the epoch, which makes the day difference large and
		// satisfies the three-day branch.
		long openDate = sp.getValue("openDate", 0L);
		long openTime = sp.getValue("openTime", 0L);
		LogUtil.i(TAG, "**********************************************");
		LogUtil.i(TAG, "**********************************************");
		LogUtil.i(TAG, " openDate: "+openDate+"   应用打开对应的日期是： "+new Date(openDate));
		LogUtil.i(TAG, " openTime: "+openTime+"   应用打开对应的小时分钟： "+new Date(openTime));
		
		// Both sides are epoch milliseconds, so 86400000 is exactly one day and 259200000 three
		// days. Example: opened at day 0, 09:30; on day 1 at 09:31 with switch false the result is
		// true; on day 2 it is false; from day 3 onward it is true again at or after 09:30.
		long curDate = DateTimeUtils.getYMD();
		long curTime = DateTimeUtils.getHM();
		LogUtil.i(TAG, "当前日期是："+ new Date(curDate)+"  当前的小时分钟："+new Date(curTime));
		LogUtil.i(TAG, "**********************************************");
		LogUtil.i(TAG, "**********************************************");
		// 打开后第1天，或者3天及以上
		return 
				(
				(
						curDate - openDate ==86400000L 
						|| (curDate - openDate )>= 259200000L) 
						&& curTime >= openTime
				&& !sp.getValue("switch", false)
				);
	}
	
	/**
	 * 获取服务器推送消息
	 */
	private void getPushMessage() {
		// 网络请求，获取推送的消息
		String url = "http://app.example";
		String funPoint = "/android/propell.php";
		req = new MyRequest(url, funPoint, generateParams());
		// The response arrives in handle under the PUSHMESSAGE tag and is parsed as AppInfo.
		new BetterNetWorkTask(this).execute(this, MyConstant.PUSHMESSAGE, new NetRequest(req, false, AppInfo.class));
	}
	
	/**
	 * 生成的具体的请求参数
	 * @return
	 */
	private String generateParams() {
		JSONObject json = new JSONObject();
		json.put("type", 3);
		json.put("app_key", "android");
		LogUtil.i(TAG, "推送：json.toJSONString(): "+json.toJSONString());
		return json.toJSONString();
	}
	
	/**
	 * 接受消息，并发送消息
	 * @param data 
	 */
	private void sendAppInfo(AppInfo data) {
		//推送的pv
		MobclickAgent.onEvent(this, "push_pv_3");
		sp.setValue("push_content_3", "push_content_3");
		
		NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// 发送消息之前，一些设置
		Notification notification = new Notification();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.icon;  //通知显示的图标
		// The ticker shows "title:text" in the status bar.
		notification.tickerText = data.getTitle()+":"+data.getText();  //显示的内容
		notification.defaults = Notification.DEFAULT_SOUND; // 默认的声音
		notification.audioStreamType= Notification.STREAM_DEFAULT;
		Intent intent = new Intent(this, SplashActivity.class);
		// FLAG_ONE_SHOT lets the tap that opens SplashActivity be used once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		//兼容不同分辨率
		if (data.getText().length()>25) {
			StringBuffer sb = new StringBuffer();
			sb.append(data.getText().substring(0, 25));
			sb.append("\n");
			sb.append(data.getText().substring(25));
			notification.setLatestEventInfo(this, data.getTitle(),sb.toString(), pendingIntent);
		}else {
			notification.setLatestEventInfo(this, data.getTitle(), data.getText(), pendingIntent);
		}

		// A fixed id of 1 means a later push replaces the earlier one instead of stacking.
		manager.notify(1, notification);
	}
	@Override
	public void handle(int tag, Object object) {
		switch (tag) {
		case MyConstant.PUSHMESSAGE://拿到推送的消息，并发送消息
			if (object!=null) {
				AppInfo data = (AppInfo) object;
				// Only status 0 triggers the notification and sets "switch". Any other status, or
				// a null result, leaves "switch" false, so the next minute tick retries.
				if (data.getStatus()==0) {//0为成功
					//发送消息
					sendAppInfo(data);
					//已经推送过了
					sp.setValue("switch", true);
				}else {
					//提示服务器返回的数据有错误
					LogUtil.i(TAG, "返回的数据格式不对");
				}
			}else {
				LogUtil.i(TAG, "获取推送数据失败");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Runs once per minute on the main thread, so each tick can start at most one request.
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		//接收到了广播，执行如下的方法
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "PushService 服务受到了广播");
			//日期不同了，就先存起来，
			boolean pushMessageDateChang = sp.pushMessageDateChang();
			// On a new day the flag is cleared, AppSystemService is restarted, and "push_date" is
			// refreshed so the day change is seen only once.
			if (pushMessageDateChang) {
				//把状态改成false ，代表刚刚才打开，还已经推送过，需要间隔一段时间才去推送信息
				sp.setValue("switch", false);
				//开启系统服务，强制关闭之后也可以打开Appsystemservice
				Intent intent2 = new Intent(PushMessageService.this,AppSystemService.class);
				startService(intent2);
				sp.setValue("push_date", sp.getDateByNumber());
			}
			//如果满足条件，就开启另外的线程，进行获取数据，并发送消息
			if (isOkCondition()) {
				getPushMessage();  //运行在主线程中
			}
		}
	};
}
