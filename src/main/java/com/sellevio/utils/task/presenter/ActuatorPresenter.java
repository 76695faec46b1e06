package com.sellevio.utils.task.presenter;

import android.app.Activity;

import com.sellevio.utils.task.TaskShowLocationType;
import com.sellevio.utils.task.actuator.TaskActuator;
import com.sellevio.utils.task.data.StatisticManager;
import com.sellevio.utils.task.model.Task;
import com.sellevio.utils.task.util.TaskConfig;
import com.sellevio.utils.task.util.TaskGlobals;

import java.util.HashMap;

/**
 * The actuator of each view's task, by enter type, and the start of a task.
 */
public class ActuatorPresenter {
	private static final ActuatorPresenter instance = new ActuatorPresenter();
	private final HashMap<String, TaskActuator> actuators = new HashMap<String, TaskActuator>();

	public static ActuatorPresenter getInstance() {
		return instance;
	}

	public void saveActuator(String enterType, TaskActuator actuator) {
		actuators.put(enterType, actuator);
	}

	public TaskActuator getActuator(String enterType) {
		return actuators.get(enterType);
	}

	/**
	 * The task runs and its offer opens; single for a click in a banner, native or interstitial
	 * view. A clicked native view reports no close.
	 */
	public void start(Activity activity, TaskActuator actuator, boolean single) {
		Task task = actuator.getTask();
		task.setTaskState(Task.RUNNING);
		if (single) {
			TaskGlobals.executeSingleTask = true;
		} else {
			TaskGlobals.taskExecuting = true;
		}
		if (TaskShowLocationType.SDK_BANNER.equals(task.getEnterType())) {
			TaskConfig.executingBannerRule = true;
		} else if (TaskShowLocationType.SDK_NATIVE.equals(task.getEnterType())) {
			TaskGlobals.nativeCloseHandled = true;
		}
		TaskPresenter.getInstance().setPaused(true);
		StatisticManager.getInstance().reportClick(task);
		actuator.execute(activity);
	}
}
