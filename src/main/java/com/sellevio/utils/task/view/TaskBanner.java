/*
 * Embeds a task as a banner: a WebView with a mark view on top, sized either as a full-width smart
 * banner or as a fixed 320x50 dp banner. The constructor registers the actuator under
 * "sdk_banner", then builds the views, and showTask loads the chosen template into the WebView.
 * Attach and detach report show and close through StatisticManager. They share
 * TaskGlobals.currentBannerTaskId, so a banner that attaches first reports close for whichever
 * banner task is still recorded. No tracking happens while TaskGlobals.executeSingleTask is set or
 * when there is no actuator.
 */
package com.sellevio.utils.task.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sellevio.utils.common.DisplayUtil;
import com.sellevio.utils.common.Logger;
import com.sellevio.utils.task.TaskViewListener;
import com.sellevio.utils.task.actuator.TaskActuator;
import com.sellevio.utils.task.data.StatisticManager;
import com.sellevio.utils.task.controller.TaskDataManager;
import com.sellevio.utils.task.model.Task;
import com.sellevio.utils.task.presenter.ActuatorPresenter;
import com.sellevio.utils.task.presenter.TaskPresenter;
import com.sellevio.utils.task.presenter.WebViewPresenter;
import com.sellevio.utils.task.util.TaskGlobals;
import com.sellevio.utils.task.util.TaskViewUtil;

import java.util.ArrayList;

/**
 * sdk的条幅控件，可直接嵌入到页面在使用
 */

public class TaskBanner extends RelativeLayout implements TaskView
{

	/**
	 * Set to "smartBanner" or "banner" by calculateViewSize. It stays null for other size values
	 * and for the Context-only constructor.
	 */
	private String templateName;

	private TaskViewListener listener;
	/**
	 * 是否处于可现实区域内
	 */
	private boolean isVisibility = false;

	/**
	 * Null when built with the Context-only constructor, which turns off show and close reporting.
	 */
	private TaskActuator taskActuator;
	private Activity activity;

	private WebView webView;

	/**
	 * The actuator is stored before calculateViewSize builds the child views and picks the
	 * template.
	 */
	public TaskBanner(Activity activity, TaskActuator taskActuator, int size, TaskViewListener listener)
	{
		super(activity);
		this.listener = listener;
		this.activity = activity;
		this.taskActuator = taskActuator;
		saveActuator(taskActuator);
		calculateViewSize(activity, size);
	}

	/**
	 * Builds no child views and sets no template, actuator or listener, so the attach, detach and
	 * visibility hooks only run the framework code.
	 */
	public TaskBanner(Context context)
	{
		super(context);
	}

	/**
	 * 计算 Banner的大小
	 *
	 * @param activity
	 * @param type 1 smartBanner
	 *             2 banner（0 按 2 处理）
	 */
	private void calculateViewSize(Activity activity, int type)
	{
		// Size 0 falls through to the fixed banner, so 0 and 2 both give 320x50 dp. Any value
		// other than 0, 1 or 2 leaves the view unsized, without children and with no template.
		if (type == 0)
		{
			type = 2;
		}
		if (1 == type)
		{
			int bannerHeight = TaskViewUtil.getSmartBannerHeight(activity);
			this.templateName = "smartBanner";
			initView(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
		}
		else if (2 == type)
		{
			int w = DisplayUtil.dpToPx(activity, 320);
			int h = DisplayUtil.dpToPx(activity, 50);
			this.templateName = "banner";
			initView(w, h);
		}
	}

	private void initView(int width, int height)
	{
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
		if (Logger.isEnabled())
		{
			Logger.log("banner size,width:" + width + " height:" + height);
		}
		this.setLayoutParams(layoutParams);

		// The WebView is created once and reused if initView runs again.
		if (webView == null)
		{
			webView = new WebView(this.activity);
		}

		FrameLayout layout = new FrameLayout(activity);
		layout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		// The shared WebViewPresenter is configured with this WebView before it is added to the
		// layout, and applySettings follows initWebView.
		WebViewPresenter.getInstance().initWebView(activity, webView, false, null);
		WebViewPresenter.getInstance().applySettings();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		layout.addView(webView);

		// Added after the WebView, so the FrameLayout draws the mark view on top of it.
		View markView = TaskViewUtil.createMarkView(activity, 0);
		layout.addView(markView);

		this.addView(layout);
	}

	/**
	 * 缓存当前请求
	 *
	 * @param taskActuator
	 */
	private void saveActuator(TaskActuator taskActuator)
	{
		ActuatorPresenter.getInstance().saveActuator("sdk_banner", taskActuator);
	}

	/**
	 * 上报条幅关闭埋点
	 *
	 * @param taskId
	 */
	private void statisticBannerClose(String taskId)
	{
		// A null or empty id is ignored. Close is reported only when the task is still in
		// TaskDataManager's list and not completed, and only then is the global banner id cleared.
		if (!TextUtils.isEmpty(taskId))
		{
			ArrayList<Task> tasks = TaskDataManager.getInstance().getTasks();
			Task task = TaskDataManager.getInstance().findTask(tasks, taskId);
			if (task != null && !TaskViewUtil.isTaskCompleted(task))
			{
				TaskGlobals.currentBannerTaskId = null;
				task.setEnterType("sdk_banner");
				StatisticManager.getInstance().reportClose(task, "banner");
			}
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (Logger.isEnabled())
		{
			Logger.log("banner onAttachedToWindow,executeSingleTask:" + TaskGlobals.executeSingleTask);
		}
		if (listener != null)
		{
			listener.onShow();
		}
		// The show is skipped while a single task is executing, and isVisibility stays false, so
		// detach will not report close either.
		if (taskActuator != null && !TaskGlobals.executeSingleTask)
		{
			isVisibility = true;
			Task task = taskActuator.getTask();
			if (!TaskViewUtil.isTaskExpired(task))
			{
				// If an id is still recorded, close is reported for it before this task's show.
				// This includes an id left by an earlier attach of this same view.
				if (!TextUtils.isEmpty(TaskGlobals.currentBannerTaskId))
				{
					if (Logger.isEnabled())
					{
						Logger.log("onAttachedToWindow close banner");
					}
					statisticBannerClose(TaskGlobals.currentBannerTaskId);
				}
				// Recorded for onDetachedFromWindow and for the next banner that attaches.
				TaskGlobals.currentBannerTaskId = task.getId();
				StatisticManager.getInstance().reportShow(task, "banner");
			}
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (listener != null)
		{
			listener.onClose();
		}
		// Runs only if attach or a VISIBLE change armed the flag. It reads the global id rather
		// than this view's task.
		if (isVisibility)
		{
			this.isVisibility = false;
			TaskPresenter.getInstance().reset(true);

			String bannerTaskId = TaskGlobals.currentBannerTaskId;
			if (Logger.isEnabled())
			{
				Logger.log("onDetachedFromWindow close banner");
			}
			statisticBannerClose(bannerTaskId);
		}
	}


	@Override
	protected void onVisibilityChanged(@NonNull View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		// VISIBLE re-arms close reporting under the same conditions as attach. Only INVISIBLE
		// clears it, so GONE leaves the flag unchanged.
		if (visibility == View.VISIBLE && taskActuator != null && !TaskGlobals.executeSingleTask)
		{
			isVisibility = true;
		}
		else if (visibility == View.INVISIBLE)
		{
			isVisibility = false;
		}
	}

	@Override
	public void showTask()
	{
		TaskPresenter.getInstance().loadTemplate(this.webView, templateName, false);
	}
}
