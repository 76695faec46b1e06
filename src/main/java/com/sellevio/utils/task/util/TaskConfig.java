/*
 * Static settings shared by the task views: reward wording and count, coin rate, header content,
 * and flags for which task windows are open. Remind dialogs and coin display start on, and
 * coinCurrency starts at 1.
 */
package com.sellevio.utils.task.util;

/**
 * What the app sets for tasks and rewards, and which task windows show.
 */
public class TaskConfig {
	public static boolean showingDetail;
	public static boolean showingBannerRule;
	public static boolean executingBannerRule;
	public static boolean showingTaskList;
	public static boolean openRemindDialog = true;
	public static boolean showCoins = true;
	public static long lastShowTime;
	public static float coinCurrency = 1;
	public static float money;
	public static String coinUnit = "";
	public static String rewardsName = "";
	public static String rewardsIcon;
	public static String thanksInfo = "";
	public static int rewardsCount;
	public static String headText;
	public static String headImage;
	public static String headTips;
}
