/*
 * Robolectric tests for in-app purchases made through AppActivity, MetaPlatform and
 * CustomIapHelper. A PlayBillingService is bound as the billing service, and ShadowGame records
 * each call into the native game as text. Each test initialises billing with a fresh RSA public
 * key and starts a purchase with invokePlat. It ends the purchase screen by returning the next
 * started intent as an activity result, and it idles the looper after every step before asserting.
 */
package com.prisavia.iap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.PlayBillingService;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.MetaPlatform;
import org.cocos2dx.cpp.ShadowGame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGame.class)
public class CustomIapHelperTest {
    /**
     * Registering this action lets the test hand play back as the bound service, and declaring it
     * unbindable makes binding fail.
     */
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    /**
     * What ShadowGame records when a purchase screen closes and its item has not been marked
     * bought.
     */
    private static final String CANCEL = "purchaseItemComplete(2, purchase cancel)";
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private Application app;
    private KeyPair keys;
    private PlayBillingService play;

    @Before
    public void launch() throws Exception {
        ShadowGame.calls.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        app = activity.getApplication();
        // The public half goes to InitIap and the private half signs items marked bought, so only
        // purchases signed with this pair verify.
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        play = new PlayBillingService(app);
    }

    @After
    public void close() {
        MetaPlatform.onDestroy();
    }

    private void initIap(boolean withPlay) {
        if (withPlay) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND).setPackage("com.android.vending"), null, play);
        }
        CustomIapHelper.InitIap(activity, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        idle();
    }

    private void buy(String sku) {
        MetaPlatform.invokePlat(activity, sku);
        idle();
    }

    private void closePurchaseScreen(int requestCode) {
        // The screen returns RESULT_OK together with the intent it was started with. The helper
        // answers request code 10001, and the test that returns code 7 records no call.
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, shadowOf(app).peekNextStartedActivity());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyIsCancelledUnpaidConsumedWhenBoughtRefusedWhenBadlySigned() throws Exception {
        initIap(true);
        buy("coins");
        closePurchaseScreen(10001);
        play.markBought("coins", keys.getPrivate());
        // coins is now owned, so this buy reports 0 and consumes it without a screen result. The
        // next buy finds it unpaid again, and its closed screen reports a cancel.
        buy("coins");
        buy("coins");
        closePurchaseScreen(10001);
        // The signature comes from an unrelated key, so verification fails and gems is reported
        // with code 1.
        play.markBought("gems", KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
        buy("gems");
        closePurchaseScreen(10001);
        assertEquals(List.of(CANCEL, "purchaseItemComplete(0, coins)", CANCEL, "purchaseItemComplete(1, gems)"), ShadowGame.calls);
    }

    @Test
    public void restoreConsumesOwnedProductOnly() throws Exception {
        initIap(true);
        buy("coins");
        closePurchaseScreen(10001);
        play.markBought("coins", keys.getPrivate());
        // The first restore consumes the owned coins and reports 0. The second finds nothing owned
        // and reports nothing.
        CustomIapHelper.restore();
        idle();
        CustomIapHelper.restore();
        idle();
        assertEquals(List.of(CANCEL, "purchaseItemComplete(0, coins)"), ShadowGame.calls);
    }

    @Test
    public void activityResultReachesHelperAndDestroyDisposesIt() {
        initIap(true);
        buy("coins");
        closePurchaseScreen(7);
        assertTrue(ShadowGame.calls.isEmpty());
        closePurchaseScreen(10001);
        controller.destroy();
        // Destroying the activity unbinds the billing connection, and after that a buy starts no
        // purchase screen and adds no further call.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        shadowOf(app).clearNextStartedActivities();
        buy("coins");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of(CANCEL), ShadowGame.calls);
    }

    @Test
    public void noKeyOrNoBillingServiceLeavesPurchasesOff() {
        // Billing stays off in three cases: a buy before InitIap, InitIap with no service
        // registered, and InitIap after binding is declared impossible. None of them produces a
        // callback or a started activity.
        buy("coins");
        initIap(false);
        assertFalse(CustomIapHelper.hasBillingSetupDone());
        buy("coins");
        shadowOf(app).declareActionUnbindable(BIND);
        initIap(false);
        assertFalse(CustomIapHelper.hasBillingSetupDone());
        buy("coins");
        assertTrue(ShadowGame.calls.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
