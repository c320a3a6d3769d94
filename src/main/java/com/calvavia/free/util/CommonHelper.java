package com.calvavia.free.util;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers shared by the screens.
 */
public class CommonHelper {

	public static void trackEvents(String event) {
		FlurryAgent.logEvent(event);
	}

	public static void trackEvents(String event, String key, String value) {
		// A one-entry map, for example key "meal" with value "lunch".
		Map<String, String> params = new HashMap<String, String>();
		params.put(key, value);
		FlurryAgent.logEvent(event, params);
	}

	/**
	 * Makes text safe inside a quoted SQL literal: a quote is doubled.
	 */
	public static String escapeSql(String text) {
		// For example, O'Brien becomes O''Brien. A null text throws.
		return text.replace("'", "''");
	}

	/**
	 * Fits the banner to the screen. The banner is never made (initAdvertisement is empty), so
	 * there is nothing to fit.
	 */
	public static void resizeBannerViewContext(Advertisement advertisement, Context context) {
	}
}
