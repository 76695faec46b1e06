/*
 * Forwards ad events to the MoreAd's adListener, read at each event and skipped when null.
 */
package com.sellevio.utils.adboost;

import com.sellevio.utils.adboost.listener.AdListener;

class MoreListenerAdapter extends ListenerAdapter {
	private final MoreAd owner;

	MoreListenerAdapter(MoreAd owner) {
		this.owner = owner;
	}

	@Override
	AdListener target() {
		return owner.adListener;
	}
}
