package com.sellevio.utils.adboost;

/**
 * The self ads' settings the app and SelfAgent set.
 */
public class AdSettings {
	public static float coinCurrency = 1;
	public static String coinUnit;
	public static boolean showOfferCoins = true;
	public static boolean pushEnabled = true;
	public static boolean fromNotify;
	public static boolean trackEnabled;
}
