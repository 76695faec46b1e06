/*
 * Builds and shows an exit dialog on the given activity, whose Exit and Cancel buttons call the
 * ExitListener. The shared ExitState flag keeps a second dialog from opening while one is up. If
 * the "exit" adtype passes MoreAdModel.check and an ad is picked, its view goes into the dialog
 * and a show event is reported.
 */
package com.sellevio.utils.adboost;

import android.app.Activity;
import android.app.AlertDialog;

import com.sellevio.utils.adboost.listener.ExitListener;
import com.sellevio.utils.adboost.model.MoreAdModel;
import com.sellevio.utils.adboost.model.SelfAdData;
import com.sellevio.utils.adboost.page.AdPageController;
import com.sellevio.utils.adboost.service.AdEventReporter;

/**
 * The exit view: an "exit" ad (if any) and the choice to exit or stay, told to the listener.
 */
class ShowExitTask implements Runnable {
	private final Activity activity;
	private final ExitListener listener;

	ShowExitTask(Activity activity, ExitListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void run() {
		final ExitState state = ExitState.getInstance();
		// A request made while a dialog is up is dropped without calling the listener.
		if (state.hasShowExit) {
			return;
		}
		// Set before showing; the dismiss listener resets it, so any dismissal, by button or
		// otherwise, lets the next run show again.
		state.hasShowExit = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Exit?")
				.setPositiveButton("Exit", (d, w) -> listener.onExit())
				.setNegativeButton("Cancel", (d, w) -> listener.onCancel())
				.setOnDismissListener(d -> state.hasShowExit = false);
		SelfAdData ad = MoreAdModel.check("exit", null) ? MoreAdModel.getSelfAd("exit") : null;
		if (ad != null) {
			builder.setView(AdPageController.adView(activity, ad, "exit", null, false));
			AdEventReporter.report("exit", null, "show", ad);
		}
		builder.show();
	}
}
