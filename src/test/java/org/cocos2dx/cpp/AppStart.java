package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.PlayBillingService;
import com.prisavia.iap.CustomIapHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPairGenerator;

/** The README's start command: starts the app with the stand-ins and prints what it does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGame.class)
public class AppStart {
    private static void step(String what) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + what);
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        var app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                null, new PlayBillingService(app));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        step("launch " + launcher.getComponent().getClassName());
        var controller = Robolectric.buildActivity(AppActivity.class, launcher).setup();
        var activity = controller.get();
        step("game: show interstitial");
        AppActivity.ad_interstitial.showInterstitialAd();
        step("game: play video \"start\"");
        AppActivity.ad_reward.playVideo("start");
        step("game: buy coins (the app ships no key)");
        MetaPlatform.invokePlat(activity, "coins");
        step("the app is given a key made for this run");
        String key = Base64.encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        CustomIapHelper.InitIap(activity, key);
        step("game: buy coins");
        MetaPlatform.invokePlat(activity, "coins");
        step("Play's purchase screen closes");
        shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_OK, shadowOf(app).getNextStartedActivity());
        step("close the app");
        controller.pause().stop().destroy();
        step("done");
    }
}
