package com.sellevio.utils.task;

import com.sellevio.utils.common.Logger;
import com.sellevio.utils.plugin.PluginConfig;
import com.sellevio.utils.task.data.TaskConfigCache;
import com.sellevio.utils.task.model.Task;

import org.json.JSONArray;

import java.util.LinkedHashMap;

/**
 * Loads the "tasks" of the server's config document into the task cache, in document order. Runs
 * off the main thread.
 */
public class TaskInitTask implements Runnable {
	@Override
	public void run() {
		try {
			JSONArray items = PluginConfig.fetchConfig().optJSONArray("tasks");
			LinkedHashMap<String, Task> map = new LinkedHashMap<String, Task>();
			for (int i = 0; items != null && i < items.length(); i++) {
				Task task = new Task(items.getJSONObject(i));
				map.put(task.getId(), task);
			}
			TaskConfigCache.getInstance().setTaskMap(map);
		} catch (Exception e) {
			Logger.error("task config", e);
		}
	}
}
