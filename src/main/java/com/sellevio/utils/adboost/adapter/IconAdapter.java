/*
 * Picks a weighted-random "icon" self ad, loads its image into a new ImageView, reports a show and
 * hands the view to the IconAdLoadListener. The ad loaded last is kept statically so click can
 * open it from the icon's click handler.
 */
package com.sellevio.utils.adboost.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.sellevio.utils.adboost.IconAdLoadListener;
import com.sellevio.utils.adboost.model.MoreAdModel;
import com.sellevio.utils.adboost.model.SelfAdData;
import com.sellevio.utils.adboost.service.AdClickTracker;
import com.sellevio.utils.adboost.service.AdEventReporter;
import com.sellevio.utils.common.ImageLoader;
import com.sellevio.utils.plugin.AppInitializer;
import com.sellevio.utils.plugin.PluginConfig;

public class IconAdapter {
	/**
	 * Shared by all instances: set on each successful load and never cleared, so click opens the
	 * latest icon from any adapter.
	 */
	private static SelfAdData current;
	private IconAdLoadListener listener;

	public static boolean hasIcon() {
		return MoreAdModel.check("icon", null) && MoreAdModel.hasAd("icon");
	}

	/**
	 * Opens the icon ad shown last.
	 */
	public static void click() {
		if (current != null) {
			AdClickTracker.click(AppInitializer.appContext, current, "icon");
		}
	}

	public void setLoadListener(IconAdLoadListener listener) {
		this.listener = listener;
	}

	public void load(Context context) {
		SelfAdData ad = MoreAdModel.getSelfAd("icon");
		if (ad != null) {
			current = ad;
			ImageView icon = new ImageView(context);
			ImageLoader.getInstance().display(
					PluginConfig.buildUrl(PluginConfig.imageHost, ad.iconurl), icon);
			AdEventReporter.report("icon", null, "show", ad);
			listener.onLoaded(icon);
		}
	}
}
