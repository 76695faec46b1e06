/*
 * Builds and runs one ad page inside AdActivity. On a fresh page, create loads the ads, reports a
 * "show" for each one and starts the countdown from seconds(); on a restore it takes the ads and
 * the seconds left from the saved state. Subclasses choose the ad type, the ad list, the list
 * layout, the countdown length, what happens at zero and whether the button may close the page.
 * The countdown ticks once a second on the main looper and relabels the button until it reaches
 * zero. destroy stops it. adView renders a single ad for this page and for other callers.
 */
package com.sellevio.utils.adboost.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellevio.utils.adboost.AdActivity;
import com.sellevio.utils.adboost.AdSettings;
import com.sellevio.utils.adboost.listener.AdListener;
import com.sellevio.utils.adboost.model.MoreAdModel;
import com.sellevio.utils.adboost.model.SelfAdData;
import com.sellevio.utils.adboost.model.SelfImageInfo;
import com.sellevio.utils.adboost.model.TaskData;
import com.sellevio.utils.adboost.service.AdClickTracker;
import com.sellevio.utils.adboost.service.AdEventReporter;
import com.sellevio.utils.common.AppHelper;
import com.sellevio.utils.common.ImageLoader;
import com.sellevio.utils.plugin.AppInitializer;
import com.sellevio.utils.plugin.PluginConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * One page of AdActivity: a plain screen of its ads under a button that closes the page when
 * canExit allows, with an optional countdown. The ads and the seconds left survive a restore.
 */
public abstract class AdPageController {
	protected Activity activity;
	protected ArrayList<SelfAdData> ads;
	/**
	 * Seconds still to count down; zero or less shows "Close" on the button.
	 */
	protected int left;
	private TextView button;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Each run takes one second off and redraws the button. It reschedules itself while time
	 * remains, and at zero it calls onTimeUp once.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			left--;
			update();
			if (left > 0) {
				handler.postDelayed(this, 1000);
			} else {
				onTimeUp();
			}
		}
	};

	abstract String adtype();

	/**
	 * The ads a new page shows: one of its adtype.
	 */
	ArrayList<SelfAdData> load() {
		ArrayList<SelfAdData> list = new ArrayList<>();
		SelfAdData ad = MoreAdModel.getSelfAd(adtype());
		if (ad != null) {
			list.add(ad);
		}
		return list;
	}

	boolean isList() {
		return false;
	}

	/**
	 * Zero means no countdown; a subclass returns a positive count to show one.
	 */
	int seconds() {
		return 0;
	}

	void onTimeUp() {
	}

	public boolean canExit() {
		return true;
	}

	@SuppressWarnings("unchecked")
	public void create(final Activity activity, Bundle savedInstanceState) {
		this.activity = activity;
		// On a restore no show events are reported again, and the saved count is used instead of
		// seconds(). For example, a page rotated with 3 seconds left starts again at 3.
		if (savedInstanceState != null) {
			ads = (ArrayList<SelfAdData>) savedInstanceState.getSerializable("ads");
			left = savedInstanceState.getInt("left");
		} else {
			ads = load();
			// seconds() runs after ads is set, so a subclass may read the loaded ads to pick its
			// length.
			left = seconds();
			for (SelfAdData ad : ads) {
				AdEventReporter.report(adtype(), null, "show", ad);
			}
		}
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		button = new TextView(activity);
		button.setGravity(Gravity.END);
		button.setPadding(0, 0, 30, 30);
		button.setOnClickListener(v -> {
			if (canExit()) {
				activity.finish();
			}
		});
		root.addView(button);
		for (SelfAdData ad : ads) {
			root.addView(adView(activity, ad, adtype(), null, isList()));
		}
		// A ScrollView lets a long list of ads scroll.
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(root);
		activity.setContentView(scroll);
		update();
		// Only a positive count starts the timer, so a page whose seconds() is zero shows "Close"
		// at once.
		if (left > 0) {
			handler.postDelayed(tick, 1000);
		}
	}

	public void resume() {
	}

	public void saveState(Bundle outState) {
		outState.putSerializable("ads", ads);
		outState.putInt("left", left);
	}

	public void destroy() {
		// Removes a pending tick, so the countdown stops along with the page.
		handler.removeCallbacks(tick);
	}

	private void update() {
		button.setText(left > 0 ? String.valueOf(left) : "Close");
	}

	/**
	 * Starts AdActivity with the page of the view type.
	 */
	public static void open(Intent extras, int viewType) {
		// The start comes from the application context, so a new task flag is required.
		AppInitializer.appContext.startActivity(extras
				.setClass(AppInitializer.appContext, AdActivity.class)
				.putExtra("view_type", viewType).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * An ad's view: its image (a large one, or the icon in a row), title and description, with
	 * the coins for offers; a click starts the offer's task, or opens the ad and reports it.
	 */
	public static View adView(final Context context, final SelfAdData ad, final String adtype,
			final AdListener listener, boolean row) {
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(row ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER);
		ImageView image = new ImageView(context);
		// A row always uses the icon. A column uses a random large image and falls back to the
		// icon when the ad has none.
		SelfImageInfo large = row ? null : ad.getRandomImageByType("l");
		String url = large != null ? large.imgurl : ad.iconurl;
		if (url != null) {
			ImageLoader.getInstance().display(PluginConfig.buildUrl(PluginConfig.imageHost, url),
					image);
		}
		// A row gets a 48dp square icon; a column gets a full-width image 160dp tall.
		int size = AppHelper.dpToPx(context, row ? 48 : 160);
		view.addView(image, row ? size : LinearLayout.LayoutParams.MATCH_PARENT, size);
		TextView text = new TextView(context);
		String s = ad.title;
		if (ad instanceof TaskData && ad.offer_title != null) {
			s = ad.offer_title;
		}
		if (ad.sdesc != null) {
			s += "\n" + ad.sdesc;
		}
		// Coins are scaled by coinCurrency and shown with up to two decimals. For example, 150
		// coins at 0.01 show "+1.5", followed by the unit if one is set.
		if (ad instanceof TaskData && AdSettings.showOfferCoins) {
			s += "\n+" + new DecimalFormat("0.##").format(ad.coins * AdSettings.coinCurrency)
					+ (AdSettings.coinUnit != null ? " " + AdSettings.coinUnit : "");
		}
		text.setText(s);
		view.addView(text);
		view.setOnClickListener(v -> {
			// Offer tasks go through MoreAdModel.click with their package name. Other ads open
			// through AdClickTracker, which also reports the click.
			if (ad instanceof TaskData) {
				MoreAdModel.click(ad.pkgname, 0);
			} else {
				AdClickTracker.click(context, ad, adtype);
			}
			if (listener != null) {
				listener.onAdClicked();
			}
		});
		return view;
	}
}
