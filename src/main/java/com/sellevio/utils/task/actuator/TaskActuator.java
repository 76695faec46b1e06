package com.sellevio.utils.task.actuator;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sellevio.utils.task.model.TaskContent;
import com.sellevio.utils.task.model.Task;
import com.sellevio.utils.task.view.TaskBrowser;

/**
 * Opens a task's offer: a "web" task in TaskBrowser, any other by its URL (e.g. a market link).
 */
public class TaskActuator {
	private Task task;

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public void execute(Activity activity) {
		TaskContent content = task.getTaskContent();
		activity.startActivity("web".equals(content.getType())
				? new Intent(activity, TaskBrowser.class).putExtra("webUrlKey", content.getUrl())
				: new Intent(Intent.ACTION_VIEW, Uri.parse(content.getUrl())));
	}
}
