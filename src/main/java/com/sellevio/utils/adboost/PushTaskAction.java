package com.sellevio.utils.adboost;

import com.sellevio.utils.adboost.model.AdBoostConfig;

/**
 * Refreshes the ad data (posted by PushAd when it is due).
 */
class PushTaskAction implements Runnable {

	PushTaskAction(PushAd pushAd) {
	}

	@Override
	public void run() {
		AdBoostConfig.load();
	}
}
