package com.sellevio.utils.task.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.sellevio.utils.plugin.AppInitializer;
import com.sellevio.utils.plugin.PluginContext;
import com.sellevio.utils.task.model.Task;
import com.sellevio.utils.task.util.TaskConfig;

/**
 * The message of a finished task's reward: a dialog when remind dialogs are on, else a toast.
 */
public class TaskShowMsg
{
	/**
	 * The task whose reward message showed last.
	 */
	public static Task showRewardsTask;

	public static void showSuccess(Task task)
	{
		showRewardsTask = task;
		String msg = TaskConfig.thanksInfo + " +" + TaskConfig.rewardsCount + " "
				+ TaskConfig.rewardsName;
		Activity activity = PluginContext.currentActivity;
		if (TaskConfig.openRemindDialog && activity != null)
		{
			new AlertDialog.Builder(activity).setMessage(msg)
					.setPositiveButton(android.R.string.ok, null).show();
		}
		else
		{
			Toast.makeText(AppInitializer.appContext, msg, Toast.LENGTH_LONG).show();
		}
	}
}
