/*
 * Shows a task as a dialog: a WebView with a close button and a mark view, centred in a full-size
 * container. The constructor registers the actuator under "sdk_inter" and sets
 * TaskGlobals.interstitialCreated. Only when the task has a rule does it pick the template and
 * size from the interstitial style and rule, build the views and install the dismiss listener.
 * showTask loads the template, shows the dialog and reports the show. Dismissing clears
 * TaskGlobals.popShowing, resets TaskPresenter, reports close unless a task is executing, and
 * notifies InterstitialManager. recycle releases the views after use.
 */
package com.sellevio.utils.task.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellevio.utils.R;
import com.sellevio.utils.common.DisplayUtil;
import com.sellevio.utils.common.Logger;
import com.sellevio.utils.task.TaskViewListener;
import com.sellevio.utils.task.actuator.TaskActuator;
import com.sellevio.utils.task.controller.InterstitialManager;
import com.sellevio.utils.task.data.StatisticManager;
import com.sellevio.utils.task.model.Task;
import com.sellevio.utils.task.model.TaskContent;
import com.sellevio.utils.task.model.TaskRule;
import com.sellevio.utils.task.presenter.ActuatorPresenter;
import com.sellevio.utils.task.presenter.TaskPresenter;
import com.sellevio.utils.task.presenter.WebViewPresenter;
import com.sellevio.utils.task.util.TaskGlobals;
import com.sellevio.utils.task.util.TaskViewUtil;

/**
 * 插屏弹窗的样式
 * <p>
 * 1. 默认样式：图 + 描述，按配置决定是否显示规则
 * <p>
 * 2. photo：自定义图，平板上为固定尺寸，手机上铺满屏幕
 * <p>
 * 3. photo_text：正方形图文样式，尺寸规则同 photo
 */
public class TaskInterstitial extends Dialog implements View.OnClickListener, TaskView
{

	/**
	 * Chosen by matchTemplateName from the style and the rule. It stays null when the task has no
	 * rule.
	 */
	private String templateName;

	private ImageView ivClose;

	private WebView webView;
	/**
	 * Set to null by the dismiss listener, so a later showTask reports no show and a later dismiss
	 * reports no close.
	 */
	TaskActuator taskActuator;

	private RelativeLayout container;
	private TaskViewListener viewListener;


	public TaskInterstitial(@NonNull Context context)
	{
		super(context);
	}

	public TaskInterstitial(@NonNull Context context, int themeResId)
	{
		super(context, themeResId);
	}

	public TaskInterstitial(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
	}

	/**
	 * When TaskViewUtil returns no rule, the dialog gets no template, no size, no content view
	 * from this class and no dismiss listener. interstitialCreated is still set.
	 */
	public TaskInterstitial(Activity activity, int themeResId, Task task, TaskActuator taskActuator, TaskViewListener viewListener)
	{
		super(activity, themeResId);
		this.taskActuator = taskActuator;
		this.viewListener = viewListener;
		saveActuator(taskActuator);
		TaskGlobals.interstitialCreated = true;
		TaskContent taskContent = task.getTaskContent();
		TaskRule rule = TaskViewUtil.getTaskRule(task);
		if (rule != null)
		{
			matchTemplateName(taskContent, rule);
			calculateViewSize(activity, taskContent, rule.isShowRule());
			setOnDismissListener(getOnDismissListener());
		}
	}

	/**
	 * 计算 Interstitial的宽高
	 * photo 类样式在手机上把弹窗大小扩展到整个屏幕
	 */
	private void calculateViewSize(Activity activity, TaskContent taskContent, boolean hasRuleData)
	{
		// These are dp values. With a rule, the base size is 254 wide by 452 tall and is swapped
		// to 452 wide by 254 tall in portrait. Without a rule it is 320 wide by 250 tall in any
		// orientation.
		int adHeight = hasRuleData ? 452 : 250;
		int adWidth = hasRuleData ? 254 : 320;
		if (hasRuleData && !TaskViewUtil.isLandscape(activity))
		{
			//竖屏
			adHeight = 254;
			adWidth = 452;
		}
		String sdkInterStyle = taskContent.getSdkInterStyle();
		// The photo styles override the sizes above. A tablet in landscape gets 480 wide by 854
		// tall and a tablet in portrait gets 854 wide by 480 tall. A phone fills the parent in
		// both directions.
		if ("photo".equals(sdkInterStyle) || "photo_text".equals(sdkInterStyle))
		{
			if (DisplayUtil.isTablet(activity))
			{
				if (TaskViewUtil.isLandscape(activity))
				{
					//横屏
					adHeight = 854;
					adWidth = 480;
				}
				else
				{
					adHeight = 480;
					adWidth = 854;
				}
			}
			else
			{
				//铺满屏幕
				adWidth = ViewGroup.LayoutParams.MATCH_PARENT;
				adHeight = ViewGroup.LayoutParams.MATCH_PARENT;
			}
		}

		// MATCH_PARENT is passed through unchanged; only real dp values are converted.
		int height = adHeight == ViewGroup.LayoutParams.MATCH_PARENT ? adHeight : DisplayUtil.dpToPx(activity, adHeight);
		int width = adWidth == ViewGroup.LayoutParams.MATCH_PARENT ? adWidth : DisplayUtil.dpToPx(activity, adWidth);
		initView(activity, width, height, hasRuleData);
	}

