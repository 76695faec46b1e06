/*
 * Singleton, created on first use, that wraps an OfferAdapter and starts loading as soon as it is
 * built. show and showTask pass a coin amount to the adapter and log any exception instead of
 * throwing it. hasOffer is a static pass-through to the adapter's check for that amount.
 */
package com.sellevio.utils.adboost;

import com.sellevio.utils.common.Logger;
import com.sellevio.utils.adboost.adapter.OfferAdapter;
import com.sellevio.utils.adboost.listener.AdListener;
import com.sellevio.utils.plugin.AppInitializer;

public class OfferAd {
    private static class OfferAdHolder {
        private final static OfferAd instance = new OfferAd();
    }

    AdListener adListener;
    private final OfferAdapter offerAdapter;

    private OfferAd() {
        offerAdapter = new OfferAdapter();
        // The first getInstance call starts a load using the application context.
        loadAd();
    }

    public static OfferAd getInstance() {
        return OfferAdHolder.instance;
    }

    public void destroy() {
        try {
            if (offerAdapter != null) {
                offerAdapter.destroy();
            }
        } catch (Exception e) {
            Logger.error("offer destory e", e);
        }
    }

    public String getPlacementId() {
        return "offer";
    }

    public boolean hasOffer(int coin) {
        return OfferAdapter.hasOffer(coin);
    }

    public void loadAd() {
        // Each load binds a new OfferListenerAdapter to this instance, which replaces the previous
        // listener.
        offerAdapter.setListener(new OfferListenerAdapter(this));
        offerAdapter.load(AppInitializer.appContext);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void show(int coin) {
        try {
            if (offerAdapter != null){
                offerAdapter.show(coin);
            }
        } catch (Exception e) {
            Logger.error("offer show e", e);
        }
    }

    /**
     * Uses the same null guard and logging as show, but calls the adapter's task entry point.
     */
    public void showTask(int coin) {
        try {
            if (offerAdapter != null){
                offerAdapter.showTask(coin);
            }

        } catch (Exception e) {
            Logger.error("offer showTask e", e);
        }
    }
}
