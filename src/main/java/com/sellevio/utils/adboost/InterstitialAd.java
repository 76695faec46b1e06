/*
 * Singleton, created on first use, that wraps one InterstitialAdapter and starts loading as soon
 * as it is built. loadAd binds a new InterstitialListenerAdapter to this instance before each
 * load, and show passes a tag through to the adapter. show and destroy log exceptions instead of
 * throwing them. hasInterstitial is static and asks the adapter class directly, so it does not
 * create the singleton.
 */
package com.sellevio.utils.adboost;

import com.sellevio.utils.common.Logger;
import com.sellevio.utils.adboost.adapter.InterstitialAdapter;
import com.sellevio.utils.adboost.listener.AdListener;
import com.sellevio.utils.plugin.AppInitializer;

public class InterstitialAd {

    private static class InterstitialAdHolder {
        private final static InterstitialAd instance = new InterstitialAd();
    }

    AdListener adListener;
    private final InterstitialAdapter interstitialAdapter;

    private InterstitialAd() {
        interstitialAdapter = new InterstitialAdapter();
        // The first getInstance call therefore starts a load using AppInitializer.appContext as it
        // is at that moment.
        loadAd();
    }

    public static InterstitialAd getInstance() {
        return InterstitialAdHolder.instance;
    }

    public static boolean hasInterstitial(String tag) {
        return InterstitialAdapter.hasAd(tag);
    }

    public void destroy() {
        try {
            if (interstitialAdapter != null) {
                interstitialAdapter.destroy();
            }
        } catch (Exception e) {
            Logger.error("interstitial destory e", e);
        }
    }

    public String getPlacementId() {
        return "interstitial";
    }

    public void loadAd() {
        // Each load sets a new listener, which replaces the previous one on the adapter.
        interstitialAdapter.setListener(new InterstitialListenerAdapter(this));
        interstitialAdapter.load(AppInitializer.appContext);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void show(String tag) {
        try {
            if (interstitialAdapter != null){
                interstitialAdapter.show(tag);
            }
        } catch (Exception e) {
            Logger.error("Interstitial show e", e);
        }
    }
}
