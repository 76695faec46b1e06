package com.sellevio.utils.adboost;

import android.view.View;
import android.view.ViewGroup;

import com.sellevio.utils.adboost.listener.AdListener;

/**
 * Puts the loaded native ad into the native view when shown; the view itself tells the app's
 * listener each time it shows.
 */
public class NativeListenerAdapter extends ListenerAdapter {
	private final NativeAdView view;
	private View ad;

	NativeListenerAdapter(NativeAdView view) {
		this.view = view;
	}

	@Override
	AdListener target() {
		return view.adListener;
	}

	public void onLoaded(View ad) {
		this.ad = ad;
		onAdLoaded();
	}

	@Override
	public void onAdShow() {
		if (ad != null && ad.getParent() == null) {
			view.removeAllViews();
			view.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}
}
