/*
 * Static helpers the task views share: they size a banner to the screen, build the ad label, read
 * a task's state and rule, check orientation, and tear down or prepare web views and their window.
 * None of the methods keeps state.
 */
package com.sellevio.utils.task.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sellevio.utils.R;
import com.sellevio.utils.common.DisplayUtil;
import com.sellevio.utils.task.model.Task;
import com.sellevio.utils.task.model.TaskRule;

public class TaskViewUtil {
	/**
	 * The smart banner's height: 32, 50 or 90 dp by the screen's height.
	 */
	public static int getSmartBannerHeight(Activity activity) {
		// screenHeightDp is in dp, so the bands compare dp, and the bounds are inclusive: a 400 dp
		// screen gets 32, a 401 or 720 dp screen gets 50, and a 721 dp screen gets 90, each then
		// converted to pixels.
		int height = activity.getResources().getConfiguration().screenHeightDp;
		return DisplayUtil.dpToPx(activity, height <= 400 ? 32 : height <= 720 ? 50 : 90);
	}

	/**
	 * The "Ad" label over a task view; size 1 (a fixed-size view) gets larger text than 0.
	 */
	public static View createMarkView(Activity activity, int size) {
		TextView mark = new TextView(activity);
		mark.setText(R.string.sellevio_task_adLabel);
		// Size 0 gives 10 sp and size 1 gives 12 sp, since the one-argument setTextSize takes sp.
		mark.setTextSize(10 + 2 * size);
		mark.setTextColor(activity.getResources().getColor(R.color.sellevio_task_adlabel));
		mark.setBackgroundResource(R.drawable.sellevio_task_adlabel_bg);
		mark.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
		return mark;
	}

	public static boolean isTaskCompleted(Task task) {
		return task.getTaskState() == Task.FINISHED;
	}

	/**
	 * No longer offered: started, finished or past its end.
	 */
	public static boolean isTaskExpired(Task task) {
		// A FINISHED task counts as both completed and expired, while a NEW task counts as expired
		// only once isEnded returns true.
		return task.getTaskState() != Task.NEW || task.isEnded();
	}

	public static TaskRule getTaskRule(Task task) {
		return task.getTaskRule();
	}

	public static boolean isLandscape(Activity activity) {
		return activity.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
	}

	public static void destroyWebView(WebView webView) {
		// The view is detached from its parent before destroy, so no layout keeps holding a
		// destroyed WebView.
		if (webView.getParent() != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView.destroy();
	}

	public static void initBrowserWindow(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}
}
