/*
 * Captures an activity, icon size, position and listener so the icon can be shown later, for
 * example when posted to a handler; run passes them unchanged to IconManager's shared instance.
 */
package com.sellevio.utils.adboost;

import android.app.Activity;

import com.sellevio.utils.adboost.listener.IconAdListener;

class ShowIconTask implements Runnable {
	private final Activity activity;
	private final int width, height, x, y;
	private final IconAdListener listener;

	ShowIconTask(Activity activity, int width, int height, int x, int y, IconAdListener listener) {
		this.activity = activity;
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		this.listener = listener;
	}

	@Override
	public void run() {
		IconManager.getInstance().showIcon(activity, width, height, x, y, listener);
	}
}
