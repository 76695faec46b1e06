/*
 * Replaces AppActivity's static purchaseItemComplete and watchVideoComplete with versions that
 * print each call and append it as "name(result, arg)" to calls, so tests can compare the exact
 * sequence the app produced. calls is static, so tests clear it themselves.
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the native game: prints and records each call AppActivity makes into it.
 */
@Implements(AppActivity.class)
public class ShadowGame extends ShadowActivity {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void purchaseItemComplete(int result, String msg) {
        call("purchaseItemComplete(" + result + ", " + msg + ")");
    }

    @Implementation
    protected static void watchVideoComplete(int result, String tag) {
        call("watchVideoComplete(" + result + ", " + tag + ")");
    }

    private static void call(String call) {
        System.out.println("game <- " + call);
        calls.add(call);
    }
}
