/*
 * Reads tasks from TaskConfigCache and filters them by location, location type and state;
 * TaskPresenter and InterstitialManager use these lists to pick what to show. setRewards and
 * setTaskListHead store the app's reward and list-header values in TaskConfig, which pages and
 * reward callbacks later read. setTaskFinished marks a task finished and notifies listeners with
 * the stored reward count, so setRewards should run first.
 */
package com.sellevio.utils.task.controller;

import com.sellevio.utils.plugin.AppInitializer;
import com.sellevio.utils.plugin.PluginContext;
import com.sellevio.utils.task.TaskAgent;
import com.sellevio.utils.task.data.TaskConfigCache;
import com.sellevio.utils.task.model.Task;
import com.sellevio.utils.task.util.TaskConfig;
import com.sellevio.utils.task.util.TaskViewUtil;
import com.sellevio.utils.task.view.TaskShowMsg;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The cached tasks, their choice by location, and their rewards.
 */
public class TaskDataManager {
	private static final TaskDataManager instance = new TaskDataManager();

	public static TaskDataManager getInstance() {
		return instance;
	}

	public ArrayList<Task> getTasks() {
		HashMap<String, Task> map = TaskConfigCache.getInstance().getTaskMap();
		// Copies the values into a new list so callers can filter it without touching the cache;
		// the list is empty before the first load.
		return map == null ? new ArrayList<Task>() : new ArrayList<Task>(map.values());
	}

	/**
	 * The tasks of a location that show at locationType (null: any); unless ignoreState, only the
	 * ones still offered.
	 */
	public ArrayList<Task> getTasks(int location, boolean ignoreState, String locationType) {
		ArrayList<Task> tasks = getTasks();
		// Example: location 3 with type null keeps every task at location 3 whose "show" array is
		// non-empty, minus expired ones unless ignoreState is set.
		tasks.removeIf(task -> task.getLocation() != location || !task.showsAt(locationType)
				|| !ignoreState && TaskViewUtil.isTaskExpired(task));
		return tasks;
	}

	public boolean hasTask(int location, boolean ignoreState, String locationType) {
		return !getTasks(location, ignoreState, locationType).isEmpty();
	}

	public Task findTask(ArrayList<Task> tasks, String id) {
		for (Task task : tasks) {
			// Returns the first match; an id that is not present gives null.
			if (task.getId().equals(id)) {
				return task;
			}
		}
		return null;
	}

	public void setRewards(String rewardsName, String rewardsIcon, String thanksInfo,
			int rewardCount, float money) {
		TaskConfig.rewardsName = rewardsName;
		TaskConfig.rewardsIcon = rewardsIcon;
		TaskConfig.thanksInfo = thanksInfo;
		TaskConfig.rewardsCount = rewardCount;
		TaskConfig.money = money;
	}

	public void setTaskListHead(String headBtnText, String headBtnBgImg, String headTips) {
		TaskConfig.headText = headBtnText;
		TaskConfig.headImage = headBtnBgImg;
		TaskConfig.headTips = headTips;
	}

	/**
	 * Marks a cached task finished once and rewards the app's listeners with the set count.
	 */
	public void setTaskFinished(String offerId, boolean showSuccess) {
		final Task task = findTask(getTasks(), offerId);
		// Unknown ids, and tasks that TaskViewUtil counts as completed, return here without a
		// reward.
		if (task == null || TaskViewUtil.isTaskCompleted(task)) {
			return;
		}
		task.setTaskState(Task.FINISHED);
		if (TaskAgent.rewardsListener != null) {
			TaskAgent.rewardsListener.onReward(AppInitializer.appContext, offerId,
					TaskConfig.rewardsCount);
		}
		if (TaskAgent.taskActiveListener != null) {
			TaskAgent.taskActiveListener.onReward(AppInitializer.appContext, TaskConfig.rewardsCount);
		}
		if (showSuccess) {
			// Posted to the main thread's handler, so the message runs there after this method
			// returns.
			PluginContext.uiHandler.post(() -> TaskShowMsg.showSuccess(task));
		}
	}
}
