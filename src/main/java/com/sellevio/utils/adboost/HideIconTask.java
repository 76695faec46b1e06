/*
 * Runnable that hides the icon through IconManager's shared instance.
 */
package com.sellevio.utils.adboost;

class HideIconTask implements Runnable {
	@Override
	public void run() {
		IconManager.getInstance().hideIcon();
	}
}
