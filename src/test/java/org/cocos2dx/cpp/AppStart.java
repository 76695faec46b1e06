/*
 * Prints a walkthrough of the app instead of asserting anything. Robolectric logs are routed to
 * stdout, AppActivity is launched, an interstitial, a video and a coin purchase are triggered, and
 * the app is closed. step drains the main looper before each heading, so the output of the
 * previous action prints above the next heading.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: starts the app with the stand-ins and prints what it does.
 */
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
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        step("launch " + launcher.getComponent().getClassName());
        var controller = Robolectric.buildActivity(AppActivity.class, launcher).setup();
        var activity = controller.get();
        step("game: show interstitial");
        AppActivity.ad_interstitial.showInterstitialAd();
        step("game: play video \"start\"");
        AppActivity.ad_reward.playVideo("start");
        step("game: buy coins (the app ships no key: purchases stay off)");
        MetaPlatform.invokePlat(activity, "coins");
        step("close the app");
        // Runs the lifecycle down to destroy, so teardown output is printed too.
        controller.pause().stop().destroy();
        step("done");
    }
}
