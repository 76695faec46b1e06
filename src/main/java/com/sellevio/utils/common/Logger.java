package com.sellevio.utils.common;

import android.util.Log;

import com.sellevio.utils.plugin.PluginConfig;

/**
 * The SDK's log, on Logcat under one tag. Debug and plain lines show only while the debug setting
 * is on; errors always show.
 */
public class Logger {
	private static final String TAG = "sellevio";

	public static boolean isDebug() {
		return PluginConfig.debug;
	}

	public static boolean isEnabled() {
		return PluginConfig.debug;
	}

	public static void debug(String msg) {
		if (isDebug()) {
			Log.d(TAG, msg);
		}
	}

	public static void log(String msg) {
		if (isEnabled()) {
			Log.i(TAG, msg);
		}
	}

	public static void log(String tag, String adtype, String page, String msg) {
		log(tag + " [" + adtype + "] page=" + page + " " + msg);
	}

	public static void event(String module, String adtype, String page, String msg) {
		log(module, adtype, page, "event " + msg);
	}

	public static void error(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void error(String msg, Throwable e) {
		Log.e(TAG, msg, e);
	}
}
