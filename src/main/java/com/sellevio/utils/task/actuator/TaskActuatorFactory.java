package com.sellevio.utils.task.actuator;

import android.text.TextUtils;

import com.sellevio.utils.task.model.Task;

public class TaskActuatorFactory {
	/**
	 * An actuator for the task, or null when it has no URL to open.
	 */
	public static TaskActuator create(Task task) {
		return TextUtils.isEmpty(task.getTaskContent().getUrl()) ? null : new TaskActuator();
	}
}
