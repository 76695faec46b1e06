/*
 * Keeps the application context from init for the package name and version name. Size conversions
 * use whatever context the caller passes.
 */
package com.sellevio.utils.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.TypedValue;

/**
 * Screen sizes and the app's own package facts.
 */
public class AppHelper {
	private static Context context;

	/**
	 * Must run before getPackageName or getVersionName, since both read this context.
	 */
	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static int dpToPx(Context ctx, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				ctx.getResources().getDisplayMetrics());
	}

	public static int getScreenWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getPackageName() {
		return context.getPackageName();
	}

	public static String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
