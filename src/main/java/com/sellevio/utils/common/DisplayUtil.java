/*
 * Screen helpers: dp conversion through AppHelper and a tablet test by screen size class.
 */
package com.sellevio.utils.common;

import android.content.Context;
import android.content.res.Configuration;

public class DisplayUtil {
	public static int dpToPx(Context context, int dp) {
		return AppHelper.dpToPx(context, dp);
	}

	/**
	 * A large or extra-large screen.
	 */
	public static boolean isTablet(Context context) {
		// Size classes are ordered, so this also matches extra-large screens.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
