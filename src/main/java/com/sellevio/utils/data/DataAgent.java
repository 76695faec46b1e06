package com.sellevio.utils.data;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.sellevio.utils.data.statistics.NetChangedReceiver;
import com.sellevio.utils.plugin.AppInitializer;

/**
 * The data module's start in the Application: the receiver that sets the module up and flushes the
 * event queue whenever the network is (back) up.
 */
public class DataAgent {

	public static void initInApplication() {
		AppInitializer.appContext.registerReceiver(new NetChangedReceiver(),
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
