package com.sellevio.utils.task.util;

/**
 * The state the task views share.
 */
public class TaskGlobals {
	public static String currentBannerTaskId;
	/**
	 * A task started by a click in a banner, native or interstitial view executes.
	 */
	public static boolean executeSingleTask;
	/**
	 * A task started from a task list or dialog executes.
	 */
	public static boolean taskExecuting;
	public static boolean interstitialCreated;
	public static boolean popShowing;
	public static boolean nativeVisible;
	public static boolean nativeCloseHandled;
	/**
	 * The location whose tasks the native view shows.
	 */
	public static int nativeSource;
}
