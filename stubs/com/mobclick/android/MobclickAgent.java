/*
 * Stand-in for the MobclickAgent analytics SDK: nothing is sent anywhere; each call the app makes
 * is written to the log.
 */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

/**
 * Writes each analytics or update call as a log line under the tag MobclickAgent, with events at
 * info level and all other calls at debug.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onError(Context context) {
		Log.d(TAG, "onError " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String event, String label) {
		Log.i(TAG, "event " + event + ": " + label);
	}

	public static void update(Context context) {
		Log.d(TAG, "update: no update service here");
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		Log.d(TAG, "setUpdateOnlyWifi " + onlyWifi);
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
		Log.d(TAG, "setDefaultReportPolicy " + policy);
	}

	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "updateOnlineConfig: no online configuration here");
	}
}
