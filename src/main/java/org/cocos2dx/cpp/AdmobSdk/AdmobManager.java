package org.cocos2dx.cpp.AdmobSdk;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

/**
 * Initialises the Mobile Ads SDK; ads are requested only once that is done.
 */
public class AdmobManager {
    private boolean initialized = false;

    public AdmobManager(Context context) {
        MobileAds.initialize(context, status -> initialized = true);
    }

    public boolean canRequestAds() {
        return initialized;
    }

    public void ShowAdmobLog(String msg) {
        Log.d("Admob", msg);
    }
}
