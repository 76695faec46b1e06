/*
 * Wraps the app's private "sellevio" SharedPreferences. The int and long getters return 0 for
 * unset keys, and the setters write with apply, which returns before the value reaches disk.
 */
package com.sellevio.utils.plugin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values; an unset number reads as 0.
 */
public class PrefsStore {
	private final SharedPreferences sp;

	PrefsStore(Context context) {
		sp = context.getSharedPreferences("sellevio", Context.MODE_PRIVATE);
	}

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public long getLong(String key) {
		return sp.getLong(key, 0L);
	}

	public void putLong(String key, long value) {
		sp.edit().putLong(key, value).apply();
	}
}
