/*
 * Banner container that swaps in a new ad on a timer. Attaching to a window, or becoming VISIBLE,
 * creates a Handler and posts refreshTask. Detaching, or becoming INVISIBLE, removes the task and
 * drops the handler. refreshNgBanner takes ready ads from NgAdFactory, and refreshAdBoostBanner
 * takes them from the AdManager adapters chosen by AdSelector. Both size this layout through
 * applyBannerSize, store the view in bannerView, post a show task to PluginContext.uiHandler, and
 * repost refreshTask: after 5 s when nothing is ready, otherwise after the configured interval.
 */
package com.sellevio.utils.nads.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sellevio.utils.common.CtrlChecker;
import com.sellevio.utils.common.Logger;
import com.sellevio.utils.common.ViewPositioner;
import com.sellevio.utils.ads.AdEventDispatcher;
import com.sellevio.utils.ads.AdManager;
import com.sellevio.utils.ads.adapter.ViewAd;
import com.sellevio.utils.ads.common.AdSelector;
import com.sellevio.utils.ads.common.AdSize;
import com.sellevio.utils.ads.common.AdType;
import com.sellevio.utils.ads.model.AdBase;
import com.sellevio.utils.ads.model.AdConfig;
import com.sellevio.utils.ads.model.AdInfo;
import com.sellevio.utils.adboost.model.AdBoostConfig;
import com.sellevio.utils.nads.NgAdManager;
import com.sellevio.utils.nads.ad.NgBannerAd;
import com.sellevio.utils.nads.data.NgAdData;
import com.sellevio.utils.nads.core.NgAdFactory;
import com.sellevio.utils.nads.core.NgAdLoader;
import com.sellevio.utils.nads.core.NgConfig;
import com.sellevio.utils.plugin.PluginConfig;
import com.sellevio.utils.plugin.PluginContext;

import java.util.ArrayList;

public class AdView extends RelativeLayout {
	private Handler handler;
	/**
	 * Default of 30 s; each successful refresh pass overwrites it with the configured interval in
	 * seconds times 1000.
	 */
	private int refreshIntervalMs = 30000;

	private NgBannerAd bannerAd;
	/**
	 * Holds the ready banner view picked by the latest refresh, set just before a show task is
	 * posted with this AdView; package-visible.
	 */
	View bannerView;
	private int bannerGravity;
	private Runnable refreshTask = new RefreshTask(this);

