/*
 * Answers calls from the task feature's web pages, which the section comments mark as script
 * callbacks: each static method takes the hosting activity and a string argument, then reads or
 * changes shared singletons (TaskConfigCache, TaskParamCache, ActuatorCache, TaskInitializer) and
 * TaskConfig statics, and returns a plain value or JSON text. The detail-page calls and gotoOffer
 * find the current actuator through the "detailLocationTypeKey" value in TaskParamCache, so that
 * value must be stored before they run. The list-page calls load tasks, report the first display
 * and hand a clicked task to TaskInitializer.startTask. Several calls finish the activity when
 * there is nothing left to show.
 */
package com.sellevio.utils.task.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.sellevio.utils.base.AppHelper;
import com.sellevio.utils.base.Logger;
import com.sellevio.utils.base.module.Module;
import com.sellevio.utils.task.actuator.ActuatorFactory;
import com.sellevio.utils.task.actuator.TaskActuator;
import com.sellevio.utils.task.model.Task;
import com.sellevio.utils.task.model.TaskRule;
import com.sellevio.utils.task.manager.TaskDataManager;
import com.sellevio.utils.task.manager.TaskTextManager;
import com.sellevio.utils.task.data.TaskConfigCache;
import com.sellevio.utils.task.data.TaskParamCache;
import com.sellevio.utils.task.data.TaskStatistics;
import com.sellevio.utils.task.util.TaskConfig;
import com.sellevio.utils.task.util.TaskState;
import com.sellevio.utils.task.util.TaskUtils;
import com.sellevio.utils.task.view.TaskShowMsg;
import com.sellevio.utils.task.view.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under the module name "offer". Several methods ignore their string parameter but keep
 * the shared (activity, string) signature.
 */
public class OfferModule implements Module {

	private static final String TAG = "Task_" + OfferModule.class.getSimpleName();

	@Override
	public String getModuleName() {
		return "offer";
	}

	public static void showRuleDetailCallBack(WebActivity activity, String paramsJson) {
		if (Logger.isLoggable()) {
			Logger.log(TAG + " show rule now");
		}

		// List mode is switched off before the rule flag is set on the activity. A null activity
		// only skips setting the flag.
		TaskInitializer.getInstance().setListMode(false);

		if (activity != null) {
			activity.showRule = true;
		}
	}

	public static int getScreenHeight(Activity activity, String paramsJson) {
		if (activity == null) {
			return 0;
		}

		int screenHeight = 0;

		WindowManager service = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		if (service == null) {
			return 0;
		}

		// 获取屏幕宽度/高度/像素密度属性
		DisplayMetrics displayMetrics = new DisplayMetrics();
		service.getDefaultDisplay().getMetrics(displayMetrics);

		// Divides physical pixels by density to get density-independent units, then truncates. For
		// example, 1920 px at density 3.0 gives 640. The method returns 0 when the activity or the
		// window service is missing.
		screenHeight = (int) (displayMetrics.heightPixels / displayMetrics.density);

		if (Logger.isLoggable()) {
			Logger.log(TAG + " ScreenWidth:" + screenHeight);
		}

		return screenHeight;
	}

	public static int getScreenWidth(Activity activity, String paramsJson) {
		if (activity == null) {
			return 0;
		}

		int screenWidth = 0;

		WindowManager service = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		if (service == null) {
			return 0;
		}

		// 获取屏幕宽度/高度/像素密度属性
		DisplayMetrics displayMetrics = new DisplayMetrics();
		service.getDefaultDisplay().getMetrics(displayMetrics);

		// For example, 1080 px at density 2.75 gives 392.7, which is truncated to 392.
		screenWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);

		if (Logger.isLoggable()) {
			Logger.log(TAG + " ScreenWidth:" + screenWidth);
		}

