package com.sellevio.utils.adboost.page;

/**
 * A "reward" ad that can be closed once its duration (5 seconds if unset) has passed.
 */
public class RewardAdPage extends AdPageController {

	@Override
	String adtype() {
		return "reward";
	}

	@Override
	int seconds() {
		return ads.isEmpty() || ads.get(0).duration <= 0 ? 5 : ads.get(0).duration;
	}

	@Override
	public boolean canExit() {
		return left <= 0;
	}
}
