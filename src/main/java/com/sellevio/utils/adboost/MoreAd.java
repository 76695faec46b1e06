/*
 * Singleton around a MoreAdapter that loads when the singleton is built and shows on demand. show
 * and destroy log exceptions instead of throwing them. hasMore reports true only when
 * MoreAdModel.check passes for the "more" placement and MoreAdapter.isAvailable is also true.
 */
package com.sellevio.utils.adboost;

import com.sellevio.utils.common.Logger;
import com.sellevio.utils.adboost.adapter.MoreAdapter;
import com.sellevio.utils.adboost.listener.AdListener;
import com.sellevio.utils.adboost.model.MoreAdModel;
import com.sellevio.utils.plugin.AppInitializer;

public class MoreAd {
	private static class MoreAdHolder{
		private final static MoreAd instance = new MoreAd();
	}
	AdListener adListener; 
	private final MoreAdapter moreAdapter;
	private MoreAd(){
		moreAdapter = new MoreAdapter();
		// The first getInstance call starts a load using the application context.
		loadAd();
	}
	
	public static MoreAd getInstance(){
		return MoreAdHolder.instance;
	} 
	
	public void destroy(){
		try {
			if(moreAdapter != null){
				moreAdapter.destroy();
			} 
		} catch (Exception e) {
			Logger.error("more destory e", e);
		}	
	} 

	public String getPlacementId(){
		return "more";
	}
	
	public boolean hasMore(){
		// The check short-circuits, so isAvailable is not called when the model check fails.
		return MoreAdModel.check(getPlacementId(), null) && MoreAdapter.isAvailable();
	}
	
	public void loadAd(){
		// Each load binds a new MoreListenerAdapter to this instance.
		moreAdapter.setListener(new MoreListenerAdapter(this));
		moreAdapter.load(AppInitializer.appContext);	
	}
	
	public void show(){
		try {
			if (moreAdapter != null){
                moreAdapter.show();
            }
		} catch (Exception e) {
			Logger.error("more show e", e);
		}
	}
}