		return screenWidth;
	}

	public static boolean isPortrait(Activity activity, String paramsJson) {
		if (activity != null) {
			// Only an explicit landscape orientation returns false. A null activity, a null
			// configuration or an undefined orientation all count as portrait.
			Configuration mConfiguration = activity.getResources().getConfiguration(); // 获取设置的配置信息
			if (mConfiguration != null) {
				int ori = mConfiguration.orientation; // 获取屏幕方向
				if (ori == Configuration.ORIENTATION_LANDSCAPE) {
					return false;
				}
			}
		}

		return true;
	}

	public static boolean isPad(Activity activity, String paramsJson) {
		if (activity != null) {
			// A null activity is reported as not a tablet instead of being passed on.
			return AppHelper.isPad(activity);
		}

		return false;
	}

	// 启动执行单个任务的接口
	public static void startExcuteTask(Activity activity, String paramsJson) {

		if (Logger.isLoggable()) {
			Logger.log(TAG + " execute single task, msg:" + paramsJson);
		}

		// Malformed JSON leaves params null, and the call then does nothing. Otherwise the
		// "enterType" value (an empty string when absent) selects the actuator. The task starts
		// only if it exists and TaskUtils does not report it done, and its show location is set to
		// that enter type before the start.
		JSONObject params = null;
		try {
			params = new JSONObject(paramsJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (params != null) {
			String enterType = params.optString("enterType");

			TaskActuator actuator = TaskConfigCache.getInstance().getActuatorByEnterType(enterType);
			if (actuator != null) {
				Task task = actuator.getTask();
				if (task != null && !TaskUtils.isTaskDone(task)) {
					task.setShowLocationType(enterType);
					TaskInitializer.getInstance().startTask(activity, actuator, true);
				}
			}
		}
	}

	// *************************banner/插屏/自渲染
	// sdk***********************************************************************************************//

	// 获取插屏sdk数据
	public static String getShowIntersTaskData(Activity activity, String paramsJson) {
		// Each of these three getters ignores its arguments, picks a location key and returns
		// TaskConfigCache's show data for that key. The interstitial key comes from TaskUtils,
		// while the native and banner keys are fixed strings.
		String showLocationType = TaskUtils.getIntersLocationType();

		String result = TaskConfigCache.getInstance().getShowTaskData(showLocationType);

		return result;
	}

	// 获取自渲染sdk的展示数据
	public static String getShowNativeTaskData(Activity activity, String paramsJson) {
		String showLocationType = "sdk_native";

		String result = TaskConfigCache.getInstance().getShowTaskData(showLocationType);

		return result;
	}

	public static String getShowBannerTaskData(Activity activity, String paramsJson) {
		String showLocationType = "sdk_banner";

		String result = TaskConfigCache.getInstance().getShowTaskData(showLocationType);

		return result;
	}

	// *************************detail页面使用的js回调*********************************************************************************//

	public static String getTaskDetailData(WebActivity activity, String paramsJson) {
		// The stored detail location key selects the actuator for the detail page, and with no
		// actuator the page receives null. A task reached through the native SDK key gets its
		// enter type rewritten before it is serialized.
		TaskInitializer.getInstance().setListMode(false);

		String referKey = TaskParamCache.getInstance().getValue("detailLocationTypeKey");

		TaskActuator actuator = ActuatorCache.getInstance().getActuator(referKey);
		if (actuator == null) {
			return null;
		}
		Task task = actuator.getTask();
		if ("sdk_native".equals(referKey)) {
			task.setEnterType("sdk_native");
		}

		if (Logger.isLoggable()) {
			Logger.log(TAG + " load show detail task data，task id:" + task.getId());
		}

		return TaskInitializer.getInstance().toJson(false, task);
	}

	public static void startAction(WebActivity activity, String paramsJson) {
		if (Logger.isLoggable()) {
			Logger.log(TAG + " click detail page button, taskId:" + paramsJson);
		}

		// Uses the same lookup as getTaskDetailData, and the string argument only appears in the
		// log. The task is started first, then marked RUNNING and saved through TaskConfigCache.
		String referKey = TaskParamCache.getInstance().getValue("detailLocationTypeKey");

		TaskActuator actuator = ActuatorCache.getInstance().getActuator(referKey);
		if (actuator != null) {
			TaskInitializer.getInstance().startTask(activity, actuator, false);

			Task task = actuator.getTask();
			if (task != null) {
				task.setTaskState(TaskState.RUNNING);

				TaskConfigCache.getInstance().saveTask(task);
			}
		}
	}

	// 复制
	public static void copyToClipboard(WebActivity activity, String paramsJson) {
		if (Logger.isLoggable()) {
			Logger.log(TAG + " copyToClipboard locationType：" + TaskConfig.copyLocationType);
		}

		// Each missing piece ends the call quietly: an empty copy location, no cached actuator for
		// it, or no rule for its task.
		if (TextUtils.isEmpty(TaskConfig.copyLocationType)) {
			return;
		}

		TaskActuator actuator = ActuatorCache.getInstance().getActuator(TaskConfig.copyLocationType);
		if (actuator == null) {
			return;
		}
		Task task = actuator.getTask();

		TaskRule rules = TaskUtils.getRule(task);
		if (rules == null) {
			return;
		}

		String data = rules.getDetailCopy();

		// The enter type is set on the task before the copy text is placed, the success message is
		// shown and the copy is reported.
		task.setEnterType(TaskConfig.copyEnterType);
		TaskUtils.copyText(activity, data);

		String msg = TaskTextManager.getInstance().getCopySuccessText();
		TaskShowMsg.getInstance().showCopySuccessMsg(activity, msg);

		TaskStatistics.getInstance().reportCopy(task);
	}

	// *************************list页面使用的js回调*********************************************************************************//
	// 获取任务列表
	public static String getOfferDatas(WebActivity activity, String paramsJson) {
		if (Logger.isLoggable()) {
			Logger.log(TAG + " load task list data");
		}

		if (activity == null) {
			return null;
		}

		ArrayList<Task> taskList = null;
		try {
			// The unchecked cast assumes loadData returns an ArrayList. Any exception, including a
			// ClassCastException from a different result type, leaves taskList null.
			taskList = (ArrayList<Task>) TaskInitializer.getInstance().loadData(true, TaskConfig.listParam, "list");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null or empty list closes the page and returns null instead of JSON.
		if (taskList == null || taskList.size() <= 0) {
			activity.finish();
			return null;
		}

		// isBack becomes true on the first load, so later loads in the same activity skip the
		// list-show report. TaskConfig.listShowReported can also suppress the report on the first
		// load.
		if (!activity.isBack) {
			if (!TaskConfig.listShowReported) {
				TaskStatistics.getInstance().reportListShow(taskList);
			}

			activity.isBack = true;
		}

		return TaskInitializer.getInstance().toJson(true, taskList);
	}

	public static void gotoOffer(WebActivity activity, String paramsJson) {
		if (Logger.isLoggable()) {
			Logger.log(TAG + " gotoOffer");
		}

		String referKey = TaskParamCache.getInstance().getValue("detailLocationTypeKey");
		// Only the "list" key, when TaskUtils does not ask to skip the list, keeps the user here
		// by showing the list. Any other key, including null, opens the offer for that key and
		// closes the page.
		if ("list".equals(referKey) && !TaskUtils.shouldSkipList()) {
			if (activity != null)
				activity.showTaskList();
		} else {
			TaskDataManager.getInstance().openOffer(referKey);

			if (activity != null)
				activity.finish();
		}
	}

	// 获取头部文案
	public static String getHeadAttribute(WebActivity activity, String paramsJson) {
		// Starts as an empty string, so a JSONException returns "" rather than null.
		String attribute = "";
		try {
			HashMap<String, String> headData = TaskConfigCache.getInstance().getHeadData();

			TaskTextManager textManager = TaskTextManager.getInstance();

			JSONObject jsonObject = new JSONObject();
			// Without head data, a default title and a fixed background colour are used. Otherwise
			// every head entry is copied as is, except that the "backgroudimg" value is passed
			// through TaskUtils.toImageUrl.
			if (headData == null) {
				jsonObject.put("headTitle", textManager.getHeadTitle());
				jsonObject.put("backgroudColor", "#DC2625");
			} else {
				Set<String> keys = headData.keySet();
				for (String key : keys) {
					if (key.equals("backgroudimg")) {
						jsonObject.put(key, TaskUtils.toImageUrl(headData.get(key)));
					} else
						jsonObject.put(key, headData.get(key));
				}
			}

			// These three texts are added last and so replace any head entry with the same key.
			// For example, head data {headTitle: X} gives {headTitle: X, earnRewards, copyButton,
			// headDetail}.
			jsonObject.put("earnRewards", textManager.getEarnRewardsText());
			jsonObject.put("copyButton", textManager.getCopyButtonText());
			jsonObject.put("headDetail", textManager.getHeadDetailText());

			attribute = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return attribute;
	}

	// 点击任务列表的列表项
	public static void gotoTaskDetial(WebActivity activity, String id) {
		if (Logger.isLoggable()) {
			Logger.log(TAG + " click task list, taskId:" + id);
		}

		// The string argument here is the task id, not JSON. The new actuator is stored under
		// "list", and the task is tagged with the list location and list enter type before
		// startTask runs.
		Task task = TaskConfigCache.getInstance().getTaskById(id);

		TaskActuator actuator = ActuatorFactory.create(task);
		if (actuator != null) {
			actuator.setTask(task);

			task.setShowLocationType("list");
			task.setEnterType(TaskConfig.listEnterType);

			TaskConfigCache.getInstance().putActuator("list", actuator);

			TaskInitializer.getInstance().startTask(activity, actuator, true);
		}
	}

	// 关闭页面
	public static void exit(WebActivity activity, String paramsJson) {
		// Any exception while finishing is printed and swallowed, so this call never throws back
		// to its caller.
		try {
			if (Logger.isLoggable()) {
				Logger.log("task js exist");
			}

			if (activity != null) {
				activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
