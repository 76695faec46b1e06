/*
 * Shows a notification that launches the app, built from the online params "push_title" and
 * "push_text". It shows only when push is on in AdSettings and both params are set. It goes out
 * through PushModel.notify under id 2, so it replaces its own earlier copy and leaves the push
 * ad's id 1 alone.
 */
package com.sellevio.utils.adboost.model;

import android.content.Context;
import android.content.Intent;

import com.sellevio.utils.adboost.AdSettings;

/**
 * The opt push: a notification with the params "push_title" and "push_text" that opens the app
 * (its intent carries "push_intent_click").
 */
public class OptPushModel {
	private static final OptPushModel instance = new OptPushModel();

	public static OptPushModel getInstance() {
		return instance;
	}

	public boolean isReady() {
		return AdBoostConfig.getInstance().getParam("push_title") != null
				&& AdBoostConfig.getInstance().getParam("push_text") != null;
	}

	public boolean shouldShow() {
		return AdSettings.pushEnabled && isReady();
	}

	public void show(Context context) {
		// The launch intent can be null, and then nothing is shown.
		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		if (shouldShow() && intent != null) {
			PushModel.notify(context, 2, AdBoostConfig.getInstance().getParam("push_title"),
					AdBoostConfig.getInstance().getParam("push_text"),
					intent.putExtra("push_intent_click", true));
		}
	}
}
