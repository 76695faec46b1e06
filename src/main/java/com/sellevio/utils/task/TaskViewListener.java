package com.sellevio.utils.task;

/**
 * Tells the app when a task view shows and closes.
 */
public interface TaskViewListener {
	void onShow();

	void onClose();
}
