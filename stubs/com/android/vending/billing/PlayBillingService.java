// Stands in for Google Play's billing service: nothing is owned and the purchase screen answers
// "cancelled", until a test's own call marks a product bought, signed with the test's own key.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayBillingService extends IInAppBillingService.Stub {
    private final Context context;
    // sku -> {purchase JSON, its signature, purchase token}
    private final Map<String, String[]> owned = new LinkedHashMap<>();

    public PlayBillingService(Context context) {
        this.context = context;
    }

    /**
     * Marks sku bought by this app; the purchase JSON is signed (SHA1withRSA) with key.
     */
    public void markBought(String sku, PrivateKey key) throws Exception {
        String token = "token-" + sku;
        String json = new JSONObject().put("packageName", context.getPackageName()).put("productId", sku)
                .put("purchaseState", 0).put("purchaseToken", token).toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key);
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        owned.put(sku, new String[] {json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP), token});
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    /**
     * The buy intent opens the purchase screen, which returns the product if it was marked bought, else "user cancelled".
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        String[] purchase = owned.get(sku);
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("RESPONSE_CODE", purchase == null ? 1 : 0);
        if (purchase != null) {
            screen.putExtra("INAPP_PURCHASE_DATA", purchase[0]).putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.values().removeIf(purchase -> purchase[2].equals(purchaseToken)) ? 0 : 8;
    }
}
