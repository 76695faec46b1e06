/*
 * Forwards ad events to the InterstitialAd's adListener, read at each event and skipped when null.
 */
package com.sellevio.utils.adboost;

import com.sellevio.utils.adboost.listener.AdListener;

class InterstitialListenerAdapter extends ListenerAdapter {
	private final InterstitialAd owner;

	InterstitialListenerAdapter(InterstitialAd owner) {
		this.owner = owner;
	}

	@Override
	AdListener target() {
		return owner.adListener;
	}
}
