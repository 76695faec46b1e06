package com.sellevio.utils.adboost.model;

import com.sellevio.utils.common.Logger;
import com.sellevio.utils.plugin.AppInitializer;
import com.sellevio.utils.plugin.PluginConfig;
import com.sellevio.utils.plugin.PluginContext;

import org.json.JSONObject;

/**
 * The online params and the self ads, from the config document.
 */
public class AdBoostConfig {
	private static final AdBoostConfig instance = new AdBoostConfig();
	private volatile JSONObject params = new JSONObject();

	public static AdBoostConfig getInstance() {
		return instance;
	}

	public static void init() {
		PluginContext.post(AdBoostConfig::load);
	}

	/**
	 * Fetches the config document (off the main thread) and keeps its "params" and "ads".
	 */
	public static void load() {
		try {
			JSONObject doc = PluginConfig.fetchConfig();
			JSONObject params = doc.optJSONObject("params");
			instance.params = params != null ? params : new JSONObject();
			MoreAdModel.setAds(doc.optJSONArray("ads"));
			AppInitializer.prefs.putLong("update_data_time", System.currentTimeMillis() / 1000);
		} catch (Exception e) {
			Logger.error("adboost config", e);
		}
	}

	/**
	 * False when the param "show_(adtype)" is "0".
	 */
	public boolean canShow(String adtype, String page) {
		return !"0".equals(getParam("show_" + adtype));
	}

	public String getParam(String key) {
		return params.isNull(key) ? null : params.optString(key);
	}
}
