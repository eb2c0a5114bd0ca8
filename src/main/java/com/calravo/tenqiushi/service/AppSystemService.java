package com.calravo.tenqiushi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A plain service that starts; no caller shows work for it. */
public class AppSystemService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
