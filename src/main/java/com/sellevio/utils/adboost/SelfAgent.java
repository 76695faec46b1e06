/*
 * Static entry point that gates and dispatches self-served native ads, offers, tasks, push, exit
 * and icon features. Most query and show methods first call adCtrl, which blocks when the network
 * is down, the app initializer reports disabled, or the control and config checks refuse. Only
 * after that do they ask MoreAdModel, OfferAd or TaskAgent. Offer calls route on
 * PluginConfig.offerMode: mode 1 goes to TaskAgent and any other value goes to OfferAd. onCreate
 * does one-time setup guarded by the static isInit flag and fills AdSettings values (fromNotify,
 * trackEnabled, pushEnabled) that later calls read. Work that touches views is posted to the
 * activity's UI thread as small task objects.
 */
package com.sellevio.utils.adboost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sellevio.utils.common.CtrlChecker;
import com.sellevio.utils.common.Logger;
import com.sellevio.utils.common.NetUtils;
import com.sellevio.utils.adboost.listener.ExitListener;
import com.sellevio.utils.adboost.listener.IconAdListener;
import com.sellevio.utils.adboost.service.TaskRewardManager;
import com.sellevio.utils.adboost.model.AdBoostConfig;
import com.sellevio.utils.adboost.model.MoreAdModel;
import com.sellevio.utils.adboost.model.NativeAdData;
import com.sellevio.utils.adboost.model.SelfAdData;
import com.sellevio.utils.adboost.receiver.PackageReceiver;
import com.sellevio.utils.plugin.ActiveListener;
import com.sellevio.utils.plugin.AppInitializer;
import com.sellevio.utils.plugin.PluginConfig;
import com.sellevio.utils.plugin.PluginContext;
import com.sellevio.utils.task.TaskAgent;

import java.util.ArrayList;
import java.util.List;

public class SelfAgent {
	/**
	 * Set by setTaskActivedListener; exeActiveTaskReward(listener) passes its own argument instead
	 * of reading this field.
	 */
	public static ActiveListener activeListener;
	/**
	 * Set on the first onCreate, so the preference write, TaskRewardManager.init and receiver
	 * registration happen once for the life of the class.
	 */
	private static boolean isInit;
	/**
	 * Created and registered once in onCreate and held statically so the registered receiver stays
	 * referenced.
	 */
	private static PackageReceiver packageReceiver;

	/**
	 * Returns true when the ad type must be blocked. The result starts as true, and the only path
	 * to false is: connected, not disabled, CtrlChecker.check false, and canShow true. For
	 * example, when offline it logs and returns true.
	 */
	private static boolean adCtrl(String adtype, String pageid) {
		boolean blocked = true;
		if (!NetUtils.isConnected()) {
			Logger.debug(adtype + " page=" + pageid
					+ " net connection is disabled");
		} else if (AppInitializer.getInstance().isDisabled()) {
			blocked = true;
		} else if (!CtrlChecker.check(adtype, pageid, null)) {
			if (!AdBoostConfig.getInstance().canShow(adtype, null)) {
				Logger.event("adboost", adtype, null, "can't show self Ad");
			} else {
				blocked = false;
			}
		}
		return blocked;
	}

	public static void clickTask(String pkgName, int isnotify) {
		MoreAdModel.click(pkgName, isnotify);
	}

	public static void exeActiveTaskReward() {
		TaskRewardManager.reward(null);
	}

	public static void exeActiveTaskReward(ActiveListener activeListener) {
		TaskRewardManager.reward(activeListener);
	}

	public static boolean getCheckCtrl() {
		// Uses the fixed default key "check_ctrl".
		return getCheckCtrl("check_ctrl");
	}

	public static boolean getCheckCtrl(String key) {
		return CtrlChecker.check(key);
	}

	public static boolean getCheckResult() {
		return CtrlChecker.getResult();
	}

	public static float getCoinCurrency() {
		return AdSettings.coinCurrency;
	}

	public static NativeAdData getNativeAdData() {
		return getNativeAdData(null);
	}

	/**
	 * Returns null when blocked. Otherwise it wraps whatever getSelfAd returns, so the text
	 * getters on the result yield null when no ad was found.
	 */
	public static NativeAdData getNativeAdData(String pageId) {
		if (adCtrl("native", pageId)) {
			return null;
		}
		SelfAdData ad = MoreAdModel.getSelfAd("native");
		NativeAdData nativeData = new NativeAdData();
		nativeData.setSelfAdData(ad, "native");
		return nativeData;
	}

	public static String getOnlineParam(String key) {
		return AdBoostConfig.getInstance().getParam(key);
	}

