package com.calravo.tenqiushi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A service that does nothing once started. */
public class MessageDataService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
