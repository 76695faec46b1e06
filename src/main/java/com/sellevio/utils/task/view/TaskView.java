package com.sellevio.utils.task.view;

/**
 * A task view that loads its template for its task.
 */
public interface TaskView
{
	void showTask();
}
