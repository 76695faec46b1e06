/*
 * Offer tasks come from MoreAdModel.getTasks, filtered to those worth at least the given coins.
 * show opens the offer wall page with that value; showTask picks one task and asks about it in a
 * dialog on the current activity, where OK starts it through MoreAdModel.click.
 */
package com.sellevio.utils.adboost.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.sellevio.utils.adboost.listener.AdListener;
import com.sellevio.utils.adboost.model.MoreAdModel;
import com.sellevio.utils.adboost.model.TaskData;
import com.sellevio.utils.adboost.page.AdPageController;
import com.sellevio.utils.adboost.service.AdEventReporter;
import com.sellevio.utils.common.RandomUtil;
import com.sellevio.utils.plugin.PluginContext;

import java.util.List;

/**
 * Shows the offer tasks worth at least coin: all on the offer wall, or one in a dialog.
 */
public class OfferAdapter {
	private AdListener listener;

	public static boolean hasOffer(int coin) {
		return !MoreAdModel.getTasks(coin).isEmpty();
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void load(Context context) {
		// hasOffer(0) counts every task whose coins are 0 or more.
		if (hasOffer(0)) {
			listener.onAdLoaded();
		}
	}

	public void show(int coin) {
		AdPageController.open(new Intent().putExtra("coin", coin), 5);
		listener.onAdShow();
	}

	public void showTask(int coin) {
		List<TaskData> tasks = MoreAdModel.getTasks(coin);
		if (tasks.isEmpty()) {
			return;
		}
		// The index comes from RandomUtil.nextInt with the list size; task weights play no part
		// here.
		final TaskData task = tasks.get(RandomUtil.nextInt(tasks.size()));
		// The offer_ texts are preferred, falling back to title and ldesc when null; OK starts the
		// task by its package with isnotify 0.
		new AlertDialog.Builder(PluginContext.currentActivity)
				.setTitle(task.offer_title != null ? task.offer_title : task.title)
				.setMessage(task.offer_ldesc != null ? task.offer_ldesc : task.ldesc)
				.setPositiveButton(android.R.string.ok, (d, w) -> MoreAdModel.click(task.pkgname, 0))
				.setNegativeButton(android.R.string.cancel, null).show();
		// The show is reported and the listener told as soon as the dialog opens, before the user
		// chooses.
		AdEventReporter.report(task.adtype, null, "show", task);
		listener.onAdShow();
	}

	public void destroy() {
	}
}
