package com.sellevio.utils.task.presenter;

import android.webkit.WebView;

import com.sellevio.utils.plugin.PluginContext;
import com.sellevio.utils.task.controller.TaskDataManager;
import com.sellevio.utils.task.model.Task;
import com.sellevio.utils.task.util.TaskGlobals;

import java.util.ArrayList;

public class TaskPresenter {
	private static final TaskPresenter instance = new TaskPresenter();
	/**
	 * The user left for a task's offer.
	 */
	private boolean paused;

	public static TaskPresenter getInstance() {
		return instance;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Back from a task's offer: no task executes any more, once the dismisses already posted ran.
	 */
	public void resume() {
		PluginContext.uiHandler.post(() -> {
			TaskGlobals.executeSingleTask = false;
			TaskGlobals.taskExecuting = false;
		});
	}

	/**
	 * A task view went away; with single, the task started from a view no longer holds back shows.
	 */
	public void reset(boolean single) {
		if (single) {
			TaskGlobals.executeSingleTask = false;
		}
	}

	/**
	 * Loads the template (assets/NAME.html); without a WebView or a name nothing loads.
	 */
	public void loadTemplate(WebView webView, String templateName, boolean reload) {
		if (webView != null && templateName != null) {
			webView.loadUrl("file:///android_asset/" + templateName + ".html");
		}
	}

	/**
	 * The first task of the location that shows at this type, or null.
	 */
	public Task nextTask(boolean ignoreState, int location, String locationType) {
		ArrayList<Task> tasks = TaskDataManager.getInstance().getTasks(location, ignoreState,
				locationType);
		return tasks.isEmpty() ? null : tasks.get(0);
	}
}
