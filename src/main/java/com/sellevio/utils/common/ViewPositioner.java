package com.sellevio.utils.common;

import android.view.View;

/**
 * Moves a view by offsets from its laid-out place.
 */
public class ViewPositioner {

	public static void setX(View view, int x) {
		view.setTranslationX(x);
	}

	public static void setY(View view, int y) {
		view.setTranslationY(y);
	}
}
