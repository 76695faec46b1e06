package com.sellevio.utils.adboost.page;

import com.sellevio.utils.adboost.adapter.InterstitialAdapter;

/**
 * An "interstitial" ad; closing the page tells the interstitial's listener.
 */
public class InterstitialAdPage extends AdPageController {

	@Override
	String adtype() {
		return "interstitial";
	}

	@Override
	public void destroy() {
		super.destroy();
		if (activity.isFinishing()) {
			InterstitialAdapter.closed();
		}
	}
}
