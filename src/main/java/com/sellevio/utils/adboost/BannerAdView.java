/*
 * A bottom-centered layout that loads a banner through BannerAdapter and shows it on request.
 * loadAd clears the ready flag, then hands the adapter the current size and a BannerAdCallback
 * bound to this view, then starts the load. isReady, adListener and view are package-visible, so
 * classes in this package can reach them. showAd only forwards to the adapter.
 */
package com.sellevio.utils.adboost;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.sellevio.utils.adboost.adapter.BannerAdapter;
import com.sellevio.utils.adboost.listener.AdListener;

public class BannerAdView extends RelativeLayout {
    AdSize2 adSize;
    boolean isReady;
    AdListener adListener;
    private final BannerAdapter bannerAdapter = new BannerAdapter();
    View view;

    public BannerAdView(Context context) {
        super(context);
        // The size stays DEFAULT unless setAdSize runs before loadAd, because the adapter only
        // receives the size inside loadAd.
        adSize = AdSize2.DEFAULT;
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void destroy(){
        removeAllViews();
        view = null;
    }

    public String getPlacementId() {
        return "banner";
    }

    public boolean isReady() {
        return isReady;
    }

    public void loadAd() {
        // isReady reads false from here on; no method in this class sets it back to true.
        isReady = false;
        bannerAdapter.setAdSize(adSize);
        bannerAdapter.setCallback(new BannerAdCallback(this));
        bannerAdapter.load(getContext());
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdSize(AdSize2 size) {
        adSize = size;
    }

    public void showAd() {
        if (bannerAdapter != null){
            bannerAdapter.show();
        }
    }
}
