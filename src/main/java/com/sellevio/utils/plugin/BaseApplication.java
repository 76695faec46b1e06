/*
 * Application base that runs AppInitializer and then AppHelper at startup and registers an
 * ActivityLifecycleTracker. It also keeps a shared static list of activities, which exitApp
 * finishes before ending the process.
 */
package com.sellevio.utils.plugin;

import android.app.Activity;
import android.app.Application;

import com.sellevio.utils.common.AppHelper;
import com.sellevio.utils.common.Logger;

import java.util.LinkedList;

public class BaseApplication extends Application {

	public static final LinkedList<Activity> ACTIVITY_LINKED_LIST = new LinkedList<Activity>();;

	public void exitApp() {
		for (Activity activity : ACTIVITY_LINKED_LIST) {
			activity.finish();
		}
		// Ends the process once each listed activity has been asked to finish.
		System.exit(0);
	}
	
	public void init(BaseApplication application) {
		// Assigned before init() runs. Any failure during initialization is logged, and onCreate
		// still goes on to AppHelper and callback registration.
		AppInitializer.application = application;
		try {
			AppInitializer.getInstance().init();
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		init(this);
		
		AppHelper.init(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
	}
}
