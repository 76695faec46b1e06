/*
 * Receives the context, an offer id and a point count on reward.
 */
package com.sellevio.utils.task;

import android.content.Context;

public interface TaskRewardCallback {
	void onReward(Context context, String offerId, int userPoints);
}
