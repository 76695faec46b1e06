package com.sellevio.utils.adboost;

import com.sellevio.utils.adboost.listener.AdListener;

/**
 * Passes an adapter's events on to the listener the app set, if any.
 */
public abstract class ListenerAdapter implements AdListener {

	abstract AdListener target();

	@Override
	public void onAdLoaded() {
		AdListener l = target();
		if (l != null) {
			l.onAdLoaded();
		}
	}

	@Override
	public void onAdShow() {
		AdListener l = target();
		if (l != null) {
			l.onAdShow();
		}
	}

	@Override
	public void onAdClicked() {
		AdListener l = target();
		if (l != null) {
			l.onAdClicked();
		}
	}

	@Override
	public void onAdClosed() {
		AdListener l = target();
		if (l != null) {
			l.onAdClosed();
		}
	}
}
