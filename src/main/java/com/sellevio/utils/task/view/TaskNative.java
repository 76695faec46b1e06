/*
 * Embeds a task as a native block: a WebView with a mark view on top, 320x250 dp on phones and
 * 640x500 dp on tablets, with the template chosen from the native style and the rule. The actuator
 * is registered under "sdk_native". countShow and countClose pair each show report with at most
 * one NativeManager.onClose call on detach. When the window becomes visible again and the current
 * task has expired, reloadNative asks TaskPresenter for the next task and rebuilds the WebView.
 * The view reads and writes TaskGlobals.nativeVisible and nativeCloseHandled and passes
 * TaskGlobals.nativeSource when fetching tasks.
 */
package com.sellevio.utils.task.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevio.utils.R;
import com.sellevio.utils.common.DisplayUtil;
import com.sellevio.utils.common.Logger;
import com.sellevio.utils.task.TaskViewListener;
import com.sellevio.utils.task.actuator.TaskActuator;
import com.sellevio.utils.task.actuator.TaskActuatorFactory;
import com.sellevio.utils.task.controller.NativeManager;
import com.sellevio.utils.task.data.StatisticManager;
import com.sellevio.utils.task.model.Task;
import com.sellevio.utils.task.model.TaskRule;
import com.sellevio.utils.task.presenter.ActuatorPresenter;
import com.sellevio.utils.task.presenter.TaskPresenter;
import com.sellevio.utils.task.presenter.WebViewPresenter;
import com.sellevio.utils.task.util.TaskGlobals;
import com.sellevio.utils.task.util.TaskViewUtil;

import java.io.Serializable;

/**
 * 原生样式
 * 1. 默认样式：按配置决定是否显示规则
 * 2. photo：自定义图
 * 窗口重新可见时，若当前任务已失效则加载新的任务
 */
public class TaskNative extends RelativeLayout implements TaskView, Serializable
{
	/**
	 * Null for the Context-only constructor, which makes reloadNative do nothing.
	 */
	private Activity activity;
	private WebView webView;
	private String templateName;
	private TaskViewListener mListener;
	private TaskActuator taskActuator;
	/**
	 * True once a show has been reported for the current task. It is cleared before reloading an
	 * expired task so the new task gets its own show.
	 */
	private boolean countShow = false;
	/**
	 * Set by the first detach after a show, so a second detach does not call NativeManager.onClose
	 * again. It is cleared whenever a show is reported.
	 */
	private boolean countClose = false;//在执行了关闭动作后，关闭动作上报应该处于未开启状态

	/**
	 * The views are built before the template is chosen. The template is only read later, by
	 * showTask.
	 */
	public TaskNative(Activity activity, Task task, TaskActuator taskActuator, TaskViewListener listener)
	{
		super(activity);
		this.activity = activity;
		this.taskActuator = taskActuator;
		this.mListener = listener;
		saveActuator(taskActuator);
		calculateViewSize(activity);
		matchNativeTemplateName(task);
	}

	public TaskNative(Context context)
	{
		super(context);
	}

	private void calculateViewSize(Activity activity)
	{
		// These are dp values, for example 640x500 dp on a tablet, converted to pixels before
		// initView.
		int width = 320;
		int height = 250;
		if (DisplayUtil.isTablet(getContext()))
		{
			width = 640;
			height = 500;
		}
		initView(DisplayUtil.dpToPx(activity, width), DisplayUtil.dpToPx(activity, height));
	}

	private void initView(int width, int height)
	{
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		this.setLayoutParams(lp);
		if (webView == null)
		{
			webView = new WebView(getContext());
		}
		WebViewPresenter.getInstance().initWebView(activity, webView, false, null);
		WebViewPresenter.getInstance().applySettings();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		webView.setBackgroundColor(Color.TRANSPARENT);
		FrameLayout layout = new FrameLayout(activity);
		layout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		layout.addView(webView);
		View markView = TaskViewUtil.createMarkView(activity, 0);
		layout.addView(markView);
		if (Logger.isEnabled())
		{
			Logger.log(" native add webView");
		}
		addView(layout);
	}

	/**
	 * 根据原生样式匹配模板名称，默认样式下按规则配置区分
	 *
	 * @param task
	 */
	private void matchNativeTemplateName(Task task)
	{
		// A null or empty style becomes "default". A style other than "photo" or "default", or
		// "default" with no rule, leaves templateName unchanged, which is null at first or the
		// previous task's template during a reload.
		String sdkNativeStyle = task.getTaskContent().getSdkNativeStyle();
		if (TextUtils.isEmpty(sdkNativeStyle))
		{
			sdkNativeStyle = "default";
		}

		if ("photo".equals(sdkNativeStyle))
		{
			this.templateName = "nativeHasResource";
		}
		else if ("default".equals(sdkNativeStyle))
		{
			TaskRule rule = TaskViewUtil.getTaskRule(task);
			if (rule != null)
			{
				if (rule.isShowRule())
				{
					this.templateName = "nativeRule";
				}
				else
				{
					this.templateName = "nativeDesc";
				}
			}
		}
	}

