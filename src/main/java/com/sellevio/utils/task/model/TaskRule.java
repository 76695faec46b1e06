package com.sellevio.utils.task.model;

import org.json.JSONObject;

/**
 * How a task is offered: its "rule" object.
 */
public class TaskRule {
	private final JSONObject json;

	public TaskRule(JSONObject json) {
		this.json = json;
	}

	/**
	 * Whether the views show the rule text.
	 */
	public boolean isShowRule() {
		return json.optBoolean("show");
	}

	public String getText() {
		return json.optString("text");
	}

	/**
	 * When the offer ends (ms since 1970); 0 for never.
	 */
	public long getEndTime() {
		return json.optLong("end");
	}
}
