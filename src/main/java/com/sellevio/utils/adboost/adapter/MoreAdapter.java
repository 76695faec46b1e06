/*
 * Reports load to the listener when getAds finds any "more" ad; show opens the more page through
 * AdPageController with page code 4 and then tells the listener.
 */
package com.sellevio.utils.adboost.adapter;

import android.content.Context;
import android.content.Intent;

import com.sellevio.utils.adboost.listener.AdListener;
import com.sellevio.utils.adboost.model.MoreAdModel;
import com.sellevio.utils.adboost.page.AdPageController;

/**
 * Shows the "more" ads on AdActivity's more page.
 */
public class MoreAdapter {
	private AdListener listener;

	public static boolean isAvailable() {
		return MoreAdModel.hasAd("more");
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void load(Context context) {
		if (isAvailable()) {
			listener.onAdLoaded();
		}
	}

	public void show() {
		AdPageController.open(new Intent(), 4);
		listener.onAdShow();
	}

	public void destroy() {
	}
}
