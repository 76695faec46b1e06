package com.sellevio.utils.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The current activity, the main thread's handler, and one background thread for network work.
 */
public class PluginContext {
	public static Activity currentActivity;
	public static final Handler uiHandler = new Handler(Looper.getMainLooper());
	private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "sellevio-worker");
		t.setDaemon(true);
		return t;
	});

	public static void post(Runnable task) {
		worker.execute(task);
	}
}