	private int bannerHeight;

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Measures itself unconstrained only when NgConfig.bannerSize is nonzero; otherwise, or
		// when that gives 0, the height falls back to 50 dp, e.g. density 2.0 gives 100 px.
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		if (NgConfig.bannerSize != 0) {
			final int spec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			measure(spec, spec);
			bannerHeight = getMeasuredHeight();
		}
		if (bannerHeight <= 0) {
			bannerHeight = (int) (50 * AdSize.density);
		}
	}

	/**
	 * Size source depends on PluginConfig.adSource: 1 uses NgConfig.bannerSize, anything else uses
	 * AdConfig. A size of 0 means a fixed 320x50 dp box (density 3.0 gives 960x150 px). Otherwise
	 * the box takes the full screen width and the banner view's unconstrained measured height.
	 * Existing layout params are cast to FrameLayout.LayoutParams, so the parent must use that
	 * type or none. The result also updates bannerHeight for getBannerHeight.
	 */
	private void applyBannerSize(View bannerView) {
		int width = 0;
		int height = 0;
		int nBannerSize = (PluginConfig.adSource == 1) ? NgConfig.bannerSize
				: AdConfig.getInstance().bannerSize;
		if (nBannerSize == 0) {
			width = (int) (320 * AdSize.density);
			height = (int) (50 * AdSize.density);
		} else {
			width = AdSize.getWidthPixels();
			final int spec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
			bannerView.measure(spec, spec);
			height = bannerView.getMeasuredHeight();
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this
				.getLayoutParams();
		if (params == null) {
			params = new FrameLayout.LayoutParams(width, height);
		}
		params.width = width;
		params.height = height;
		this.setLayoutParams(params);
		bannerHeight = height;
	}

	private void loadBannerList() {
		ArrayList<NgAdData> dataList = NgConfig.getInstance().adLists.get(AdType.TYPE_BANNER_HASH);
		ArrayList<AdBase> ngReadList = new ArrayList<AdBase>(4);
		ArrayList<AdBase> fbReadList = new ArrayList<AdBase>(4);
		ArrayList<AdBase> abReadList = new ArrayList<AdBase>(4);
		NgAdLoader.getInstance().splitReadyAds("banner", dataList, ngReadList,fbReadList, abReadList);
		// Asks for another banner to be cached only when banner data exists but none of it came
		// back as a ready NG ad.
		if (dataList != null && dataList.size() > 0 && ngReadList.isEmpty()) {
			showNextBanner();
		}
	}

	private boolean hasFallbackBanner() {
		// Blocked or limited banners report no fallback without asking AdManager.
		return !CtrlChecker.isBlocked("banner",null,null) && !AdEventDispatcher.isLimited("banner", null) ? AdManager
				.getInstance().hasBannerAd() : false;
	}

	private void stopRefresh() {
		// A null handler doubles as the "not refreshing" flag, so repeated stops are harmless.
		if (handler != null) {
			handler.removeCallbacks(refreshTask);
			handler = null;
		}
	}

	private void startRefresh() {
		// Guarded by the handler check so a second attach or visibility change does not queue a
		// second refresh loop; the first refresh runs immediately.
		if (handler == null) {
			handler = new Handler();
			handler.post(refreshTask);
		}
	}

	/**
	 * Posts to handler on every path, so it must only run while refresh is active. With nothing
	 * cached, it clears the views, requests more banners and retries in 5 s.
	 */
	public void refreshNgBanner() {
		if (!isBannerCached()) {
			removeAllViews();
			loadBannerList();
			handler.postDelayed(refreshTask, 5000);
		} else {
			// isBannerCached has just stored the ready ad in bannerAd, so the bidding receipt is
			// fetched for it before getAd is called again.
			if (bannerAd != null) {
				Logger.debug("自动刷新去拉取fbiddingBanner回执");
				NgAdManager.getInstance().fetchBiddingReceipt("banner");
			}
			try {
				bannerAd = (NgBannerAd) NgAdFactory.getInstance().getAd("banner", "");
				if (bannerAd != null && bannerAd.isReady()) {
					View readyView = bannerAd.getAdView();
					if (readyView == null) {
						if (Logger.isDebug()) {
							Logger.debug("NGAds_banner view is null");
						}
						showNextBanner();
						handler.postDelayed(refreshTask, 5000);
						return;
					}
					applyBannerSize(readyView);
					// Only hands the view to the show task when it is not already the first child,
					// so the same ad is not added again each cycle.
					if(getChildCount() == 0 || getChildAt(0) != readyView) {
						bannerView = readyView;
						PluginContext.uiHandler.post(new NgShowTask(this));
					}
					// Display is reported on every refresh that finds a ready ad, including when
					// the same view stays on screen.
					bannerAd.adListener.onAdDisplayed(bannerAd.getAdData());
				}
				if (Logger.isDebug()) {
					Logger.debug("NGAds_checkBanner1_start cache ad");
				}
				
				// Prefetches the next banner whether or not one was shown this cycle.
				showNextBanner();
			} catch (Exception e) {
				Logger.error("AdView loadNextAd e", e);
			}
			// This runs after the catch too, so the loop continues even when the pass failed; a
			// configured 45 gives 45000 ms.
			refreshIntervalMs = NgConfig.getInstance().getRefreshInterval("banner") * 1000;
			handler.postDelayed(refreshTask, refreshIntervalMs);
		}
	}

	/**
	 * Scales uniformly by the tighter dimension so the banner fits inside width x height. E.g. a
	 * 320x50 banner into 640x200: 6.4 is not below 3.2, so scale = 640/320 = 2, giving 640x100.
	 * The translation (160, 75) moves the box's centre onto the target's centre. Layout params
	 * must hold pixel sizes, as applyBannerSize sets them.
	 */
	public void scaleBannerToFit(int width, int height) {
		ViewGroup.LayoutParams param = getLayoutParams();
		int bannerHeight = param.height;
		int bannerWidth = param.width;
		float scale = 1f;
		if ((bannerWidth * 1f / (bannerHeight * 1f)) < (width * 1f / (height * 1f))) {
			scale = height * 1f / bannerHeight;
		} else {
			scale = width * 1f / bannerWidth;
		}
		float translationX = -((bannerWidth - width) * 1f / 2f);
		float translationY = -((bannerHeight - height) * 1f / 2f);
		ViewPositioner.setTranslationX(this, translationX);
		ViewPositioner.setTranslationY(this, translationY);
		ViewPositioner.setScaleX(this, scale);
		ViewPositioner.setScaleY(this, scale);
		ViewPositioner.setRotation(this, 0);
	}

	public void showNextBanner() {
		// Prepares the banner cache before requesting a load into it.
		NgAdManager.getInstance().prepareCache("banner");
		NgAdManager.getInstance().cacheAd("banner", "banner");
	}

	public boolean isBannerCached() {
		// Side effect: stores whatever ad the factory returns in bannerAd, even when it is not
		// ready.
		bannerAd = (NgBannerAd) NgAdFactory.getInstance().getAd("banner",
				"");
		return bannerAd != null && bannerAd.isReady();
	}

	public void refreshAdBoostBanner() {
		// With no fallback banner, the view is emptied and checked again in 5 s.
		if (!hasFallbackBanner()) {
			removeAllViews();
			handler.postDelayed(refreshTask, 5000);
		} else {
			try {
				AdInfo adInfo = AdSelector.getInstance().selectAd("banner", null, true);
				if (adInfo != null) {
					ViewAd viewAd = AdManager.adapterMap.get(adInfo.name);
					if (viewAd != null && viewAd.isReady()) {
						View bannerView = viewAd.getAdView();
						// A ready adapter with no view triggers a new load and a retry in 5 s,
						// skipping the ready and show events.
						if (bannerView == null) {
							AdManager.getInstance().loadAd("banner");
							handler.postDelayed(refreshTask, 5000);
							return;
						}
						// Reports under the adapter's own name rather than the name the selector
						// chose.
						adInfo.name = viewAd.getAdName();
						AdEventDispatcher.listener.onAdReady(adInfo);
						applyBannerSize(bannerView);
						if(getChildCount() == 0 || getChildAt(0) != bannerView) {
							this.bannerView = bannerView;
							PluginContext.uiHandler.post(new AdBoostShowTask(this));
						}
						AdEventDispatcher.listener.onAdShow(adInfo);
					}
				}
				// Always asks for the next banner, so one is loading for the following cycle.
				AdManager.getInstance().loadAd("banner");
			} catch (Exception e) {
				Logger.error("AdView loadNextAd e", e);
			}
			// Uses the AdBoost interval, not the NG one; the loop continues even after an
			// exception.
			refreshIntervalMs = AdBoostConfig.getInstance().getRefreshInterval("banner") * 1000;
			handler.postDelayed(refreshTask, refreshIntervalMs);
		}
	}

	public NgBannerAd getBanner() {
		return bannerAd;
	}

	public int getBannerHeight() {
		return bannerHeight;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startRefresh();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopRefresh();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// GONE neither starts nor stops refreshing; only VISIBLE and INVISIBLE change the loop.
		if (visibility == VISIBLE) {
			startRefresh();
		} else if (visibility == INVISIBLE) {
			stopRefresh();
		}
	}

	public void setBannerGravity(int bannerGravity) {
		this.bannerGravity = bannerGravity;
	}
}
