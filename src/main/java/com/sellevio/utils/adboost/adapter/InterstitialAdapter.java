/*
 * Reports load when an "interstitial" ad is available and, on show, opens the interstitial page
 * through AdPageController with the tag; the static shown listener links the page's close back to
 * the adapter that opened it.
 */
package com.sellevio.utils.adboost.adapter;

import android.content.Context;
import android.content.Intent;

import com.sellevio.utils.adboost.listener.AdListener;
import com.sellevio.utils.adboost.model.MoreAdModel;
import com.sellevio.utils.adboost.page.AdPageController;

/**
 * Shows "interstitial" ads on AdActivity's interstitial page.
 */
public class InterstitialAdapter {
	private static AdListener shown;
	private AdListener listener;

	public static boolean hasAd(String tag) {
		return MoreAdModel.check("interstitial", tag) && MoreAdModel.hasAd("interstitial");
	}

	/**
	 * The page was closed: tells the listener of the interstitial that opened it.
	 */
	public static void closed() {
		if (shown != null) {
			shown.onAdClosed();
			shown = null;
		}
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void load(Context context) {
		if (hasAd(null)) {
			listener.onAdLoaded();
		}
	}

	public void show(String tag) {
		if (hasAd(tag)) {
			// Set before opening so closed() can find it; a later show from another adapter
			// replaces it, and closed() clears it after one call.
			shown = listener;
			AdPageController.open(new Intent().putExtra("page", tag), 3);
			listener.onAdShow();
		}
	}

	public void destroy() {
		shown = null;
	}
}
