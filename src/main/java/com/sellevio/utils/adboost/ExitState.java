package com.sellevio.utils.adboost;

public class ExitState {
	private static final ExitState instance = new ExitState();
	/**
	 * True while the exit view is up.
	 */
	public boolean hasShowExit;

	public static ExitState getInstance() {
		return instance;
	}
}
