/*
 * Builds the task views the app asks for: banner, native, interstitial and list dialog. Each view
 * picks its task through nextActuator, which takes the first task of that location type's location
 * from TaskPresenter and wraps it in an actuator. Interstitials share state: current holds the one
 * showing, and TaskGlobals.popShowing blocks a second. A request made while TaskPresenter is
 * paused waits in pending until checkShow replays it on the main thread. The dialogs set
 * TaskConfig's showing flags while they are open.
 */
package com.sellevio.utils.task.controller;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sellevio.utils.common.DisplayUtil;
import com.sellevio.utils.plugin.PluginContext;
import com.sellevio.utils.task.TaskShowLocationType;
import com.sellevio.utils.task.TaskViewListener;
import com.sellevio.utils.task.actuator.TaskActuator;
import com.sellevio.utils.task.actuator.TaskActuatorFactory;
import com.sellevio.utils.task.data.StatisticManager;
import com.sellevio.utils.task.data.TaskConfigCache;
import com.sellevio.utils.task.model.Task;
import com.sellevio.utils.task.presenter.TaskPresenter;
import com.sellevio.utils.task.presenter.WebViewPresenter;
import com.sellevio.utils.task.util.TaskConfig;
import com.sellevio.utils.task.util.TaskGlobals;
import com.sellevio.utils.task.view.TaskBanner;
import com.sellevio.utils.task.view.TaskInterstitial;
import com.sellevio.utils.task.view.TaskNative;

import java.util.ArrayList;

/**
 * Builds the task views and dialogs the app asks for, each with a task of its location.
 */
public class InterstitialManager {
	/**
	 * Eagerly created single instance, so its fields are shared by every caller.
	 */
	private static final InterstitialManager instance = new InterstitialManager();
	private TaskInterstitial current;
	/**
	 * Set when an interstitial was asked for while paused; checkShow clears it and replays the
	 * request with pendingListener.
	 */
	private boolean pending;
	private TaskViewListener pendingListener;

	public static InterstitialManager getInstance() {
		return instance;
	}

	/**
	 * size: 1 a smart banner, 2 (or 0) a 320 x 50 dp banner. Null without a task.
	 */
	public View getBannerView(Activity activity, int size, TaskViewListener listener) {
		// Null when no task matches or the task has no URL, and the caller then gets no view.
		TaskActuator actuator = nextActuator(TaskShowLocationType.SDK_BANNER);
		if (actuator == null) {
			return null;
		}
		TaskBanner banner = new TaskBanner(activity, actuator, size, listener);
		banner.showTask();
		return banner;
	}

	public View getNativeView(Activity activity, TaskViewListener listener) {
		TaskActuator actuator = nextActuator(TaskShowLocationType.SDK_NATIVE);
		if (actuator == null) {
			return null;
		}
		TaskGlobals.nativeSource = actuator.getTask().getLocation();
		TaskNative view = new TaskNative(activity, actuator.getTask(), actuator, listener);
		view.showTask();
		return view;
	}

	/**
	 * One shows at a time; one asked for while a task executes waits for checkShow.
	 */
	public void showInterstitial(Activity activity, String location, TaskViewListener listener) {
		// While the user is away at an offer, the request is stored instead of dropped; only the
		// latest listener is kept.
		if (TaskPresenter.getInstance().isPaused()) {
			pending = true;
			pendingListener = listener;
			return;
		}
		// With popShowing set, a second request does nothing; nothing shows either when no task
		// qualifies.
		TaskActuator actuator = TaskGlobals.popShowing ? null
				: nextActuator(TaskShowLocationType.SDK_INTERSTITIAL);
		if (actuator != null) {
			TaskGlobals.popShowing = true;
			current = new TaskInterstitial(activity, android.R.style.Theme_Translucent_NoTitleBar,
					actuator.getTask(), actuator, listener);
			current.showTask();
		}
	}

	/**
	 * Shows the interstitial that waited, after the dismisses already posted.
	 */
	public void checkShow(final Activity activity, boolean force) {
		if (pending) {
			pending = false;
			// The replay is posted so it runs after the dismiss callbacks already in the main
			// queue; the location is passed as null.
			PluginContext.uiHandler.post(() -> showInterstitial(activity, null, pendingListener));
		}
	}

	/**
	 * Back from a task started in the interstitial: it closes.
	 */
	public void clear() {
		// Dismisses only when the task was started as a single task.
		if (current != null && TaskGlobals.executeSingleTask) {
			current.dismiss();
		}
	}

	public void onDismiss() {
		if (current != null) {
			current.recycle();
			current = null;
		}
	}

	/**
	 * A dialog whose page lists the tasks (null: those of the place at this location type). While it
	 * shows it counts as the task list, the banner rule or the detail.
	 */
	public void showDialog(Activity activity, String placeId, String title, final String location,
			ArrayList<Task> tasks) {
		if (tasks == null) {
			// Here placeId must parse as an int, or Integer.parseInt throws NumberFormatException.
			tasks = TaskDataManager.getInstance().getTasks(Integer.parseInt(placeId), false, location);
		}
		Dialog dialog = new Dialog(activity);
		dialog.setTitle(title);
		WebView webView = new WebView(activity);
		WebViewPresenter.getInstance().initWebView(activity, webView, false, tasks);
		WebViewPresenter.getInstance().applySettings();
		dialog.setContentView(webView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(activity, 400)));
		// The flag is set before the dialog shows and cleared by its dismiss listener, so it stays
		// true until the dialog is dismissed.
		setShowing(location, true);
		dialog.setOnDismissListener(d -> setShowing(location, false));
		TaskPresenter.getInstance().loadTemplate(webView, "list", false);
		dialog.show();
		// Each listed task is stamped with this location as its enter type, and a show event is
		// reported for it.
		for (Task task : tasks) {
			task.setEnterType(location);
			StatisticManager.getInstance().reportShow(task, location);
		}
	}

	public void showTaskList(Activity activity, String placeId, String title) {
		showDialog(activity, placeId, title, TaskShowLocationType.LIST, null);
	}

	private static void setShowing(String location, boolean showing) {
		// Any location other than LIST or SDK_BANNER, including null, sets showingDetail.
		if (TaskShowLocationType.LIST.equals(location)) {
			TaskConfig.showingTaskList = showing;
		} else if (TaskShowLocationType.SDK_BANNER.equals(location)) {
			TaskConfig.showingBannerRule = showing;
		} else {
			TaskConfig.showingDetail = showing;
		}
	}

	private static TaskActuator nextActuator(String type) {
		Task task = TaskPresenter.getInstance().nextTask(false,
				TaskConfigCache.getInstance().getLocationId(type), type);
		// A task without a URL yields no actuator, so it never shows in these views.
		TaskActuator actuator = task == null ? null : TaskActuatorFactory.create(task);
		if (actuator != null) {
			actuator.setTask(task);
			task.setEnterType(type);
			task.setShowLocationType(type);
		}
		return actuator;
	}
}
