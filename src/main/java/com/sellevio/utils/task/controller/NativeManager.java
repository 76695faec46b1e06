package com.sellevio.utils.task.controller;

import com.sellevio.utils.task.TaskShowLocationType;
import com.sellevio.utils.task.data.StatisticManager;
import com.sellevio.utils.task.presenter.ActuatorPresenter;

public class NativeManager {
	private static final NativeManager instance = new NativeManager();

	public static NativeManager getInstance() {
		return instance;
	}

	/**
	 * The place of an app's key: the tasks' "location" of that number.
	 */
	public String getPlaceId(int nativeKey) {
		return String.valueOf(nativeKey);
	}

	/**
	 * The native view closed after its show: reports the close of its task.
	 */
	public void onClose() {
		StatisticManager.getInstance().reportClose(ActuatorPresenter.getInstance()
				.getActuator(TaskShowLocationType.SDK_NATIVE).getTask(), "native");
	}
}
