package com.sellevio.utils.adboost;

import android.view.View;

import com.sellevio.utils.adboost.listener.AdListener;

/**
 * Keeps the loaded banner on the banner view and puts it there when shown.
 */
public class BannerAdCallback extends ListenerAdapter {
	private final BannerAdView view;

	BannerAdCallback(BannerAdView view) {
		this.view = view;
	}

	@Override
	AdListener target() {
		return view.adListener;
	}

	public void onLoaded(View banner) {
		view.view = banner;
		view.isReady = true;
		onAdLoaded();
	}

	@Override
	public void onAdShow() {
		if (view.view != null) {
			if (view.view.getParent() == null) {
				view.addView(view.view);
			}
			super.onAdShow();
		}
	}
}
