/*
 * Reads a purchase's product id and token from Play's JSON; missing keys give empty strings,
 * invalid JSON throws JSONException.
 */
package com.prisavia.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from Play's purchase JSON.
 */
public class Purchase {
	private final String mSku;
	final String mToken;

	Purchase(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}
}
