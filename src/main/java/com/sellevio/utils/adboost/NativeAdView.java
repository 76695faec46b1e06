/*
 * A 320 by 250 dp layout that loads and shows a native ad through NativeAdapter. It reports
 * onAdShow each time its window becomes visible. Unlike the other views, loading here takes no
 * context.
 */
package com.sellevio.utils.adboost;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sellevio.utils.common.AppHelper;
import com.sellevio.utils.common.Logger;
import com.sellevio.utils.adboost.adapter.NativeAdapter;
import com.sellevio.utils.adboost.listener.AdListener;

public class NativeAdView extends RelativeLayout { 
	AdListener adListener;
	private final NativeAdapter nativeAdapter;
	public NativeAdView(Context context) {
		super(context);
		nativeAdapter = new NativeAdapter();

		int width = AppHelper.dpToPx(context, 320);
		int height = AppHelper.dpToPx(context, 250);

		setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public void destroy(){ 
		
	}
	
	public String getPlacementId(){
		return "native";
	} 
	
	public void loadAd(){
		// A new listener adapter is bound to this view before every load.
		nativeAdapter.setListener(new NativeListenerAdapter(this));
		nativeAdapter.load();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility){
		super.onWindowVisibilityChanged(visibility);
		// Fires on every change to VISIBLE, so returning to the window reports a show again.
		// Errors from the listener are logged rather than thrown.
		if(visibility == View.VISIBLE){
			try {
				if(adListener != null){
					adListener.onAdShow();
				} 
			} catch (Exception e) {
				Logger.error(e);
			} 
		}
	}

	public void setAdListener(AdListener listener) {
        adListener = listener;
	}
	
	public void showAd(){
		if (nativeAdapter != null){
            nativeAdapter.show();
        }
	}
}
