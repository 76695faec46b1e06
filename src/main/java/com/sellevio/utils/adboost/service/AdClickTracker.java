package com.sellevio.utils.adboost.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sellevio.utils.adboost.model.SelfAdData;
import com.sellevio.utils.common.Logger;

/**
 * Opens ads: their market link, else their web page, else the store page of their app.
 */
public class AdClickTracker {

	public static Intent intent(SelfAdData ad) {
		String url = ad.market != null && ad.market.url != null ? ad.market.url
				: ad.weburl != null ? ad.weburl : "market://details?id=" + ad.pkgname;
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	public static void track(Context context, SelfAdData ad, String adtype) {
		Intent intent = intent(ad);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		Logger.event("adboost", adtype, ad.page, "open " + intent.getData());
		context.startActivity(intent);
	}

	/**
	 * Opens the ad and reports the click.
	 */
	public static void click(Context context, SelfAdData ad, String adtype) {
		track(context, ad, adtype);
		AdEventReporter.report(adtype, ad.page, "click", ad);
	}
}
