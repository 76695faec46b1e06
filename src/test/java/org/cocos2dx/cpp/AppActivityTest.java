/*
 * Launches AppActivity through the package's launcher intent, with ShadowGame recording what the
 * app sends back to the game. Ad loads log under the "Ads" tag, so loads() counts load requests.
 * Ad lifecycle callbacks log under "Admob" and admobLog lists them with everything up to the last
 * ": " stripped. Loads only answer when the main looper idles, so idle() decides whether an ad is
 * held.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.prisavia.iap.CustomIapHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGame.class)
public class AppActivityTest {
    private Intent launcher;
    private AppActivity activity;

    @Before
    public void launch() {
        // The call list is static and shared, so it is cleared before each test.
        ShadowGame.calls.clear();
        var app = RuntimeEnvironment.getApplication();
        launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(AppActivity.class, launcher).setup().get();
    }

    private static int loads() {
        return ShadowLog.getLogsForTag("Ads").size();
    }

    private static String admobLog() {
        return ShadowLog.getLogsForTag("Admob").stream().map(l -> l.msg.replaceAll(".*: ", "")).toList().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchInitialisesAdsAndLeavesIapOff() {
        assertEquals(AppActivity.class.getName(), launcher.getComponent().getClassName());
        assertSame(activity, AppActivity._activity);
        assertTrue(AppActivity.ad_admob.canRequestAds());
        // Launch requests two loads, and neither has answered before idle.
        assertEquals(2, loads());
        idle();
        assertTrue(AppActivity.ad_reward.hasVideoAd());
        assertFalse(CustomIapHelper.hasBillingSetupDone());
        MetaPlatform.invokePlat(activity, "coins");
        idle();
        // IAP is off, so a coin purchase never reaches the game.
        assertTrue(ShadowGame.calls.isEmpty());
    }

    @Test
    public void interstitialShowsHeldAdAndReloadsOnce() {
        idle();
        AppActivity.ad_interstitial.showInterstitialAd();
        AppActivity.ad_interstitial.showInterstitialAd();
        AppActivity.ad_interstitial.showInterstitialAd();
        // The first show plays the held ad and requests one reload; the next two find no ad, so
        // they neither show nor load again, leaving 3 loads.
        assertEquals(3, loads());
        idle();
        AppActivity.ad_interstitial.showInterstitialAd();
        assertEquals("[onAdLoaded, onAdShowedFullScreenContent, onAdImpression, onAdDismissedFullScreenContent, "
                + "onAdShowedFullScreenContent, onAdImpression, onAdDismissedFullScreenContent]", admobLog());
    }

    @Test
    public void videoRewardsHeldAdOrFailsAtOnce() {
        idle();
        // With an ad held, the video completes with result 0 for "coins" and requests a reload.
        // The next request finds no ad and fails at once with result 1, so there are still 3
        // loads.
        AppActivity.ad_reward.playVideo("coins");
        assertFalse(AppActivity.ad_reward.hasVideoAd());
        AppActivity.ad_reward.playVideo("gems");
        assertEquals(List.of("watchVideoComplete(0, coins)", "watchVideoComplete(1, gems)"), ShadowGame.calls);
        assertEquals(3, loads());
        idle();
        assertTrue(AppActivity.ad_reward.hasVideoAd());
    }
}
