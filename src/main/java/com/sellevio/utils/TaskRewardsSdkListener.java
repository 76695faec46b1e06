/*
 * Callback interface that redeclares the inherited reward callback, which passes an offer id along
 * with the context and the user points.
 */
package com.sellevio.utils;

import android.content.Context;

import com.sellevio.utils.task.TaskRewardCallback;

public interface TaskRewardsSdkListener extends TaskRewardCallback{
    /*
        User reward callback.
     */
    @Override
    public void onReward(Context context, String offerId, int userPoints);
}
