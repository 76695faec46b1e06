/*
 * Extends the ad record with completion tracking for follow and install tasks. hasTaskResult
 * returns true only on the call that first finds the task complete; once result is set, later
 * calls return false. The event flag limits the install report to one, whichever of checkEvent or
 * hasTaskResult sees the install first. All times are in seconds, compared against taskStartTime.
 */
package com.sellevio.utils.adboost.model;

import com.sellevio.utils.common.Logger;
import com.sellevio.utils.common.NetUtils;
import com.sellevio.utils.adboost.service.AdEventReporter;
import com.sellevio.utils.plugin.PluginConfig;

import java.io.Serializable;

public class TaskData extends SelfAdData implements Serializable {
	/**
	 * Hides the inherited adtype, so code in this class reads this field, not the one in
	 * SelfAdData.
	 */
	public String adtype;
	public boolean event;
	public boolean result;

	{
		event = false;
	}

	public void checkEvent() {
		if ("install".equals(tasktype)) {
			// 30 * 24 * 60 * 60 is 2,592,000 seconds. For example, a task started 10 days ago
			// (864,000 seconds) is still inside the window.
			if (System.currentTimeMillis() / 1000 - taskStartTime <= 30 * 24 * 60 * 60) {
				if (NetUtils.isAppInstalled(pkgname)
						|| PluginConfig.pkgWhiteList.contains(pkgname)) {
					try {
						Logger.event("adboost", adtype, page, "install==>"
								+ pkgname);
						if (!event) {
							AdEventReporter.report(adtype, page, "install",
									this);
							event = true;
						}
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
		}
	}

	public boolean hasTaskResult() {
		boolean completedNow = true;
		if (result) {
			completedNow = false;
		} else {
			long curTime = System.currentTimeMillis() / 1000;
			if ("follow".equals(tasktype)) {
				// For example, with duration 60, a start of 1000 and now 1061, 61 >= 60 completes
				// the task; this call returns true and the next returns false.
				if (curTime - taskStartTime >= duration) {
					result = true;
				}
			} else if ("install".equals(tasktype)) {
				if (curTime - taskStartTime <= 30 * 24 * 60 * 60) {
					if (NetUtils.isAppInstalled(pkgname)
							|| PluginConfig.pkgWhiteList.contains(pkgname)) {
						try {
							Logger.event("adboost", adtype, page,
									"install==>" + pkgname);
							if (!event) {
								AdEventReporter.report(adtype, page, "install",
										this);
								event = true;
							}
							// Reached only if the report did not throw; on an exception result
							// stays false and a later call retries.
							result = true;
						} catch (Exception e) {
							Logger.error(e);
						}
					}
				}
			}
			completedNow = result;
		}
		return completedNow;
	}
}
