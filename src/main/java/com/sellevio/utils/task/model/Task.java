package com.sellevio.utils.task.model;

import com.sellevio.utils.plugin.AppInitializer;
import com.sellevio.utils.task.TaskShowLocationType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of the config document's "tasks" array. Its state is kept in the prefs, so a reloaded
 * task stays running or finished.
 */
public class Task {
	public static final int NEW = 0, RUNNING = 1, FINISHED = 2;
	private final JSONObject json;
	private final TaskContent content;
	private final TaskRule rule;
	private int state;
	private String enterType;
	private String showLocationType;

	public Task(JSONObject json) throws JSONException {
		this.json = json;
		content = new TaskContent(json.getJSONObject("content"));
		rule = new TaskRule(json.getJSONObject("rule"));
		state = AppInitializer.prefs.getInt("task_state_" + getId());
	}

	public String getId() {
		return json.optString("id");
	}

	public int getLocation() {
		return json.optInt("location");
	}

	/**
	 * Whether the task shows at this location type ("all" shows everywhere; null asks for any).
	 */
	public boolean showsAt(String locationType) {
		JSONArray show = json.optJSONArray("show");
		for (int i = 0; show != null && i < show.length(); i++) {
			String type = show.optString(i);
			if (locationType == null || type.equals(locationType)
					|| type.equals(TaskShowLocationType.ALL)) {
				return true;
			}
		}
		return false;
	}

	public boolean isEnded() {
		return rule.getEndTime() > 0 && rule.getEndTime() < System.currentTimeMillis();
	}

	public TaskContent getTaskContent() {
		return content;
	}

	public TaskRule getTaskRule() {
		return rule;
	}

	public int getTaskState() {
		return state;
	}

	public void setTaskState(int state) {
		this.state = state;
		AppInitializer.prefs.putInt("task_state_" + getId(), state);
	}

	public String getEnterType() {
		return enterType;
	}

	public void setEnterType(String enterType) {
		this.enterType = enterType;
	}

	public void setShowLocationType(String showLocationType) {
		this.showLocationType = showLocationType;
	}
}
