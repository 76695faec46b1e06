package com.sellevio.utils.task.model;

import org.json.JSONObject;

/**
 * What a task shows and opens: its "content" object.
 */
public class TaskContent {
	private final JSONObject json;

	public TaskContent(JSONObject json) {
		this.json = json;
	}

	public String getSdkInterStyle() {
		return json.optString("sdkInterStyle");
	}

	public String getSdkNativeStyle() {
		return json.optString("sdkNativeStyle");
	}

	/**
	 * "web" opens the URL in TaskBrowser; any other type opens it as a link.
	 */
	public String getType() {
		return json.optString("type");
	}

	public String getUrl() {
		return json.optString("url");
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
