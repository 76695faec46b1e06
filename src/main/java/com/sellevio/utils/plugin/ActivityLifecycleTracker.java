/*
 * Adds each created activity to the end of BaseApplication.ACTIVITY_LINKED_LIST and makes the
 * created or resumed one PluginContext.currentActivity. On destroy it removes the activity and, if
 * it was current, falls back to the last one still listed.
 */
package com.sellevio.utils.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps BaseApplication.ACTIVITY_LINKED_LIST and PluginContext.currentActivity as activities come
 * and go.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
	public ActivityLifecycleTracker(BaseApplication application) {
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		BaseApplication.ACTIVITY_LINKED_LIST.add(activity);
		PluginContext.currentActivity = activity;
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
		PluginContext.currentActivity = activity;
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		BaseApplication.ACTIVITY_LINKED_LIST.remove(activity);
		if (PluginContext.currentActivity == activity) {
			// peekLast returns null once the list is empty, which leaves no current activity.
			PluginContext.currentActivity = BaseApplication.ACTIVITY_LINKED_LIST.peekLast();
		}
	}
}
