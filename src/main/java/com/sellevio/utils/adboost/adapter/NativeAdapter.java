/*
 * Picks a weighted-random "native" self ad, builds its view with the application context and gives
 * it to the NativeListenerAdapter, which also receives that view's events. show has the adapter
 * attach the view, then reports a show event; it does nothing when the last load found no ad.
 */
package com.sellevio.utils.adboost.adapter;

import com.sellevio.utils.adboost.NativeListenerAdapter;
import com.sellevio.utils.adboost.model.MoreAdModel;
import com.sellevio.utils.adboost.model.SelfAdData;
import com.sellevio.utils.adboost.page.AdPageController;
import com.sellevio.utils.adboost.service.AdEventReporter;
import com.sellevio.utils.plugin.AppInitializer;

public class NativeAdapter {
	private NativeListenerAdapter listener;
	private SelfAdData ad;

	public void setListener(NativeListenerAdapter listener) {
		this.listener = listener;
	}

	public void load() {
		ad = MoreAdModel.check("native", null) ? MoreAdModel.getSelfAd("native") : null;
		if (ad != null) {
			listener.onLoaded(AdPageController.adView(AppInitializer.appContext, ad, "native",
					listener, false));
		}
	}

	public void show() {
		if (ad != null) {
			listener.onAdShow();
			AdEventReporter.report("native", null, "show", ad);
		}
	}
}
