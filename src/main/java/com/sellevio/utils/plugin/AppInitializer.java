package com.sellevio.utils.plugin;

import android.content.Context;

/**
 * The SDK's start inside the Application: the app context, the settings and the one prefs store.
 */
public class AppInitializer {
	private static final AppInitializer instance = new AppInitializer();
	public static BaseApplication application;
	public static Context appContext;
	public static PrefsStore prefs;

	public static AppInitializer getInstance() {
		return instance;
	}

	public void init() {
		appContext = application.getApplicationContext();
		prefs = new PrefsStore(appContext);
		PluginConfig.load(appContext);
	}

	/**
	 * True when the server's config document switched the SDK's ads off.
	 */
	public boolean isDisabled() {
		return PluginConfig.disabled;
	}
}
