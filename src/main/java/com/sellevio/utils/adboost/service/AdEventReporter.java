/*
 * Queues an ad event named "ad_" plus the event, with the ad type, page, package and res, in
 * StatisticsManager. It does nothing while tracking is off.
 */
package com.sellevio.utils.adboost.service;

import com.sellevio.utils.adboost.AdSettings;
import com.sellevio.utils.adboost.model.SelfAdData;
import com.sellevio.utils.common.Logger;
import com.sellevio.utils.data.statistics.StatisticsManager;

import org.json.JSONObject;

/**
 * Ad events ("ad_show", "ad_click", "ad_install") into the event queue, while tracking is on.
 */
public class AdEventReporter {

	public static void report(String adtype, String page, String event, SelfAdData ad) {
		if (!AdSettings.trackEnabled) {
			return;
		}
		// A failure here is logged and the event is dropped.
		try {
			StatisticsManager.getInstance().onEvent("ad_" + event, new JSONObject()
					.put("adtype", adtype).put("page", page).put("pkg", ad.pkgname)
					.put("res", ad.res));
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
