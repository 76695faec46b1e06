package com.sellevio.utils.task.data;

import com.sellevio.utils.task.TaskInitTask;
import com.sellevio.utils.task.controller.TaskDataManager;
import com.sellevio.utils.task.model.Task;
import com.sellevio.utils.task.presenter.TaskInitializer;

import java.util.HashMap;

/**
 * The tasks of the last config document, by id.
 */
public class TaskConfigCache {
	private static final TaskConfigCache instance = new TaskConfigCache();
	private volatile HashMap<String, Task> taskMap;

	public static TaskConfigCache getInstance() {
		return instance;
	}

	public HashMap<String, Task> getTaskMap() {
		return taskMap;
	}

	public void setTaskMap(HashMap<String, Task> taskMap) {
		this.taskMap = taskMap;
	}

	/**
	 * The location of the first task not ended that shows at this type (0 with none).
	 */
	public int getLocationId(String locationType) {
		for (Task task : TaskDataManager.getInstance().getTasks()) {
			if (task.showsAt(locationType) && !task.isEnded()) {
				return task.getLocation();
			}
		}
		return 0;
	}

	/**
	 * Drops the tasks whose offer ended.
	 */
	public void refresh() {
		HashMap<String, Task> map = taskMap;
		if (map != null) {
			map.values().removeIf(Task::isEnded);
		}
	}

	/**
	 * Loads the tasks again, off the main thread.
	 */
	public void reload() {
		TaskInitializer.execute(new TaskInitTask());
	}
}
