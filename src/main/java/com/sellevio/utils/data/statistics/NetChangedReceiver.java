/*
 * Responds to connectivity-change broadcasts. When the action is a connectivity change and
 * NetUtils reports a network, it initializes data with the application context and then tells
 * StatisticsManager and StatisticsHelper that the network is back. Any exception is logged and not
 * rethrown.
 */
package com.sellevio.utils.data.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sellevio.utils.common.Logger;
import com.sellevio.utils.common.NetUtils;
import com.sellevio.utils.data.utils.DataInitializer;
import com.sellevio.utils.data.utils.helper.StatisticsHelper;

public class NetChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (NetUtils.isNetworkAvailable()) {
					// The application context is used rather than the receiver's context, which is
					// only valid during this callback.
					DataInitializer.init(context.getApplicationContext());
					StatisticsManager.getInstance().onNetworkAvailable();
					StatisticsHelper.onNetworkAvailable();
				}
			}
		} catch (Exception e) {
			Logger.error("receiver erro", e);
		}
	}
}
