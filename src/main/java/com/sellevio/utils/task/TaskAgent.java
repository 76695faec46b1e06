/*
 * Static entry point for the task-offer feature. It builds banner, native, interstitial, dialog
 * and list views through InterstitialManager for PluginContext.currentActivity. It reports whether
 * task data exists for a location and passes reward and currency settings to TaskConfig and
 * TaskDataManager. Every data check goes through hasData, which refreshes TaskConfigCache and
 * reloads it when nothing is found. Shared static flags tie the calls together: showHomeInter
 * links the home interstitial to the next banner check, selfOnResume clears the busy flags, and
 * onDestroy drops listeners and cached tasks.
 */
package com.sellevio.utils.task;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sellevio.utils.common.Logger;
import com.sellevio.utils.plugin.ActiveListener;
import com.sellevio.utils.plugin.PluginConfig;
import com.sellevio.utils.plugin.PluginContext;
import com.sellevio.utils.task.controller.InterstitialManager;
import com.sellevio.utils.task.controller.NativeManager;
import com.sellevio.utils.task.controller.TaskDataManager;
import com.sellevio.utils.task.data.TaskConfigCache;
import com.sellevio.utils.task.data.StatisticManager;
import com.sellevio.utils.task.presenter.TaskInitializer;
import com.sellevio.utils.task.presenter.TaskPresenter;
import com.sellevio.utils.task.util.TaskConfig;
import com.sellevio.utils.task.util.TaskGlobals;
import com.sellevio.utils.task.view.TaskShowMsg;

public class TaskAgent {
	/**
	 * Cleared by onDestroy.
	 */
	public static ActiveListener taskActiveListener;
	/**
	 * Reset to false by onDestroy.
	 */
	public static boolean outDelay = false;

	public static TaskRewardCallback rewardsListener;
	/**
	 * Set by showTaskInterstitialView("home") and consumed by the next hasBannerTaskData call that
	 * reaches that check.
	 */
	private static boolean showHomeInter = false;

	public static View getTaskBannerView(int width, TaskViewListener listener) {
		// Uses the activity stored in PluginContext rather than one passed in by the caller.
		Activity activity = PluginContext.currentActivity;
		return InterstitialManager.getInstance().getBannerView(activity, width, listener);
	}

	/**
	 * 获取Task原生
	 */
	public static View getTaskNativeView(TaskViewListener listener) {
		Activity activity = PluginContext.currentActivity;
		return InterstitialManager.getInstance().getNativeView(activity, listener);
	}

	public static boolean hasBannerTaskData() {
		// Checks run in order, and the first busy state found returns false without querying data.
		// showHomeInter is one-shot: after a home interstitial, the next call that gets past the
		// native and detail checks returns false and clears it, so a later call can reach hasData.
		boolean hasTask = false;
		if (TaskGlobals.nativeVisible) {
			if (Logger.isDebug()) {
				Logger.debug("task hasTask banner false,showing native");
			}
		} else if (TaskConfig.showingDetail) {
			if (Logger.isDebug()) {
				Logger.debug("task hasTask banner false,showIngDetailIng");
			}
		} else if (showHomeInter) {
			showHomeInter = false;
			if (Logger.isDebug()) {
				Logger.debug("task hasTask banner false, showing home interstitial");
			}
		} else if (TaskConfig.showingBannerRule) {
			if (Logger.isDebug()) {
				Logger.debug("task hasTask banner false,showing showBannerRule");
			}
		} else if (TaskConfig.executingBannerRule) {
			if (Logger.isDebug()) {
				Logger.debug("task hasTask banner false,executeIng showBannerRule");
			}
		} else if (TaskConfig.showingTaskList) {
			if (Logger.isDebug()) {
				Logger.debug("task hasTask banner false,showTaskListIng");
			}
		}
		else {
			// Only reached when no native, detail, home interstitial, banner rule or task list is
			// in progress.
			hasTask = hasData(
					TaskConfigCache.getInstance().getLocationId(TaskShowLocationType.SDK_BANNER),
					false, TaskShowLocationType.SDK_BANNER);
			if (Logger.isDebug()) {
				Logger.debug("task hasTask:" + hasTask + ",locationType banner");
			}
		}
		return hasTask;
	}

