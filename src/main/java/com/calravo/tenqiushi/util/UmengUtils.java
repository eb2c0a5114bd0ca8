/*
 * Enables the Umeng push agent for the given context and returns the device registration id that
 * Umeng's registrar holds.
 */
package com.calravo.tenqiushi.util;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class UmengUtils {

	public static String getDeviceTokens(final Context context) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.enable();
		String device_token = UmengRegistrar.getRegistrationId(context);

		return device_token;

	}

}