	/**
	 * Returns null when blocked but an empty list when allowed with no ads, so callers can tell
	 * the two apart. adCtrl receives a null page here, while pageId only narrows the list query.
	 */
	public static List<NativeAdData> getSelfNativeAdData(String pageId,
			int count) {
		List<NativeAdData> nativeAdDatas = null;
		if (!adCtrl("selfnative", null)) {
			List<SelfAdData> ads = MoreAdModel.getSelfAdList(pageId, count);
			nativeAdDatas = new ArrayList();
			if (ads != null) {
				for (SelfAdData ad : ads) {
					NativeAdData nativeData = new NativeAdData();
					nativeData.setSelfAdData(ad, "selfnative");
					nativeAdDatas.add(nativeData);
				}
			}
		}
		return nativeAdDatas;
	}

	public static boolean hasFollowTask() {
		boolean hasFollow = false;
		if (!adCtrl("offer", null)) {
			hasFollow = MoreAdModel.hasFollow();
		}
		return hasFollow;
	}

	public static boolean hasIcon() {
		return IconManager.getInstance().hasIcon();
	}

	public static boolean hasMore() {
		return MoreAd.getInstance().hasMore();
	}

	public static boolean hasOffer() {
		// In mode 1 this means newapi false with the "popwindow" type.
		return hasOffer(0);
	}

	public static boolean hasOffer(int offerSrc) {
		boolean available = false;
		if (!adCtrl("offer", null)) {
			if (PluginConfig.offerMode == 1) {
				available = TaskAgent.hasData(offerSrc, false, "popwindow");
			} else {
				available = OfferAd.getInstance().hasOffer(offerSrc);
			}
		}
		return available;
	}

	/**
	 * In mode 1, newapi true queries with a null type and false queries with "popwindow"; OfferAd
	 * ignores newapi.
	 */
	public static boolean hasOffer(int offerSrc, boolean newapi) {
		if (adCtrl("offer", null)) {
			return false;
		}
		if (PluginConfig.offerMode == 1) {
			return TaskAgent.hasData(offerSrc, newapi, !newapi ? "popwindow"
					: null);
		}
		return OfferAd.getInstance().hasOffer(offerSrc);
	}

	/**
	 * Same gate as the other overloads, but the caller picks the TaskAgent type directly.
	 */
	public static boolean hasOffer(int offerSrc, boolean newapi, String type) {
		if (adCtrl("offer", null)) {
			return false;
		}
		if (PluginConfig.offerMode == 1) {
			return TaskAgent.hasData(offerSrc, newapi, type);
		}
		return OfferAd.getInstance().hasOffer(offerSrc);
	}

	/**
	 * Only used by showPush to choose between the normal and the opt push.
	 */
	private static boolean hasPush() {
		boolean available = false;
		if (!adCtrl("push", null)) {
			available = MoreAdModel.hasAd("push");
		}
		return available;
	}

	public static boolean hasTask(String key) {
		boolean available = false;
		if (!adCtrl("offer", null)) {
			available = MoreAdModel.hasTask(key);
		}
		return available;
	}

	public static void hideIcon(Activity activity) {
		// Posted to the UI thread because it changes the icon view.
		activity.runOnUiThread(new HideIconTask());
	}

	public static void iconClick() {
		try {
			IconAdView.adClick();
		} catch (Exception ex) {
			Logger.error("iconClick error", ex);
		}
	}

	/**
	 * The context argument is not used; only the online config is initialised.
	 */
	public static void initData(Context context) {
		AdBoostConfig.init();
	}

	/**
	 * The first call does one-time process setup; every call, including later ones, forwards the
	 * activity to IconManager.
	 */
	public static void onCreate(Activity activity) {
		if (!isInit) {
			isInit = true;
			AppInitializer.prefs.putLong("last_app_start_time", System
					.currentTimeMillis());
			int enabled = AppInitializer.prefs.getInt("app_push_enable");
			// setPushEnable stores 1 for on and 2 for off, so only a value above zero overrides
			// the default. For example, a stored 2 makes pushEnabled false.
			if (enabled > 0) {
				AdSettings.pushEnabled = enabled == 1;
			}
			Intent intent = activity.getIntent();
			if (intent != null) {
				// True only when the launching intent carried the "push_intent_click" extra set to
				// true.
				AdSettings.fromNotify = intent.getBooleanExtra(
						"push_intent_click", false);
				Logger.debug("from notify = " + AdSettings.fromNotify);
			}
			TaskRewardManager.init();
			try {
				// event reporting is turned on when the DataAgent class is present
				String dataAgent = SelfAgent.class.getPackage().getName()
						.replace("adboost", "data.DataAgent");
				if (NetUtils.isClassAvailable(dataAgent)) {
					AdSettings.trackEnabled = true;
				}
			} catch (Exception e) {
				Logger.error(e);
			}
			// Registered with the application context rather than the activity, so the receiver is
			// not tied to this activity.
			packageReceiver = new PackageReceiver(AppInitializer.appContext);
			packageReceiver.register();
		}
		IconManager.getInstance().onCreate(activity);
	}

