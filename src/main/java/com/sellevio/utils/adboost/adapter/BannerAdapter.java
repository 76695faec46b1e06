/*
 * Loads one weighted-random "banner" self ad into a view sized by the ad size and hands it to the
 * BannerAdCallback; show then has the callback attach it and reports a show event. load needs
 * setAdSize and setCallback first, and show does nothing until a load found an ad.
 */
package com.sellevio.utils.adboost.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.sellevio.utils.adboost.AdSize2;
import com.sellevio.utils.adboost.BannerAdCallback;
import com.sellevio.utils.adboost.model.MoreAdModel;
import com.sellevio.utils.adboost.model.SelfAdData;
import com.sellevio.utils.adboost.page.AdPageController;
import com.sellevio.utils.adboost.service.AdEventReporter;
import com.sellevio.utils.common.AppHelper;

public class BannerAdapter {
	private AdSize2 adSize;
	private BannerAdCallback callback;
	private SelfAdData ad;

	public void setAdSize(AdSize2 adSize) {
		this.adSize = adSize;
	}

	public void setCallback(BannerAdCallback callback) {
		this.callback = callback;
	}

	/**
	 * Builds a "banner" ad's view at the ad size.
	 */
	public void load(Context context) {
		// A failed check or no ad leaves ad null, so the callback's earlier view stays and show
		// becomes a no-op.
		ad = MoreAdModel.check("banner", null) ? MoreAdModel.getSelfAd("banner") : null;
		if (ad != null) {
			View view = AdPageController.adView(context, ad, "banner", callback, true);
			// Sizes are converted from dp by AppHelper.dpToPx; with DEFAULT that is 320 by 50 dp.
			view.setLayoutParams(new RelativeLayout.LayoutParams(
					AppHelper.dpToPx(context, adSize.width), AppHelper.dpToPx(context, adSize.height)));
			callback.onLoaded(view);
		}
	}

	public void show() {
		if (ad != null) {
			callback.onAdShow();
			AdEventReporter.report("banner", null, "show", ad);
		}
	}
}