	private DialogInterface.OnDismissListener getOnDismissListener()
	{
		// Covers every dismiss, whether from the close button or from the dialog's own cancel
		// handling.
		return new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (Logger.isEnabled())
				{
					Logger.log("Task_PeiQiPig pop window dismiss,execute:" + TaskGlobals.executeSingleTask);
				}
				TaskGlobals.popShowing = false;
				TaskPresenter.getInstance().reset(false);
				if (taskActuator != null)
				{
					Task task = taskActuator.getTask();
					// A dismiss during single-task execution or while a task is executing is not
					// counted as a close.
					if (!TaskGlobals.executeSingleTask && !TaskGlobals.taskExecuting)
					{
						StatisticManager.getInstance().reportClose(task, "sdk_inter");
					}
					taskActuator = null;
				}
				InterstitialManager.getInstance().onDismiss();
			}
		};
	}

	/**
	 * Consumes only ACTION_MOVE, so the WebView cannot be scrolled or dragged while down and up
	 * events, and therefore taps, still reach it.
	 */
	private View.OnTouchListener getOnTouchListener()
	{
		return new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					return true;
				}
				return false;
			}
		};
	}

	private void initView(Activity activity, int width, int height, boolean hasRuleData)
	{
		// Reused if already built. initView adds a new frame to it on each call.
		if (container == null)
		{
			container = new RelativeLayout(activity);
		}
		RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		containerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.setLayoutParams(containerLp);

		FrameLayout layout = new FrameLayout(activity);
		if (Logger.isEnabled())
		{
			Logger.log("interstitial width:" + width + " height:" + height);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		layout.setLayoutParams(lp);
		layout.setBackgroundColor(Color.TRANSPARENT);
		// lp is the same object already set on the layout, so the rule added here still centres
		// the frame in the container.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		if (webView == null)
		{
			webView = new WebView(activity);
		}
		WebViewPresenter.getInstance().initWebView(activity, webView, false, null);
		WebViewPresenter.getInstance().applySettings();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setOnTouchListener(getOnTouchListener());
		layout.addView(webView);
		if (ivClose == null)
		{
			ivClose = new ImageView(activity);
		}
		FrameLayout.LayoutParams close_lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The close button sits at the top end with 8 dp margins, and its clicks go to onClick.
		ivClose.setOnClickListener(this);
		close_lp.gravity = Gravity.END;
		int margin = DisplayUtil.dpToPx(activity, 8);
		close_lp.setMargins(0, margin, margin, 0);
		ivClose.setLayoutParams(close_lp);
		if (hasRuleData && TaskViewUtil.isLandscape(activity))
		{
			ivClose.setImageResource(R.mipmap.sellevio_task_close);
		}
		else
		{
			ivClose.setImageResource(R.mipmap.sellevio_task_close);
		}
		layout.addView(ivClose);
		// Full-screen layouts pass 0 to createMarkView and fixed-size ones pass 1. For example, a
		// phone photo style gives 0, and a tablet gives 1.
		int size = width == ViewGroup.LayoutParams.MATCH_PARENT || height == ViewGroup.LayoutParams.MATCH_PARENT ? 0 : 1;
		View markView = TaskViewUtil.createMarkView(activity, size);
		layout.addView(markView);
		container.addView(layout);
		setContentView(container);
	}

	/**
	 * 根据插屏样式匹配模板名称
	 *
	 * @param taskContent
	 * @param rule
	 */
	private void matchTemplateName(TaskContent taskContent, TaskRule rule)
	{
		// A null or unknown style falls to the rule check, where a shown rule gives "interstitial"
		// and anything else gives "interstitialDesc".
		String sdkInterStyle = taskContent.getSdkInterStyle();
		if ("photo".equals(sdkInterStyle))
		{
			this.templateName = "interstitialHasResource";
		}
		else if ("photo_text".equals(sdkInterStyle))
		{
			this.templateName = "squareAds";
		}
		else
		{
			if (rule != null && rule.isShowRule())
			{
				this.templateName = "interstitial";
			}
			else
			{
				this.templateName = "interstitialDesc";
			}
		}
	}

	/**
	 * 缓存当前执行器
	 */
	private void saveActuator(TaskActuator taskActuator)
	{
		ActuatorPresenter.getInstance().saveActuator("sdk_inter", taskActuator);
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (viewListener != null)
		{
			viewListener.onShow();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the close button dismisses the dialog. Other clicks are ignored.
		if (v == null) return;
		if (v == ivClose)
		{
			dismiss();
		}
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (viewListener != null)
		{
			viewListener.onClose();
		}
	}

	/**
	 * Removes the views, destroys the WebView and drops the template, listener and close button.
	 * The actuator is left as it is.
	 */
	public void recycle()
	{
		if (container != null)
		{
			container.removeAllViews();
			container = null;
		}
		if (webView != null)
		{
			TaskViewUtil.destroyWebView(webView);
			webView = null;
		}
		if (!TextUtils.isEmpty(templateName))
		{
			templateName = null;
		}

		if (viewListener != null)
		{
			viewListener = null;
		}

		if (ivClose != null)
		{
			ivClose = null;
		}
	}

	@Override
	public void showTask()
	{
		// The template is loaded before show(), and the show is reported only when an actuator is
		// still held.
		TaskPresenter.getInstance().loadTemplate(webView, this.templateName, false);
		show();
		if (taskActuator != null)
		{
			Task task = taskActuator.getTask();
			StatisticManager.getInstance().reportShow(task, "interstitial");
		}
	}
}
