/*
 * Holds the SDK's settings in static fields. load reads the server URL, image host and debug flag
 * from the app's manifest meta-data. fetchConfig, run off the main thread, downloads the server's
 * config document and overwrites the online fields from its "config" object. load must run before
 * fetchConfig, because fetchConfig builds its URL from serverUrl.
 */
package com.sellevio.utils.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sellevio.utils.common.Logger;
import com.sellevio.utils.common.NetUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's settings: the server and image host from the manifest's meta-data at start, then the
 * online values from the server's config document.
 */
public class PluginConfig {
	public static String serverUrl;
	public static String imageHost;
	public static boolean debug;

	public static int offerMode;
	public static int taskSwitch;
	public static long updatePushTime;
	public static boolean isUpdateEnabled;
	public static boolean disabled;
	public static List<String> pkgWhiteList = new ArrayList<String>();

	static void load(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Without meta-data, an empty Bundle reads every key as null or false instead of
			// throwing.
			Bundle meta = info.metaData != null ? info.metaData : new Bundle();
			serverUrl = meta.getString("sellevio.server");
			imageHost = meta.getString("sellevio.image_host");
			debug = meta.getBoolean("sellevio.debug");
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(e);
		}
	}

	public static String buildUrl(String host, String path) {
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		// Trims trailing slashes from the host and leading ones from the path so exactly one slash
		// joins them, e.g. "a.com/" and "/config" give "a.com/config".
		return host.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
	}

	/**
	 * Fetches the config document (off the main thread) and applies its "config" object.
	 */
	public static JSONObject fetchConfig() throws Exception {
		JSONObject doc = new JSONObject(NetUtils.get(buildUrl(serverUrl, "config")));
		JSONObject config = doc.optJSONObject("config");
		if (config != null) {
			// Each optX call falls back to the current value, so a key missing from the document
			// keeps its last value.
			offerMode = config.optInt("offerMode", offerMode);
			taskSwitch = config.optInt("taskSwitch", taskSwitch);
			updatePushTime = config.optLong("updatePushTime", updatePushTime);
			isUpdateEnabled = config.optBoolean("updateEnabled", isUpdateEnabled);
			disabled = config.optBoolean("disabled", disabled);
			JSONArray list = config.optJSONArray("pkgWhiteList");
			if (list != null) {
				List<String> pkgs = new ArrayList<String>();
				for (int i = 0; i < list.length(); i++) {
					pkgs.add(list.getString(i));
				}
				// A new list replaces the old one whole rather than being filled in place; a
				// missing array keeps the previous list.
				pkgWhiteList = pkgs;
			}
		}
		// Returns the whole document so callers can read other keys, as TaskInitTask reads
		// "tasks".
		return doc;
	}
}
