/*
 * Takes the view built for an icon ad, replaces the IconAdView's content with it at full size,
 * marks the view ready and forwards load events to the view's app listener.
 */
package com.sellevio.utils.adboost;

import android.view.View;
import android.view.ViewGroup;

import com.sellevio.utils.adboost.listener.AdListener;

/**
 * Puts the loaded icon into the icon view.
 */
public class IconAdLoadListener extends ListenerAdapter {
	private final IconAdView view;

	IconAdLoadListener(IconAdView view) {
		this.view = view;
	}

	@Override
	AdListener target() {
		return view.adListener;
	}

	public void onLoaded(View icon) {
		view.removeAllViews();
		view.addView(icon, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A click first calls IconAdView.adClick, then tells the app's listener.
		icon.setOnClickListener(v -> {
			IconAdView.adClick();
			onAdClicked();
		});
		view.isReady = true;
		onAdLoaded();
	}
}
