/*
 * Singleton that keeps one transparent overlay per activity and places a single shared IconAdView
 * in it. Activities call onCreate to add their overlay to the window's decor view and onDestroy to
 * remove it again. Overlays are stored in a SparseArray keyed by the activity's hashCode. showIcon
 * creates the icon view once with the application context, then reloads it, detaches it from any
 * earlier overlay and adds it to the current activity's overlay. hideIcon only detaches the icon.
 */
package com.sellevio.utils.adboost;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sellevio.utils.common.Logger;
import com.sellevio.utils.adboost.listener.AdListener;
import com.sellevio.utils.adboost.listener.IconAdListener;
import com.sellevio.utils.plugin.AppInitializer;

public final class IconManager {
	/**
	 * Holder idiom: the instance is built on the first getInstance call, and class initialization
	 * ensures only one is created across threads.
	 */
	private static class IconManagerHolder{
		private final static IconManager instance = new IconManager();
	}
	private IconAdView adIcon;
	/**
	 * Holds the listener from the latest showIcon call; each call replaces it.
	 */
	IconAdListener adListener;
	private final SparseArray<RelativeLayout> iconLayoutMap = new SparseArray<>();
	private IconManager(){

	}
	
	private void clearIcon(){
		if(adIcon != null && adIcon.getParent() != null){
			ViewGroup parent = (ViewGroup) adIcon.getParent();
			if(parent != null){
                parent.removeView(adIcon);
            }
		}
	}
	
	private AdListener createListener(){
		return new IconListenerAdapter(this); 
	}
	
	public static IconManager getInstance(){
		return IconManagerHolder.instance;
	}
	
	public boolean hasIcon(){
		try {
			return IconAdView.hasIcon();	
		} catch (Exception e) {
			Logger.error("hasIcon error", e);
			return false;
		} 
	}
	
	public void hideIcon(){ 
		clearIcon();
	}

	public void onCreate(Activity activity) {
		int key = activity.hashCode();
		// A second onCreate for the same activity hash adds no extra overlay.
		if (iconLayoutMap.indexOfKey(key) < 0) {
			RelativeLayout layout = new RelativeLayout(activity);
			layout.setBackgroundColor(Color.TRANSPARENT);
			layout.setGravity(Gravity.BOTTOM);

			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);

			ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
			// Adding to the decor view with MATCH_PARENT makes the overlay cover the whole window,
			// on top of the content.
			decorViewGroup.addView(layout, lp);
			
			iconLayoutMap.put(key, layout);
		}
	}

	public void onDestroy(Activity activity) {
		int key = activity.hashCode();
		if (iconLayoutMap.indexOfKey(key) > -1) {
			RelativeLayout layout = iconLayoutMap.get(key);
			// Children, including the icon if it is there, are removed before the overlay itself
			// leaves the decor view.
			layout.removeAllViews();
			if (layout.getParent() != null) {
                ViewGroup parent = (ViewGroup) layout.getParent();
                parent.removeView(layout);
            }
			iconLayoutMap.remove(key);
		}
	}

	public void showIcon(Activity activity, final int iconWidth,
									final int iconHeight, final int x, final int y, final IconAdListener listener) {
		try {
			Logger.log("adboost", "icon", null, "showIcon");
			adListener = listener;

			if (activity == null) {
			    return;
            }

            if (adIcon == null) {
				// Built with the application context, so the one view is not tied to any single
				// activity.
				adIcon = new IconAdView(AppInitializer.appContext);
				adIcon.setAdListener(createListener());
			}
			adIcon.loadAd();
			// Requires an earlier onCreate for this activity. Otherwise the layout is null, and
			// the resulting exception is only logged. The shared view leaves any overlay it is on.
			RelativeLayout layout = iconLayoutMap.get(activity.hashCode());
			// A view that still has a parent cannot be added to another, so the icon is detached
			// from its previous overlay first.
			clearIcon();
			layout.addView(adIcon);
			adIcon.showAd(iconWidth, iconHeight, x, y);
		} catch (Exception e) {
			Logger.error("showIcon e", e);
		}
	}
}
