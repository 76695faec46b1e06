/*
 * Hosts the Cocos2d-x game and wires the AdMob, billing, Meta platform and SelfAgent helpers into
 * the activity lifecycle. onCreate builds the AdMob manager and the interstitial and rewarded
 * objects, then hands one public-key string to both MetaPlatform and CustomIapHelper and starts
 * SelfAgent. The later callbacks only forward to these objects, so every ad field must be set in
 * onCreate before onStart runs.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.prisavia.iap.CustomIapHelper;
import com.sellevio.utils.R;
import com.sellevio.utils.adboost.SelfAgent;

import org.cocos2dx.cpp.AdmobSdk.AdmobManager;
import org.cocos2dx.cpp.AdmobSdk.Interstitial.AdmobInterstitial;
import org.cocos2dx.cpp.AdmobSdk.Reward.AdmobReward;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity; the game reaches it and its ad objects through the static fields.
 */
public class AppActivity extends Cocos2dxActivity {
    public static AppActivity _activity;
    public static AdmobManager ad_admob;
    public static AdmobInterstitial ad_interstitial;
    public static AdmobReward ad_reward;

    /**
     * Calls into the native game.
     */
    public static native void purchaseItemComplete(int result, String msg);

    public static native void watchVideoComplete(int result, String tag);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any helper is built, so _activity already points at this instance while
        // they start; a later onCreate overwrites it.
        _activity = this;
        ad_admob = new AdmobManager(this);
        ad_interstitial = new AdmobInterstitial();
        ad_interstitial.InitAdmobInterstitial(this);
        ad_reward = new AdmobReward();
        ad_reward.InitAdmobReward(this);
        // One key string, read from resources, serves both MetaPlatform and the billing helper.
        String key = getString(R.string.goog_public_key);
        MetaPlatform.initMeta(this, key);
        CustomIapHelper.InitIap(this, key);
        SelfAgent.onCreate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forward is how a purchase screen's result reaches billing; CustomIapHelperTest
        // drives purchases through this method.
        MetaPlatform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MetaPlatform.onStart();
        ad_interstitial.onStart();
        ad_reward.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SelfAgent.onResume(this);
        ad_interstitial.onResume();
        ad_reward.onResume();
    }

    @Override
    protected void onPause() {
        // Teardown callbacks forward to the helpers before calling super, the reverse of the
        // start-up callbacks, which call super first.
        ad_interstitial.onPause();
        ad_reward.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        MetaPlatform.onStop();
        ad_interstitial.onStop();
        ad_reward.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MetaPlatform.onDestroy();
        ad_interstitial.onDestroy();
        ad_reward.onDestroy();
        SelfAgent.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MetaPlatform.onWindowFocusChanged(hasFocus);
    }
}
