/*
 * Queues JSON events, each a copy of the given fields plus "event" and "time". While the network
 * is up, it posts the whole queue with the common fields to the server's "event" endpoint, on
 * PluginContext's worker. A failed post puts the batch back at the front, so order holds for the
 * next try. The instance lock guards the queue, but the post runs outside it.
 */
package com.sellevio.utils.data.statistics;

import com.sellevio.utils.common.Logger;
import com.sellevio.utils.common.NetUtils;
import com.sellevio.utils.plugin.PluginConfig;
import com.sellevio.utils.plugin.PluginContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The one event queue. Events are posted to the server while the network is up; what fails to go
 * out stays queued for the next flush.
 */
public class StatisticsManager {
	private static final StatisticsManager instance = new StatisticsManager();
	private final List<JSONObject> queue = new ArrayList<JSONObject>();
	private JSONObject common = new JSONObject();

	public static StatisticsManager getInstance() {
		return instance;
	}

	public void setCommon(JSONObject common) {
		this.common = common;
	}

	public void onEvent(String event, JSONObject fields) {
		try {
			// Copying through toString keeps later changes to the caller's object out of the
			// queue.
			JSONObject record = fields == null ? new JSONObject() : new JSONObject(fields.toString());
			record.put("event", event);
			record.put("time", System.currentTimeMillis());
			synchronized (this) {
				queue.add(record);
			}
		} catch (JSONException ex) {
			Logger.error(ex);
			return;
		}
		if (NetUtils.isNetworkAvailable()) {
			onNetworkAvailable();
		}
	}

	public void onNetworkAvailable() {
		PluginContext.post(this::send);
	}

	public synchronized int pendingCount() {
		return queue.size();
	}

	private void send() {
		List<JSONObject> batch;
		synchronized (this) {
			if (queue.isEmpty()) {
				return;
			}
			// Copying and clearing under the lock lets new events queue while the post runs.
			batch = new ArrayList<JSONObject>(queue);
			queue.clear();
		}
		try {
			JSONObject body = new JSONObject();
			body.put("common", common);
			body.put("events", new JSONArray(batch));
			NetUtils.post(PluginConfig.buildUrl(PluginConfig.serverUrl, "event"), body.toString());
		} catch (Exception e) {
			Logger.error("events not sent", e);
			synchronized (this) {
				// Index 0 puts the failed batch ahead of events added meanwhile.
				queue.addAll(0, batch);
			}
		}
	}
}