	/**
	 * 加载一个满足当前条件的新的任务
	 */
	private void reloadNative()
	{
		if (activity != null)
		{
			// The presenter is reset before the next task is fetched with nativeSource and the
			// "sdk_native" location.
			TaskPresenter.getInstance().reset(true);
			Task task = TaskPresenter.getInstance().nextTask(false, TaskGlobals.nativeSource, "sdk_native");
			// With no next task, the old WebView and actuator stay in place.
			if (task != null)
			{
				// Removes the frame wrapping the old WebView. Nulling the field makes initView
				// create a fresh WebView and add a new frame.
				removeView((View) webView.getParent());
				TaskViewUtil.destroyWebView(webView);
				webView = null;
				if (Logger.isEnabled())
				{
					Logger.log("new native,taskId:" + task.getId() + " state:" + task.getTaskState());
				}
				TaskActuator newActuator = TaskActuatorFactory.create(task);

				if (newActuator != null)
				{
					task.setEnterType("sdk_native");
					newActuator.setTask(task);
					task.setShowLocationType("sdk_native");

					taskActuator = newActuator;
					saveActuator(newActuator);
					calculateViewSize(activity);
					matchNativeTemplateName(task);
					showTask();
					// onWindowVisibilityChanged clears countShow before reloading, so a reloaded
					// task normally reports a show. That show also re-arms close handling and
					// clears nativeCloseHandled.
					if (!countShow)
					{
						countShow = true;
						countClose = false;
						TaskGlobals.nativeCloseHandled = false;
						StatisticManager.getInstance().reportShow(task, "native");
					}
				}
			}
			else
			{
				if (Logger.isEnabled())
				{
					Logger.log("task == null");
				}
			}
		}
	}

	private void saveActuator(TaskActuator actuator)
	{
		ActuatorPresenter.getInstance().saveActuator("sdk_native", actuator);
	}

	/**
	 * Builds an 18 dp square label with 10 sp text, placed at the bottom of a FrameLayout.
	 */
	public TextView getAdLabel(Activity activity)
	{
		TextView textView = new TextView(activity);
		textView.setGravity(Gravity.CENTER);
		textView.setText(R.string.sellevio_task_adLabel);
		int size = DisplayUtil.dpToPx(activity, 18);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
		lp.gravity = Gravity.BOTTOM;
		textView.setLayoutParams(lp);
		textView.setTextSize(10);
		textView.setTextColor(getResources().getColor(R.color.sellevio_task_adlabel));
		textView.setBackgroundResource(R.drawable.sellevio_task_adlabel_bg);
		return textView;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		TaskGlobals.nativeVisible = true;
		if (mListener != null)
		{
			mListener.onShow();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		TaskGlobals.nativeVisible = false;
		// The presenter is reset on every detach, whether or not a show was reported.
		TaskPresenter.getInstance().reset(true);
		// If nativeCloseHandled was already set, this detach skips NativeManager.onClose and only
		// clears the flag. Either way, close is handled at most once per reported show.
		if (!countClose && countShow)
		{
			countClose = true;
			if (!TaskGlobals.nativeCloseHandled)
			{
				NativeManager.getInstance().onClose();
			}
			else
			{
				TaskGlobals.nativeCloseHandled = false;
			}
		}
		if (mListener != null)
		{
			mListener.onClose();
		}
	}

	@Override
	protected void onVisibilityChanged(@NonNull View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		// Only VISIBLE sets the flag. Other visibility values leave it unchanged, and only detach
		// clears it.
		if (visibility == View.VISIBLE)
		{
			TaskGlobals.nativeVisible = true;
		}
	}

	/**
	 * 窗口重新可见时检查当前任务，失效则重新加载
	 *
	 * @param visibility
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
		// When the window is visible, an expired task triggers a reload. Otherwise a task whose
		// show is not yet counted is reported once, as on the first display after construction.
		if (visibility == View.VISIBLE)
		{
			if (taskActuator != null)
			{
				Task task = taskActuator.getTask();
				if (task != null)
				{
					if (TaskViewUtil.isTaskExpired(task))
					{
						if (Logger.isEnabled())
						{
							Logger.log("reload native task");
						}
						countShow = false;
						reloadNative();
					}
					else
					{
						if (!countShow)
						{
							countShow = true;
							countClose = false;
							StatisticManager.getInstance().reportShow(task, "native");
						}
					}
				}
			}
		}
	}

	@Override
	public void showTask()
	{
		TaskPresenter.getInstance().loadTemplate(this.webView, templateName, false);
	}
}
