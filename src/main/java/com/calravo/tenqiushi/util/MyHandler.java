/*
 * Hands every Message posted to one shared Handler to each registered HandlerCallBack, in
 * registration order. getInstance creates the instance lazily, and it binds to the Looper of the
 * thread that first calls it, so dispatch runs on that thread. The listener list is a static
 * ArrayList shared by all callers.
 */
package com.calravo.tenqiushi.util;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class MyHandler extends Handler {

	private static final String TAG = "MyHandler";

	private static MyHandler mMyHandler;
	private static ArrayList<HandlerCallBack> list = new ArrayList<HandlerCallBack>();

	/**
	 * 实现单例的原因：为了节省内存，所有引用本类的页面均指向同一个handler对象，
	 *               消息更方便的传递，让所有注册的监听有效。
	 */
	public static MyHandler getInstance() {

		if (mMyHandler == null) {
			mMyHandler = new MyHandler();
		}
		return mMyHandler;
	}

	private MyHandler() {
		
	}
	
	
	/**
	 * 覆写的HandleMessage方法，分发给所有注册的监听
	 */
	@Override
	public void handleMessage(Message msg) {  	//处理handle传递过来的消息
		LogUtil.i(TAG, list.size()+"");
		// A listener that adds or removes a callback from inside handleMessage changes list during
		// this for-each, which throws ConcurrentModificationException.
		for (HandlerCallBack mHandlerCallBack : list) {
			mHandlerCallBack.handleMessage(msg);
		}
	}
	/**
	 * 添加监听的上面的handle
	 * @param mHandlerCallBack
	 */
	public void addListener(HandlerCallBack mHandlerCallBack) {
		// There is no duplicate check: registering the same callback twice delivers each message
		// to it twice, and one removeListener call drops only one copy.
		list.add(mHandlerCallBack);
	}
	/**
	 * 注销监听上面的handle
	 * @param mHandlerCallBack
	 */
	public void removeListener(HandlerCallBack mHandlerCallBack) {
		if(list.contains(mHandlerCallBack))
		list.remove(mHandlerCallBack);
	}
	
	public interface HandlerCallBack{
		void handleMessage(Message msg);
	}
	
}
