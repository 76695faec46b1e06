package com.sellevio.utils.adboost.page;

/**
 * A "splash" ad for 3 seconds; then the page closes itself. Back can't close it.
 */
public class SplashAdPage extends AdPageController {

	@Override
	String adtype() {
		return "splash";
	}

	@Override
	int seconds() {
		return 3;
	}

	@Override
	void onTimeUp() {
		activity.finish();
	}

	@Override
	public boolean canExit() {
		return false;
	}
}
