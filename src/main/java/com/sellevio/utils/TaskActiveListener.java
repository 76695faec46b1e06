/*
 * Callback interface that redeclares the inherited reward callback, which receives a context and
 * an int of user points.
 */
package com.sellevio.utils;

import android.content.Context;

import com.sellevio.utils.plugin.ActiveListener;

public interface TaskActiveListener extends ActiveListener{
    /*
        User reward callback.
     */
    @Override
    public void onReward(Context context, int userPoints);
}
