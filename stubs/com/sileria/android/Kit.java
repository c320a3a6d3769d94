/*
 * Plain stand-in for Sileria's Kit toolkit: it only keeps the context between init and destroy.
 */
package com.sileria.android;

import android.content.Context;

public class Kit {

	private static Context context;

	public static void init(Context ctx) {
		context = ctx;
	}

	public static void destroy() {
		context = null;
	}
}
