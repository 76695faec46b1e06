/*
 * Forwards ad events to the IconManager's adListener, read at each event and skipped when null.
 */
package com.sellevio.utils.adboost;

import com.sellevio.utils.adboost.listener.AdListener;

class IconListenerAdapter extends ListenerAdapter {
	private final IconManager owner;

	IconListenerAdapter(IconManager owner) {
		this.owner = owner;
	}

	@Override
	AdListener target() {
		return owner.adListener;
	}
}
