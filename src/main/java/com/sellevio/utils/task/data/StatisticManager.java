/*
 * Turns task events into JSON objects of string pairs and hands them to StatisticsManager's event
 * queue.
 */
package com.sellevio.utils.task.data;

import com.sellevio.utils.common.Logger;
import com.sellevio.utils.data.statistics.StatisticsManager;
import com.sellevio.utils.task.model.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task events, into the one event queue.
 */
public class StatisticManager {
	private static final StatisticManager instance = new StatisticManager();

	public static StatisticManager getInstance() {
		return instance;
	}

	public void reportShow(Task task, String view) {
		// A task never given an enter type has a null one, and org.json leaves out a key whose
		// value is null.
		send("task_show", "id", task.getId(), "view", view, "enter", task.getEnterType());
	}

	public void reportClose(Task task, String view) {
		send("task_close", "id", task.getId(), "view", view, "enter", task.getEnterType());
	}

	public void reportClick(Task task) {
		send("task_click", "id", task.getId(), "enter", task.getEnterType());
	}

	public void onWindowEvent(String taskLocation) {
		send("task_window", "location", taskLocation);
	}

	/**
	 * The fields alternate key and value, e.g. ("id", "7", "view", "native") gives
	 * {"id":"7","view":"native"}; an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private void send(String event, String... fields) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < fields.length; i += 2) {
				json.put(fields[i], fields[i + 1]);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		// The event is sent even if a put failed, carrying the pairs added before the failure.
		StatisticsManager.getInstance().onEvent(event, json);
	}
}
