package com.sellevio.utils.common;

import com.sellevio.utils.adboost.model.AdBoostConfig;
import com.sellevio.utils.plugin.AppInitializer;

/**
 * Controls from the online params. A condition is "*" or a comma list of the app versionCodes
 * it names; a control key holds the condition under which the app is controlled.
 */
public class CtrlChecker {
	private static boolean result;

	private static boolean controlled(String key) {
		String condition = AdBoostConfig.getInstance().getParam(key);
		return condition != null && check(condition, null, null, null);
	}

	/**
	 * Whether the online param key controls this app; getResult answers the last such check.
	 */
	public static boolean check(String key) {
		result = controlled(key);
		return result;
	}

	/**
	 * Whether the ad type is controlled: param "ctrl_(adtype)", or "ctrl_(adtype)_(pageid)".
	 */
	public static boolean check(String adtype, String pageid, String extra) {
		return controlled("ctrl_" + adtype)
				|| pageid != null && controlled("ctrl_" + adtype + "_" + pageid);
	}

	/**
	 * Whether the condition holds for this app; an empty condition always holds.
	 */
	public static boolean check(String condition, String adtype, String pageid, String extra) {
		if (condition == null || condition.isEmpty()) {
			return true;
		}
		String version;
		try {
			version = String.valueOf(AppInitializer.appContext.getPackageManager()
					.getPackageInfo(AppInitializer.appContext.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			return false;
		}
		for (String item : condition.split(",")) {
			item = item.trim();
			if (item.equals("*") || item.equals(version)) {
				return true;
			}
		}
		return false;
	}

	public static boolean getResult() {
		return result;
	}
}
