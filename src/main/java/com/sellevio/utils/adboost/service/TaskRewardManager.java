package com.sellevio.utils.adboost.service;

import com.sellevio.utils.adboost.SelfAgent;
import com.sellevio.utils.adboost.model.TaskData;
import com.sellevio.utils.common.Logger;
import com.sellevio.utils.plugin.ActiveListener;
import com.sellevio.utils.plugin.AppInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The started offer tasks, kept in the app's files, and their rewards.
 */
public class TaskRewardManager {
	private static final List<TaskData> tasks = new ArrayList<>();

	private static File file() {
		return new File(AppInitializer.appContext.getFilesDir(), "adboost_tasks");
	}

	@SuppressWarnings("unchecked")
	public static synchronized void init() {
		tasks.clear();
		if (file().exists()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file()))) {
				tasks.addAll((List<TaskData>) in.readObject());
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	private static void save() {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()))) {
			out.writeObject(new ArrayList<>(tasks));
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public static synchronized void add(TaskData task) {
		tasks.add(task);
		save();
	}

	public static synchronized boolean started(String pkgName) {
		for (TaskData task : tasks) {
			if (pkgName.equals(task.pkgname)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reports the installs of started tasks (once each).
	 */
	public static synchronized void check() {
		for (TaskData task : tasks) {
			task.checkEvent();
		}
		save();
	}

	/**
	 * Pays the coins of tasks done since the last reward to the listener, or to the one set on
	 * SelfAgent; with neither, the tasks wait.
	 */
	public static synchronized void reward(ActiveListener listener) {
		ActiveListener l = listener != null ? listener : SelfAgent.activeListener;
		if (l == null) {
			return;
		}
		int coins = 0;
		for (TaskData task : tasks) {
			if (task.hasTaskResult()) {
				coins += task.coins;
			}
		}
		if (coins > 0) {
			save();
			l.onReward(AppInitializer.appContext, coins);
		}
	}
}
