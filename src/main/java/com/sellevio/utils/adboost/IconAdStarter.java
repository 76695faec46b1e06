package com.sellevio.utils.adboost;

/**
 * The icon's timer: loads the next icon ad every 5 seconds while it runs.
 */
class IconAdStarter implements Runnable {
	private final IconAdView view;

	IconAdStarter(IconAdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.loadAd();
		view.handler.postDelayed(this, 5000L);
	}
}
