/*
 * Sets up the data module once per process. It stores the application context in AppHelper, then
 * gives StatisticsManager the package, version name, SDK level and device model as the common
 * fields of each event batch.
 */
package com.sellevio.utils.data.utils;

import android.content.Context;
import android.os.Build;

import com.sellevio.utils.common.AppHelper;
import com.sellevio.utils.common.Logger;
import com.sellevio.utils.data.statistics.StatisticsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets up the data module once: the app and device facts sent with every batch of events.
 */
public class DataInitializer {
	private static boolean initialized;

	public static synchronized void init(Context context) {
		if (initialized) {
			return;
		}
		AppHelper.init(context);
		try {
			JSONObject common = new JSONObject();
			common.put("pkg", AppHelper.getPackageName());
			common.put("ver", AppHelper.getVersionName());
			common.put("sdk", Build.VERSION.SDK_INT);
			common.put("model", Build.MODEL);
			StatisticsManager.getInstance().setCommon(common);
			// The flag is set only after success, so a JSON failure lets a later call try again.
			initialized = true;
		} catch (JSONException e) {
			Logger.error(e);
		}
	}
}
