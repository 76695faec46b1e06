package com.sellevio.utils.task.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.sellevio.utils.plugin.PluginConfig;
import com.sellevio.utils.plugin.PluginContext;
import com.sellevio.utils.task.TaskShowLocationType;
import com.sellevio.utils.task.actuator.TaskActuator;
import com.sellevio.utils.task.actuator.TaskActuatorFactory;
import com.sellevio.utils.task.controller.InterstitialManager;
import com.sellevio.utils.task.controller.TaskDataManager;
import com.sellevio.utils.task.model.Task;
import com.sellevio.utils.task.util.TaskConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class WebViewPresenter {
	private static final WebViewPresenter instance = new WebViewPresenter();
	private WebView webView;

	public static WebViewPresenter getInstance() {
		return instance;
	}

	/**
	 * Readies a WebView. The SDK's own pages (not external) get the bridge their script calls,
	 * "sellevio", with the tasks a list page shows.
	 */
	public void initWebView(Activity activity, WebView webView, boolean external,
			ArrayList<Task> tasks) {
		this.webView = webView;
		if (!external) {
			webView.addJavascriptInterface(new Bridge(activity, tasks), "sellevio");
		}
	}

	/**
	 * Turns on JavaScript in the WebView readied last.
	 */
	public void applySettings() {
		webView.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * A task as its page shows it: the content with image URLs, the rule, the reward text.
	 */
	private static JSONObject pageData(Task task) throws JSONException {
		JSONObject data = new JSONObject(task.getTaskContent().toString());
		data.put("id", task.getId());
		data.put("icon", image(data.optString("icon")));
		data.put("image", image(data.optString("image")));
		data.put("ricon", image(TaskConfig.rewardsIcon));
		if (task.getTaskRule().isShowRule()) {
			data.put("rule", task.getTaskRule().getText());
		}
		String btn = "+" + TaskConfig.rewardsCount + " " + TaskConfig.rewardsName;
		if (TaskConfig.showCoins && TaskConfig.money > 0) {
			btn += String.format(Locale.US, " (%s%.2f)", TaskConfig.coinUnit,
					TaskConfig.money * TaskConfig.coinCurrency);
		}
		return data.put("btn", btn);
	}

	private static String image(String name) {
		return TextUtils.isEmpty(name) ? null : PluginConfig.buildUrl(PluginConfig.imageHost, name);
	}

	/**
	 * What a page's script calls (on the WebView's thread; starts go to the main thread).
	 */
	public static class Bridge {
		private final Activity activity;
		private final ArrayList<Task> tasks;

		Bridge(Activity activity, ArrayList<Task> tasks) {
			this.activity = activity;
			this.tasks = tasks;
		}

		/**
		 * The task of the view of this enter type.
		 */
		@JavascriptInterface
		public String getTask(String enterType) throws JSONException {
			return pageData(ActuatorPresenter.getInstance().getActuator(enterType).getTask())
					.toString();
		}

		/**
		 * A list page's head and tasks.
		 */
		@JavascriptInterface
		public String getTasks() throws JSONException {
			JSONArray list = new JSONArray();
			for (Task task : tasks) {
				list.put(pageData(task));
			}
			JSONObject head = new JSONObject().put("text", TaskConfig.headText)
					.put("image", image(TaskConfig.headImage)).put("tips", TaskConfig.headTips);
			return new JSONObject().put("head", head).put("tasks", list).toString();
		}

		/**
		 * A click in a view's page; a banner's task whose rule shows opens the rule first.
		 */
		@JavascriptInterface
		public void click(final String enterType) {
			PluginContext.uiHandler.post(() -> {
				TaskActuator actuator = ActuatorPresenter.getInstance().getActuator(enterType);
				Task task = actuator.getTask();
				if (TaskShowLocationType.SDK_BANNER.equals(enterType)
						&& task.getTaskRule().isShowRule()) {
					InterstitialManager.getInstance().showDialog(activity, null, null, enterType,
							new ArrayList<Task>(Arrays.asList(task)));
				} else {
					ActuatorPresenter.getInstance().start(activity, actuator, true);
				}
			});
		}

		/**
		 * A click on a task of a list page.
		 */
		@JavascriptInterface
		public void clickTask(final String id) {
			PluginContext.uiHandler.post(() -> {
				Task task = TaskDataManager.getInstance().findTask(tasks, id);
				TaskActuator actuator = TaskActuatorFactory.create(task);
				if (actuator != null) {
					actuator.setTask(task);
					ActuatorPresenter.getInstance().start(activity, actuator, false);
				}
			});
		}
	}
}
