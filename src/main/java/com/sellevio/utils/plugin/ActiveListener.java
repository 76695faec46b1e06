/*
 * Callback that TaskRewardManager.reward calls with the coins tasks earned.
 */
package com.sellevio.utils.plugin;

import android.content.Context;

public interface ActiveListener {
	void onReward(Context context, int userPoints);
}