	public static boolean hasData(int location, boolean ignoreState,
			String locationType) {
		// The cache is refreshed before the query; on a miss it is reloaded, so a later call may
		// find tasks this one did not.
		TaskConfigCache.getInstance().refresh();
		boolean hasTask = TaskDataManager.getInstance().hasTask(location, ignoreState,
				locationType);
		if (!hasTask) {
			TaskConfigCache.getInstance().reload();
		}
		if (Logger.isDebug()) {
			Logger.debug("task hasTask:" + hasTask + " locationType:"
					+ locationType);
		}
		return hasTask;
	}

	public static boolean hasInterstitialTaskData() {
		// Unlike the banner check, there are no busy-state guards here; it queries data directly.
		boolean hasData = hasData(
				TaskConfigCache.getInstance().getLocationId(TaskShowLocationType.SDK_INTERSTITIAL),
				false, TaskShowLocationType.SDK_INTERSTITIAL);
		if (Logger.isDebug()) {
			Logger.debug("task hasTask:" + hasData + ",locationType:interstitial");
		}
		return hasData;
	}

	public static boolean hasNativeTaskData() {
		// Like the interstitial check, this goes straight to hasData with ignoreState false.
		boolean hasData = hasData(
				TaskConfigCache.getInstance().getLocationId(TaskShowLocationType.SDK_NATIVE), false,
				TaskShowLocationType.SDK_NATIVE);
		if (Logger.isDebug()) {
			Logger.debug("task hasTask:" + hasData + ",locationType:native");
		}
		return hasData;
	}

	public static void initData(Context activity) {
		// Every call clears the task map and starts TaskInitTask to load it again.
		TaskConfigCache.getInstance().setTaskMap(null);
		TaskInitializer.execute(new TaskInitTask());
	}

	/**
	 * @param isOpen
	 *            设置是否开启通知弹窗
	 */
	public static void isOpenRemindDialog(boolean isOpen) {
		TaskConfig.openRemindDialog = isOpen;
	}

	public static void onDestroy(Context activity) {
		Logger.debug("task onDestroy");
		if (taskActiveListener != null) {
			taskActiveListener = null;
		}
		outDelay = false;
		if (rewardsListener != null) {
			rewardsListener = null;
		}
		// Drops cached tasks and zeroes lastShowTime, so the next initData starts with no record
		// of a previous show.
		TaskConfigCache.getInstance().setTaskMap(null);
		TaskConfig.lastShowTime = 0;
	}

	public static void selfOnResume(Activity activity) {
		if (Logger.isDebug()) {
			Logger.debug("Task_PeiQiPig selfOnResume");
		}
		// Only runs when taskSwitch is 1. It clears the showing flags that hasBannerTaskData
		// checks, but TaskGlobals.nativeVisible is not reset here.
		if (PluginConfig.taskSwitch == 1) {
			TaskShowMsg.showRewardsTask = null;
			TaskConfig.executingBannerRule = false;
			TaskConfig.showingDetail = false;
			TaskConfig.showingBannerRule = false;
			TaskConfig.showingTaskList = false;

			// The manager is cleared and the presenter unpaused before checkShow and resume run
			// with the freshly reset flags.
			InterstitialManager.getInstance().clear();
			TaskPresenter.getInstance().setPaused(false);
			InterstitialManager.getInstance().checkShow(
					activity, false);
			TaskPresenter.getInstance().resume();
		}
	}

	/***
	 * 设置金额的币种
	 * 
	 * @param currency
	 */
	public static void setCoinCurrency(float currency) {
		TaskConfig.coinCurrency = currency;
	}

