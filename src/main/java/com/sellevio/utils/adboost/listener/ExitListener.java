package com.sellevio.utils.adboost.listener;

/**
 * The user's choice in the exit view.
 */
public interface ExitListener {
	void onExit();

	void onCancel();
}
