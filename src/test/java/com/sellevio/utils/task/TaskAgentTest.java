/*
 * Drives the task agent end to end under Robolectric. Before each test, a fresh AdServer serves
 * DOC, PluginConfig is pointed at it, tasks are loaded into an activity whose content is the
 * RelativeLayout box, and the agent is resumed; after each test, the agent is destroyed and the
 * server stopped. Views are inspected through their WebView: the last loaded URL and the
 * JavaScript bridge registered as "sellevio". Reported events are counted from what the server
 * received. Task loads and event sends run as background posts, so checks go through await or
 * count, which drain both the main looper and PluginContext's queue first.
 */
package com.sellevio.utils.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellevio.server.AdServer;
import com.sellevio.utils.common.DisplayUtil;
import com.sellevio.utils.plugin.PluginConfig;
import com.sellevio.utils.plugin.PluginContext;
import com.sellevio.utils.task.controller.TaskDataManager;
import com.sellevio.utils.task.data.TaskConfigCache;
import com.sellevio.utils.task.model.Task;
import com.sellevio.utils.task.presenter.WebViewPresenter;
import com.sellevio.utils.task.util.TaskConfig;
import com.sellevio.utils.task.util.TaskGlobals;
import com.sellevio.utils.task.view.TaskBanner;
import com.sellevio.utils.task.view.TaskBrowser;
import com.sellevio.utils.task.view.TaskInterstitial;
import com.sellevio.utils.task.view.TaskNative;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskAgentTest {
	/**
	 * Four tasks are served. b1 is a web task at location 1 shown everywhere. n2 is at location 1
	 * only for sdk_native and sdk_inter, with photo styles. old carries an end rule that the tests
	 * expect to leave it unloaded. p5 sits at location 5 only for popwindow. Single quotes are
	 * swapped for double so the JSON needs no escaping.
	 */
	static final String DOC = ("{'config':{'taskSwitch':1},'tasks':["
			+ "{'id':'b1','location':1,'show':['all'],'content':{'title':'B1','type':'web','url':'http://localhost/offer'},'rule':{}},"
			+ "{'id':'n2','location':1,'show':['sdk_native','sdk_inter'],'content':{'url':'market://details?id=x',"
			+ "'sdkNativeStyle':'photo','sdkInterStyle':'photo'},'rule':{'show':true}},"
			+ "{'id':'old','location':1,'show':['all'],'content':{'url':'u'},'rule':{'end':1}},"
			+ "{'id':'p5','location':5,'show':['popwindow'],'content':{'url':'u'},'rule':{}}]}").replace('\'', '"');
	AdServer server;
	ActivityController<Activity> controller;
	Activity activity;
	RelativeLayout box;
	/**
	 * These are bumped only through listener, and each test hands listener to just its first view,
	 * so the expected totals are 1 and 1.
	 */
	int shows, closes;
	TaskViewListener listener = new TaskViewListener() {
		public void onShow() { shows++; }
		public void onClose() { closes++; }
	};

	@Before
	public void setUp() throws Exception {
		server = new AdServer(0, DOC, new File("."));
		server.start();
		// Icon paths given to the agent are resolved under this host, e.g. "c.png" becomes
		// server.url() + "/img/c.png".
		PluginConfig.serverUrl = server.url();
		PluginConfig.imageHost = server.url() + "/img";
		activity = (controller = Robolectric.buildActivity(Activity.class).setup()).get();
		activity.setContentView(box = new RelativeLayout(activity));
		// The load runs in the background; await lets it land before selfOnResume, so every test
		// starts with tasks present.
		TaskAgent.initData(activity);
		await();
		TaskAgent.selfOnResume(activity);
	}

	@After
	public void tearDown() throws Exception {
		// Waits first so event sends still queued reach the server before it stops.
		await();
		TaskAgent.onDestroy(activity);
		controller.destroy();
		server.stop();
	}

	@Test
	public void initDataLoadsAndChecksAnswerByLocationAndShowingViews() throws Exception {
		assertTrue(TaskAgent.hasBannerTaskData());
		assertTrue(TaskAgent.hasInterstitialTaskData());
		// p5 answers for popwindow, but not for "list", since that is the only place it is shown.
		assertTrue(TaskAgent.hasData(5, false, "popwindow"));
		assertNull(task("old"));
		assertFalse(TaskAgent.hasData(5, false, "list"));

		await();
		TaskAgent.initData(activity); // a second call loads again
		await();
		assertFalse(TaskDataManager.getInstance().getTasks().isEmpty());
		// onDestroy empties the task list (as the last test asserts), so the next native check
		// misses, returns false and starts a reload that await lets finish.
		TaskAgent.onDestroy(activity);
		assertFalse(TaskAgent.hasNativeTaskData()); // the miss reloads
		await();
		assertTrue(TaskAgent.hasNativeTaskData());

		// While a native view, the task list or an interstitial is showing, banner checks answer
		// false; they answer true again once it goes away.
		View nativeView = TaskAgent.getTaskNativeView(null);
		box.addView(nativeView);
		assertFalse(TaskAgent.hasBannerTaskData());
		box.removeView(nativeView);
		assertTrue(TaskAgent.hasBannerTaskData());
		TaskAgent.showTaskList(activity, 1, "Offers");
		assertFalse(TaskAgent.hasBannerTaskData());
		dismiss();
		assertTrue(TaskAgent.hasBannerTaskData());
		TaskAgent.showTaskInterstitialView("home", null);
		dismiss();
		// Right after the interstitial is dismissed, the first banner check gives false and the
		// next one gives true, as asserted here.
		assertFalse(TaskAgent.hasBannerTaskData());
		assertTrue(TaskAgent.hasBannerTaskData());

		// The new config drops b1 and n2, keeps old with end 1000 so it is not ended, and adds
		// nat2 at location 2.
		server.setConfig(("{'config':{'taskSwitch':1},'tasks':[{'id':'old','location':1,'show':['all'],"
				+ "'content':{'url':'u'},'rule':{'end':1000}},{'id':'nat2','location':2,'show':['sdk_native'],"
				+ "'content':{'url':'u'},'rule':{}}]}").replace('\'', '"'));
		TaskConfigCache.getInstance().reload();
		await();
		assertTrue(TaskAgent.hasNativeTaskData()); // the location of a task not ended
	}

	@Test
	public void bannerLoadsTemplateAndReportsShowPreviousCloseAndClose() throws Exception {
		// Location 2 loads banner.html at 50dp high, while location 1 loads smartBanner.html.
		TaskBanner first = (TaskBanner) TaskAgent.getTaskBannerView(2, listener);
		assertEquals("file:///android_asset/banner.html", url(first));
		assertEquals(DisplayUtil.dpToPx(activity, 50), first.getLayoutParams().height);
		box.addView(first);
		TaskBanner second = (TaskBanner) TaskAgent.getTaskBannerView(1, null);
		assertEquals("file:///android_asset/smartBanner.html", url(second));
		box.addView(second);
		// Attaching the second banner reports its own show, making two shows of b1, and closes the
		// first one, giving one close.
		assertEquals(2, count("task_show", "b1"));
		assertEquals(1, count("task_close", "b1"));
		TaskBanner third = (TaskBanner) TaskAgent.getTaskBannerView(2, null);
		// Clicking through the bridge starts b1 executing and sets executeSingleTask.
		bridge(second).click("sdk_banner");
		idle();
		box.addView(third); // shown while the clicked task executes: no show, so no close
		box.removeView(third);
		assertTrue(TaskGlobals.executeSingleTask);
		assertEquals(1, count("task_close", "b1"));
		box.removeView(second);
		// Removing both remaining banners adds only one more close, so the total goes from 1 to 2.
		box.removeView(first);
		assertEquals(2, count("task_close", "b1"));
		assertEquals(1, shows);
		assertEquals(1, closes);
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletNativeReportsOnceAndReplacesExpiredTask() throws Exception {
		TaskNative view = (TaskNative) TaskAgent.getTaskNativeView(listener);
		assertEquals("file:///android_asset/nativeDesc.html", url(view));
		assertEquals(DisplayUtil.dpToPx(activity, 640), view.getLayoutParams().width);
		box.addView(view);
		view.dispatchWindowVisibilityChanged(View.VISIBLE);
		assertEquals(1, count("task_show", "b1"));
		// Finishing b1 without reward makes the next visibility change swap in n2, which is a
		// photo task, so nativeHasResource.html loads.
		TaskAgent.setTaskFinished("b1", false);
		view.dispatchWindowVisibilityChanged(View.VISIBLE);
		assertEquals("file:///android_asset/nativeHasResource.html", url(view));
		assertEquals(1, view.getChildCount());
		assertEquals(1, count("task_show", "n2"));
		box.removeView(view);
		assertEquals(1, count("task_close", "n2"));
		// b1 was replaced, not closed, so no close is ever reported for it.
		assertEquals(0, count("task_close", "b1"));
		assertEquals(1, shows);
		assertEquals(1, closes);
	}

	@Test
	public void interstitialSizedByStyleClosesAndReportsUnlessExecuting() throws Exception {
		TaskAgent.showTaskInterstitialView("level", listener);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		assertTrue(dialog instanceof TaskInterstitial);
		assertEquals("file:///android_asset/interstitialDesc.html", url(root));
		// The web task b1 sits in a 320dp wide container in interstitialDesc.html.
		assertEquals(DisplayUtil.dpToPx(activity, 320), ((View) find(root, WebView.class).getParent()).getLayoutParams().width);
		TaskAgent.showTaskInterstitialView("level", null);
		// A show request while the dialog is still open reuses that dialog instead of making a new
		// one.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		// The close button is the only ImageView found first in the dialog; clicking it dismisses
		// the dialog and reports b1's close.
		find(root, ImageView.class).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(1, count("task_close", "b1"));
		assertEquals(1, shows);
		assertEquals(1, closes);

		TaskAgent.showTaskInterstitialView("level", null);
		root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		bridge(root).click("sdk_inter");
		idle();
		find(root, ImageView.class).performClick();
		// Closing while a clicked task executes reports nothing, so the count stays at 1.
		assertEquals(1, count("task_close", "b1"));
		TaskAgent.showTaskInterstitialView("level", null); // waits while the task executes
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		TaskAgent.selfOnResume(activity);
		idle();
		root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// After resume, the delayed show serves n2; its photo style gives
		// interstitialHasResource.html at full width.
		assertEquals("file:///android_asset/interstitialHasResource.html", url(root));
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ((View) find(root, WebView.class).getParent()).getLayoutParams().width);
		bridge(root).click("sdk_inter");
		idle();
		TaskAgent.selfOnResume(activity); // back from the offer: it closes, reporting no close
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, count("task_close", "n2"));
	}

	@Test
	public void clickOpensWebOfferAndFinishRewardsOnce() throws Exception {
		List<String> rewards = new ArrayList<String>();
		// Each reward adds the offer id followed by the points, so b1 with 50 points yields
		// "b150".
		TaskAgent.rewardsListener = (context, offerId, points) -> rewards.add(offerId + points);
		TaskAgent.setRewardsCount(50);
		TaskAgent.isOpenRemindDialog(true);
		WebViewPresenter.Bridge page = bridge(TaskAgent.getTaskBannerView(2, null));
		assertEquals("B1", new JSONObject(page.getTask("sdk_banner")).getString("title"));
		page.click("sdk_banner");
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TaskBrowser.class.getName(), intent.getComponent().getClassName());
		assertEquals(Task.RUNNING, task("b1").getTaskState());
		assertEquals(1, count("task_click", "b1"));
		// The browser is built from the intent the click started, so it sees the same extras the
		// agent put in.
		ActivityController<TaskBrowser> browserController = Robolectric.buildActivity(TaskBrowser.class, intent).setup();
		TaskBrowser browser = browserController.get();
		assertEquals("http://localhost/offer", shadowOf(browser.getWebView()).getLastLoadedUrl());
		assertEquals("http://localhost/offer", browser.getActionBar().getTitle());

		TaskAgent.setTaskFinished("b1", true);
		// A second finish of the same task must not reward again; rewards ends up holding one
		// entry.
		TaskAgent.setTaskFinished("b1", true);
		idle();
		assertEquals(List.of("b150"), rewards);
		assertTrue(TaskAgent.hasData(1, true, "list")); // a finished task counts only ignoring states
		// With the remind dialog switched on, finishing opens an AlertDialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		browserController.destroy();
	}

	@Test
	public void dialogAndListShowPlaceTasksWithSettingsThenResumeAndDestroyReset() throws Exception {
		TaskAgent.setRewards("Coins", "c.png", "Thanks", 5, 0.5f);
		TaskAgent.setCoinUnit("$");
		TaskAgent.setCoinCurrency(2);
		TaskAgent.setTaskListHead("Earn", "h.png", "Tips");
		TaskAgent.showTaskByDialog(activity, 5, "Offers");
		assertTrue(TaskConfig.showingDetail);
		JSONObject page = new JSONObject(bridge(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getTasks());
		JSONObject item = page.getJSONArray("tasks").getJSONObject(0);
		assertEquals(1, page.getJSONArray("tasks").length());
		assertEquals("p5", item.getString("id"));
		// The button joins the points, the rewards name and a bracketed coin amount formatted with
		// the "$" unit.
		assertEquals("+5 Coins ($1.00)", item.getString("btn"));
		assertEquals(server.url() + "/img/c.png", item.getString("ricon"));
		assertEquals(server.url() + "/img/h.png", page.getJSONObject("head").getString("image"));
		// Walks every asset and checks that each HTML template containing a class ending in " btn"
		// also contains one ending in " ricon btn"; non-HTML names read as "", so both checks are
		// false for them.
		for (String name : activity.getAssets().list("")) { // templates show the rewards icon with the button
			String html = name.endsWith(".html") ? new String(activity.getAssets().open(name).readAllBytes()) : "";
			assertEquals(name, html.contains(" btn\""), html.contains(" ricon btn\""));
		}
		TaskAgent.setOfferNotShowCoins();
		TaskAgent.showTaskList(activity, 1, "All");
		WebViewPresenter.Bridge list = bridge(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		item = new JSONObject(list.getTasks()).getJSONArray("tasks").getJSONObject(0);
		// After setOfferNotShowCoins, the bracketed coin amount is dropped from the button.
		assertEquals("+5 Coins", item.getString("btn"));
		list.clickTask("b1");
		idle();
		assertTrue(TaskGlobals.taskExecuting);
		assertEquals(Task.RUNNING, task("b1").getTaskState());
		TaskAgent.isOpenRemindDialog(false);
		TaskAgent.setTaskFinished("b1", true);
		idle();
		// With the remind dialog off, finishing shows a toast that joins the thanks text with the
		// points and name.
		assertEquals("Thanks +5 Coins", ShadowToast.getTextOfLatestToast());
		TaskAgent.statisticalWindowEvent("home");
		assertEquals(1, count("task_window", "home"));

		TaskAgent.selfOnResume(activity);
		idle();
		// Resume clears the detail, list and executing flags left set above.
		assertFalse(TaskConfig.showingDetail || TaskConfig.showingTaskList || TaskGlobals.taskExecuting);
		TaskAgent.onDestroy(activity);
		assertNull(TaskAgent.rewardsListener);
		assertTrue(TaskDataManager.getInstance().getTasks().isEmpty());
		// These settings are static, so the remind dialog is set back on to keep later tests from
		// inheriting false.
		TaskAgent.isOpenRemindDialog(true);
	}

	static Task task(String id) {
		// Returns null when no loaded task has that id, which is how the ended "old" task is
		// detected.
		return TaskDataManager.getInstance().findTask(TaskDataManager.getInstance().getTasks(), id);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits for the background posts (the task load, the events sent).
	 */
	static void await() throws Exception {
		// Runs main-looper work first, so any background job it queues is posted before the latch.
		idle();
		CountDownLatch done = new CountDownLatch(1);
		// The countdown runs only after PluginContext gets to it; if that takes over 10 seconds,
		// the test fails.
		PluginContext.post(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// Runs the main-looper callbacks the background jobs posted back.
		idle();
	}

	static void dismiss() {
		ShadowDialog.getLatestDialog().dismiss();
		idle();
	}

	int count(String event, String value) throws Exception {
		// Waits so events still being sent are counted. A match needs the quoted event name and
		// the quoted value anywhere in the same record, e.g. "task_show" with "b1".
		await();
		return (int) server.events().stream()
				.filter(e -> e.contains("\"event\":\"" + event + "\"") && e.contains("\"" + value + "\"")).count();
	}

	static String url(View view) {
		return shadowOf(find(view, WebView.class)).getLastLoadedUrl();
	}

	static WebViewPresenter.Bridge bridge(View view) {
		return (WebViewPresenter.Bridge) shadowOf(find(view, WebView.class)).getJavascriptInterface("sellevio");
	}

	/**
	 * Depth-first, pre-order search: the view itself is tested before its children, and null comes
	 * back when nothing matches. url and bridge therefore act on the first WebView in that order.
	 */
	static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
