/*
 * Forwards ad events to the OfferAd's adListener, read at each event and skipped when null.
 */
package com.sellevio.utils.adboost;

import com.sellevio.utils.adboost.listener.AdListener;

class OfferListenerAdapter extends ListenerAdapter {
	private final OfferAd owner;

	OfferListenerAdapter(OfferAd owner) {
		this.owner = owner;
	}

	@Override
	AdListener target() {
		return owner.adListener;
	}
}
