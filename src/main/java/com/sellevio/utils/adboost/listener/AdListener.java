package com.sellevio.utils.adboost.listener;

/**
 * An ad's events; implement the ones wanted.
 */
public interface AdListener {
	default void onAdLoaded() {
	}

	default void onAdShow() {
	}

	default void onAdClicked() {
	}

	default void onAdClosed() {
	}
}