	public static void onDestroy(Activity activity) {
		IconManager.getInstance().onDestroy(activity);
	}

	public static void onResume(Activity activity) {
		// Every resume re-checks task rewards without a listener before TaskAgent handles the
		// resume.
		TaskRewardManager.reward(null);
		TaskAgent.selfOnResume(activity);
	}

	public static void setCoinCurrency(float coinCurrency) {
		AdSettings.coinCurrency = coinCurrency;
	}

	public static void setCoinUnit(String coinUnit) {
		AdSettings.coinUnit = coinUnit;
	}

	public static void setOfferNotShowCoins() {
		AdSettings.showOfferCoins = false;
	}

	public static void setPushEnable(boolean enable) {
		AdSettings.pushEnabled = enable;
		// Stored as 1 or 2 rather than a boolean so the read in onCreate can tell an explicit
		// choice (value above zero) from none.
		AppInitializer.prefs.putInt("app_push_enable", enable ? 1 : 2);
	}

	public static void setTaskActivedListener(ActiveListener listener) {
		activeListener = listener;
	}

	public static void showExit(Activity activity, ExitListener listener) {
		Logger.debug("hasShowExit=" + ExitState.getInstance().hasShowExit);
		// The exit UI is only posted while ExitState has not recorded one being shown.
		if (!ExitState.getInstance().hasShowExit) {
			activity.runOnUiThread(new ShowExitTask(activity, listener));
		}
	}

	public static void showIcon(Activity activity, int x, int y, int leftMargin, int topMargin,
			IconAdListener iconAdListener) {
		try {
			// Skipped silently when no icon is available; exceptions are logged, not thrown.
			if (hasIcon()) {
				activity.runOnUiThread(new ShowIconTask(activity, x, y, leftMargin, topMargin,
						iconAdListener));
			}
		} catch (Exception ex) {
			Logger.error("showIcon error", ex);
		}
	}

	public static void showMore() {
		try {
			if (hasMore()) {
				MoreAd.getInstance().show();
			}
		} catch (Exception ex) {
			Logger.error("showMore error", ex);
		}
	}

	public static void showOffer(int offerSrc, String param) {
		try {
			// Checks with newapi true, so in mode 1 the check uses a null type. The list opens on
			// PluginContext.currentActivity, since no activity is passed in.
			if (hasOffer(offerSrc, true)) {
				if (PluginConfig.offerMode == 1) {
					Logger.debug("show taskList");
					TaskAgent.showTaskList(PluginContext.currentActivity, offerSrc,
							param);
				} else {
					OfferAd.getInstance().show(offerSrc);
				}
			} else {
				Logger.debug("task !hasOffer");
			}
		} catch (Exception ex) {
			Logger.error("showOffer error", ex);
		}
	}

	public static void showOfferTask() {
		showOfferTask(0);
	}

	public static void showOfferTask(int offerSrc) {
		showOfferTask(offerSrc, null);
	}

	public static void showOfferTask(int offerSrc, String offerHtmlUrl) {
		try {
			// Checks with newapi false, so in mode 1 the check uses "popwindow"; offerHtmlUrl only
			// matters in mode 1.
			if (hasOffer(offerSrc, false)) {
				if (PluginConfig.offerMode == 1) {
					TaskAgent.showTaskByDialog(PluginContext.currentActivity, offerSrc,
							offerHtmlUrl);
				} else {
					OfferAd.getInstance().showTask(offerSrc);
				}
			}
		} catch (Exception ex) {
			Logger.error("showOffer error", ex);
		}
	}

	public static void showOfferTask(int offerSrc, String title, String msg) {
		try {
			// title and msg only reach the mode 1 dialog; OfferAd.showTask ignores them.
			if (hasOffer(offerSrc, false)) {
				if (PluginConfig.offerMode == 1) {
					TaskAgent.showTaskByDialog(PluginContext.currentActivity, offerSrc,
							title, msg);
				} else {
					OfferAd.getInstance().showTask(offerSrc);
				}
			}
		} catch (Exception ex) {
			Logger.error("showOffer error", ex);
		}
	}

	public static void showPush(Context context) {
		try {
			// The opt push is shown directly only when hasPush reports false.
			if (hasPush()) {
				PushAd.getInstance().showPush(context);
			} else {
				PushAd.getInstance().showOptPush(context);
			}
		} catch (Exception ex) {
			Logger.error("showPush error", ex);
		}
	}
}