	/***
	 * 设置金额的单位
	 * 
	 * @param unit
	 */
	public static void setCoinUnit(String unit) {
		TaskConfig.coinUnit = unit;
	}

	/***
	 * 是否不显示单位或币种缩写
	 * 
	 */
	public static void setOfferNotShowCoins() {
		TaskConfig.showCoins = false;
	}

	/**
	 * 设置奖励信息 配置奖励ICON
	 * 
	 * @param rewardsName奖励名称
	 * @param rewardsIcon奖励图标见
	 * @param thanksInfo提示语
	 *            用户完成任务的提示语信息
	 * @param rewardCount
	 *            每次用户完成任务，给用户配置的对应的奖励。例如：用户完成一次任务，获取50金币的奖励，那这个参数就是50
	 */
	public static void setRewards(String rewardsName, String rewardsIcon,
			String thanksInfo, int rewardCount, float money) {
		TaskDataManager.getInstance().setRewards(rewardsName, rewardsIcon, thanksInfo,
				rewardCount, money);
	}

	public static void setRewardsCount(int rewardsCount) {
		TaskConfig.rewardsCount = rewardsCount;
	}

	/**
	 * 设置金币图标
	 * 
	 * @param rewardsIcon
	 */
	public static void setRewardsIcon(String rewardsIcon) {
		TaskConfig.rewardsIcon = rewardsIcon;
	}

	/**
	 * 任务完成
	 * 
	 * @param offerId
	 *            任务ID
	 * @param showSuccess
	 *            是否显示领取成功
	 */
	public static void setTaskFinished(String offerId, boolean showSuccess) {
		if (Logger.isDebug()) {
			Logger.debug("complete task:" + offerId);
		}
		TaskDataManager.getInstance().setTaskFinished(offerId, showSuccess);
	}

	/**
	 * 设置任务列表头部信息
	 * 
	 * @param headBtnText
	 *            任务列表头部文字提示信息
	 * @param headBtnBgImg
	 *            任务列表头部背景图片
	 * @param headTips
	 *            任务列表头部说明文字信息
	 */
	public static void setTaskListHead(String headBtnText, String headBtnBgImg,
			String headTips) {
		TaskDataManager.getInstance().setTaskListHead(headBtnText, headBtnBgImg, headTips);
	}

	public static void showTaskByDialog(Activity activity, int nativeKey,
			String title) {
		// Defaults the location type to POP_WINDOW.
		showTaskByDialog(activity, nativeKey, title,
				TaskShowLocationType.POP_WINDOW);
	}

	public static void showTaskByDialog(Activity activity, int nativeKey,
			String title, String location) {
		// The caller's numeric key is turned into a place id by NativeManager before the dialog is
		// shown.
		String placeId = NativeManager.getInstance().getPlaceId(nativeKey);
		InterstitialManager.getInstance().showDialog(activity, placeId,
				title, location, null);
	}

	public static void showTaskInterstitialView(String location,
			TaskViewListener listener) {
		Activity activity = PluginContext.currentActivity;
		// Constant-first equals, so a null location is compared without error and simply does not
		// set the flag.
		if ("home".equals(location)) {
			// Set before the interstitial is requested, so the next banner check is suppressed
			// once.
			showHomeInter = true;
		}
		InterstitialManager.getInstance().showInterstitial(activity, location, listener);
	}

	/***
	 * 显示任务列表
	 * 
	 * @param activity
	 * @param nativeKey
	 * @param title
	 */
	public static void showTaskList(Activity activity, int nativeKey,
			String title) {
		// Same key-to-place-id mapping as showTaskByDialog, used as the list location.
		String listLocation = NativeManager.getInstance().getPlaceId(nativeKey);
		InterstitialManager.getInstance().showTaskList(activity,
				listLocation, title);

	}

	/**
	 * @param taskLocation
	 *            窗口名称
	 */
	public static void statisticalWindowEvent(String taskLocation) {
		StatisticManager.getInstance().onWindowEvent(taskLocation);
	}
}
