package com.sellevio.utils.data.utils.helper;

import com.sellevio.utils.data.statistics.StatisticsManager;
import com.sellevio.utils.plugin.AppInitializer;

/**
 * Reports the app as active once a day, when the network is there to send it.
 */
public class StatisticsHelper {

	public static void onNetworkAvailable() {
		long day = System.currentTimeMillis() / (24 * 60 * 60 * 1000L);
		if (AppInitializer.prefs.getLong("active_day") != day) {
			AppInitializer.prefs.putLong("active_day", day);
			StatisticsManager.getInstance().onEvent("active", null);
		}
	}
}
