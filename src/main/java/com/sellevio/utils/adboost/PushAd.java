/*
 * Singleton that decides which push to show. pushAction shows a PushModel push only when the model
 * allows it, and reports whether it did. With a network, showPush tries that push first. If the
 * opt push is not ready or no push was shown, it shows an OptPushModel push, as long as that push
 * should show. It then posts a PushTaskAction when the stored data is old enough or updates are
 * disabled. Without a network, only the regular push is tried.
 */
package com.sellevio.utils.adboost;

import android.content.Context;

import com.sellevio.utils.common.Logger;
import com.sellevio.utils.common.NetUtils;
import com.sellevio.utils.adboost.model.OptPushModel;
import com.sellevio.utils.adboost.model.PushModel;
import com.sellevio.utils.plugin.AppInitializer;
import com.sellevio.utils.plugin.PluginConfig;
import com.sellevio.utils.plugin.PluginContext;

public class PushAd {
    private static class PushAdHolder {
        private final static PushAd instance = new PushAd();
    }

    private PushAd() {
    }

    public static PushAd getInstance() {
        return PushAdHolder.instance;
    }

    private boolean pushAction(Context context) {
        boolean canPush = PushModel.getInstance().canPush();
        if (canPush) {
            PushModel.push(context);
        }
        return canPush;
    }

    public void showOptPush(Context context) {
        OptPushModel.getInstance().show(context);
    }

    public void showPush(Context context) {
        if (NetUtils.isNetworkAvailable()) {
            // Seconds since update_data_time, taken as the current time in seconds minus the
            // stored value: now 1000500 and stored 1000000 give 500.
            long lastTime = System.currentTimeMillis() / 1000 - AppInitializer.prefs.getLong("update_data_time");
            Logger.debug("update time diff = " + lastTime);
            Logger.debug("update push time = " + PluginConfig.updatePushTime);
            boolean pushed = pushAction(context);
            // When the opt push is not ready, this branch runs even after a successful push;
            // shouldShow still decides whether the opt push appears.
            if (!OptPushModel.getInstance().isReady() || !pushed) {
                if (OptPushModel.getInstance().shouldShow()) {
                    OptPushModel.getInstance().show(context);
                }
            }
            // With updatePushTime 3600 and a gap of 500, no task is posted unless updates are
            // disabled.
            if (lastTime >= PluginConfig.updatePushTime || !PluginConfig.isUpdateEnabled) {
                PluginContext.post(new PushTaskAction(this));
            }

        } else {
            // Offline, only the regular push is attempted, and its result is ignored.
            pushAction(context);
        }
    }
}
