/*
 * Once registered, listens for app installs. On each install it lets TaskRewardManager check the
 * started tasks and then pay any earned coins to the listener set on SelfAgent.
 */
package com.sellevio.utils.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sellevio.utils.adboost.service.TaskRewardManager;

/**
 * Hears app installs, for the install tasks.
 */
public class PackageReceiver extends BroadcastReceiver {
	private final Context context;

	public PackageReceiver(Context context) {
		this.context = context;
	}

	public void register() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a "package:" data URI, so the filter needs this scheme to match
		// them.
		filter.addDataScheme("package");
		context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		TaskRewardManager.check();
		TaskRewardManager.reward(null);
	}
}
