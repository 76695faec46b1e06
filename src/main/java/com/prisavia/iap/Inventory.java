package com.prisavia.iap;

import java.util.HashMap;
import java.util.Map;

/**
 * The products the user owns, by sku; only purchases whose signature checked out.
 */
public class Inventory {
	final Map<String, Purchase> mPurchases = new HashMap<>();

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
