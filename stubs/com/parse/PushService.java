/*
 * Plain stand-in for Parse's push service, which is not rebuilt here: it records the subscriptions.
 * A push would open the callback activity with its JSON in the extra "com.parse.Data".
 */
package com.parse;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushService {

	static final Map<String, Class<? extends Activity>> channels = new HashMap<String, Class<? extends Activity>>();
	static Class<? extends Activity> defaultCallback;

	public static void subscribe(Context context, String channel, Class<? extends Activity> callback) {
		// Recorded only; no push arrives.
		channels.put(channel, callback);
	}

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> callback) {
		defaultCallback = callback;
	}
}
