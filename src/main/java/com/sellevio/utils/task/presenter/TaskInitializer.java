package com.sellevio.utils.task.presenter;

import com.sellevio.utils.plugin.PluginContext;
import com.sellevio.utils.task.TaskInitTask;

public class TaskInitializer {
	/**
	 * Runs the task load off the main thread.
	 */
	public static void execute(TaskInitTask task) {
		PluginContext.post(task);
	}
}
