/*
 * Robolectric tests of the self-promotion SDK around SelfAgent. Each test starts a local AdServer
 * that serves a config from config plus two image files, resets SelfAgent's isInit flag, launches
 * AppActivity and loads the config. The tests then drive the native, icon, banner, interstitial,
 * more, offer, push, exit and task features. They check started intents, dialogs, notifications,
 * listener calls and the events the server received. sync orders each step: it waits for
 * background work posted so far, then idles the main looper.
 */
package com.sellevio.utils.adboost;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevio.server.AdServer;
import com.sellevio.utils.adboost.listener.AdListener;
import com.sellevio.utils.adboost.listener.ExitListener;
import com.sellevio.utils.adboost.model.NativeAdData;
import com.sellevio.utils.adboost.receiver.PackageReceiver;
import com.sellevio.utils.plugin.AppInitializer;
import com.sellevio.utils.plugin.PluginConfig;
import com.sellevio.utils.plugin.PluginContext;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SelfAgentTest {
	AdServer server;
	ActivityController<AppActivity> ctl;
	AppActivity act;
	final List<String> heard = new ArrayList<>();
	/**
	 * Appends each ad callback to heard in order, so the tests can compare exact callback
	 * sequences.
	 */
	final AdListener rec = new AdListener() {
		public void onAdLoaded() { heard.add("loaded"); }
		public void onAdShow() { heard.add("show"); }
		public void onAdClosed() { heard.add("closed"); }
	};

	static String config(String params) {
		// Single quotes are swapped for double quotes at the end. params is spliced in after the
		// existing keys, so a non-empty value must start with a comma.
		StringBuilder s = new StringBuilder("{'config':{'updatePushTime':0,'offerMode':0},'params':{'k':'v',"
				+ "'push_title':'T','push_text':'X'" + params + "},'ads':[");
		// One ad for each of the nine types, each with package p.<type>, 2 coins and one l image.
		// Its title is the type followed by T, which the page tests look for.
		for (String t : "native icon more banner interstitial splash reward push exit".split(" ")) {
			s.append("{'adtype':'" + t + "','title':'" + t + "T','sdesc':'d','iconurl':'i.png',"
					+ "'pkgname':'p." + t + "','coins':2,'duration':2,'img':[{'imgurl':'l.png','imgtype':'l'}]},");
		}
		// Two offers follow: an install task worth 5 and a follow task with a web url worth 3,
		// which sum to the 8 the reward test ends with.
		return s.append("{'adtype':'offer','title':'oT','tasktype':'install','pkgname':'p.o','coins':5},"
				+ "{'adtype':'offer','tasktype':'follow','pkgname':'p.f','weburl':'http://f','coins':3}]}")
				.toString().replace('\'', '"');
	}

	@Before
	public void setUp() throws Exception {
		File dir = Files.createTempDirectory("img").toFile();
		byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
		Files.write(new File(dir, "i.png").toPath(), png);
		Files.write(new File(dir, "l.png").toPath(), png);
		server = new AdServer(0, config(""), dir);
		server.start();
		PluginConfig.serverUrl = server.url();
		PluginConfig.imageHost = server.url() + "/img";
		// isInit is a private static field, and resetting it by reflection lets SelfAgent.onCreate
		// run its setup again for each test's new activity.
		Field init = SelfAgent.class.getDeclaredField("isInit");
		init.setAccessible(true);
		init.set(null, false);
		// Seeds the push preference with 2. The lifecycle test then finds AdSettings.pushEnabled
		// false, and setPushEnable(true) later stores 1.
		AppInitializer.prefs.putInt("app_push_enable", 2);
		// push_intent_click on the launching intent is what the lifecycle test sees as
		// AdSettings.fromNotify.
		ctl = Robolectric.buildActivity(AppActivity.class, new Intent().putExtra("push_intent_click", true)).setup();
		act = ctl.get();
		load("");
	}

	@After
	public void tearDown() throws Exception {
		// Some tests destroy the activity themselves, so it is torn down only if still alive. sync
		// then drains pending work before the server stops.
		if (!act.isDestroyed()) {
			ctl.pause().stop().destroy();
		}
		sync();
		server.stop();
	}

	void load(String params) throws Exception {
		server.setConfig(config(params));
		SelfAgent.initData(act);
		sync();
	}

	/**
	 * Waits for the background posts so far, then runs the main looper's.
	 */
	static void sync() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// Queues a countdown behind the work already posted and waits at most 9 seconds for it;
		// the main looper is then idled so anything handed back to it also runs.
		PluginContext.post(done::countDown);
		assertTrue(done.await(9, TimeUnit.SECONDS));
		shadowOf(getMainLooper()).idle();
	}

	Intent next() {
		return shadowOf(act.getApplication()).getNextStartedActivity();
	}

	int events(String name) throws Exception {
		sync();
		return (int) server.events().stream().filter(e -> e.contains("\"" + name + "\"")).count();
	}

	@Test
	public void lifecycleSetsUpOnceAndKeepsTheOverlay() {
		assertTrue(AppInitializer.prefs.getLong("last_app_start_time") > 0);
		assertFalse(AdSettings.pushEnabled);
		assertTrue(AdSettings.fromNotify && AdSettings.trackEnabled);
		assertTrue(shadowOf(act.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(w -> w.broadcastReceiver instanceof PackageReceiver));
		ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
		// SelfAgent adds one overlay child to the decor view. A second onCreate does not add
		// another, and destroying the activity removes it, leaving n - 1.
		int n = decor.getChildCount();
		SelfAgent.onCreate(act);
		assertEquals(n, decor.getChildCount());
		ctl.pause().stop().destroy();
		assertEquals(n - 1, decor.getChildCount());
	}

	@Test
	public void paramsAndAdControlsComeFromTheConfig() throws Exception {
		assertEquals("v", SelfAgent.getOnlineParam("k"));
		assertNotNull(SelfAgent.getNativeAdData("home"));
		// check_ctrl 99 makes getCheckCtrl() false, while x set to 99 with a star makes
		// getCheckCtrl("x") true. A star under ctrl_native_home blocks the home native ad but not
		// menu, and show_selfnative 0 makes the self-native data null.
		load(",'check_ctrl':'99','x':'99, *','ctrl_native_home':'*','show_selfnative':'0'");
		assertFalse(SelfAgent.getCheckCtrl());
		assertTrue(SelfAgent.getCheckCtrl("x") && SelfAgent.getCheckResult());
		assertNull(SelfAgent.getNativeAdData("home"));
		assertNotNull(SelfAgent.getNativeAdData("menu"));
		assertNull(SelfAgent.getSelfNativeAdData("menu", 2));
		// With PluginConfig.disabled set, or with no active network, no ad data or availability is
		// reported.
		PluginConfig.disabled = true;
		assertNull(SelfAgent.getNativeAdData());
		assertFalse(SelfAgent.hasIcon() || SelfAgent.hasMore() || InterstitialAd.hasInterstitial("x"));
		PluginConfig.disabled = false;
		shadowOf(act.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertNull(SelfAgent.getNativeAdData());
	}

	@Test
	public void nativeAdDataShowsAndOpensTheAd() throws Exception {
		// At a coin rate of 0.5, the native ad's 2 coins read as 1.
		SelfAgent.setCoinCurrency(0.5f);
		NativeAdData ad = SelfAgent.getNativeAdData("p");
		assertEquals("nativeT", ad.getTitle());
		assertEquals(server.url() + "/img/l.png", ad.getImageUrl());
		assertEquals(1f, ad.getCoins(), 0);
		SelfAgent.setCoinCurrency(1);
		assertEquals(1, SelfAgent.getSelfNativeAdData("p", 3).size());
		ImageView image = new ImageView(act);
		ad.loadImage(image, server.url() + "/img/i.png");
		sync();
		assertNotNull(image.getDrawable());
		// The click opens the market page for the ad's package and sends exactly one ad_click
		// event.
		ad.adClick(act);
		assertEquals("market://details?id=p.native", next().getDataString());
		assertEquals(1, events("ad_click"));
	}

	@Test
	public void iconShowsChangesOpensAndHides() {
		// The second argument becomes the height, 90. The last two become translations, 10 and
		// -20, so the y offset is applied negated.
		SelfAgent.showIcon(act, 100, 90, 10, 20, null);
		ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
		ViewGroup overlay = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
		IconAdView icon = (IconAdView) overlay.getChildAt(0);
		assertEquals(90, icon.getLayoutParams().height);
		assertEquals(10f, icon.getTranslationX(), 0);
		assertEquals(-20f, icon.getTranslationY(), 0);
		View first = icon.getChildAt(0);
		// Within five seconds of looper time the icon's first child is replaced.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNotSame(first, icon.getChildAt(0));
		SelfAgent.iconClick();
		assertEquals("market://details?id=p.icon", next().getDataString());
		// Calling showIcon again changes the height of the same view.
		SelfAgent.showIcon(act, 100, 50, 10, 20, null);
		assertEquals(50, icon.getLayoutParams().height);
		SelfAgent.hideIcon(act);
		assertEquals(0, overlay.getChildCount());
	}

	@Test
	public void moreAndOffersOpenTheirPagesAndTasks() {
		assertTrue(SelfAgent.hasMore());
		SelfAgent.showMore();
		// view_type 4 opens the more page, 5 the offer page and 3 the interstitial, matching the
		// page order AdActivity shows below.
		assertEquals(4, next().getIntExtra("view_type", 0));
		assertTrue(SelfAgent.hasOffer() && SelfAgent.hasTask("p.o") && SelfAgent.hasFollowTask());
		assertFalse(SelfAgent.hasOffer(6));
		SelfAgent.showOffer(0, null);
		assertEquals(5, next().getIntExtra("view_type", 0));
		SelfAgent.showOfferTask();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Clicking the follow task opens its web url and leaves no follow task.
		SelfAgent.clickTask("p.f", 0);
		assertEquals("http://f", next().getDataString());
		assertFalse(SelfAgent.hasFollowTask());
		// offerMode 1 turns offers off even though they are loaded.
		PluginConfig.offerMode = 1;
		assertFalse(SelfAgent.hasOffer());
	}

	@Test
	public void pushNotifiesWhenAllowedElseTheOptPush() throws Exception {
		NotificationManager nm = act.getSystemService(NotificationManager.class);
		// With pushes off nothing is posted. After setPushEnable(true) and a zeroed
		// update_data_time, showPush posts the pushT notification as id 1 and stamps the time.
		SelfAgent.showPush(act);
		sync();
		assertEquals(0, shadowOf(nm).size());
		SelfAgent.setPushEnable(true);
		assertEquals(1, AppInitializer.prefs.getInt("app_push_enable"));
		AppInitializer.prefs.putLong("update_data_time", 0);
		SelfAgent.showPush(act);
		sync();
		assertEquals("pushT", shadowOf(shadowOf(nm).getNotification(1)).getContentTitle());
		assertTrue(AppInitializer.prefs.getLong("update_data_time") > 0);
		// With show_push 0, showPush posts a notification with id 2 instead, and its intent
		// carries push_intent_click.
		load(",'show_push':'0'");
		SelfAgent.showPush(act);
		Intent opt = shadowOf(shadowOf(nm).getNotification(2).contentIntent).getSavedIntent();
		assertTrue(opt.getBooleanExtra("push_intent_click", false));
		SelfAgent.setPushEnable(false);
		nm.cancelAll();
		SelfAgent.showPush(act);
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void exitShowsOnceAndTellsTheChoice() throws Exception {
		ExitListener l = new ExitListener() {
			public void onExit() { heard.add("exit"); }
			public void onCancel() { heard.add("cancel"); }
		};
		// A second showExit while one is open shows nothing more. The dialog has a custom view
		// when the ad is on and none with show_exit 0. The negative button calls onCancel and the
		// positive calls onExit.
		SelfAgent.showExit(act, l);
		SelfAgent.showExit(act, l);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertNotNull(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		load(",'show_exit':'0'");
		SelfAgent.showExit(act, l);
		assertNull(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()); // asks, without the ad
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(List.of("cancel", "exit"), heard);
	}

	@Test
	public void doneTasksAreRewardedOnceAndInstallsReportedOnce() throws Exception {
		// paid adds up the coins. Clicking both tasks and resuming pays the follow task's 3, and
		// installing p.o and announcing it pays its 5, for 8. A later exeActiveTaskReward pays
		// nothing, and only one ad_install event is sent.
		int[] paid = {0};
		SelfAgent.setTaskActivedListener((c, n) -> paid[0] += n);
		SelfAgent.clickTask("p.o", 0);
		SelfAgent.clickTask("p.f", 0);
		ctl.pause().resume();
		assertEquals(3, paid[0]);
		PackageInfo app = new PackageInfo();
		app.packageName = "p.o";
		shadowOf(act.getPackageManager()).installPackage(app);
		act.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:p.o")));
		shadowOf(getMainLooper()).idle();
		assertEquals(8, paid[0]);
		SelfAgent.exeActiveTaskReward((c, n) -> paid[0] += n);
		ctl.pause().resume();
		assertEquals(8, paid[0]);
		assertEquals(1, events("ad_install"));
		SelfAgent.setTaskActivedListener(null);
	}

	@Test
	public void bannerAndNativeViewsLoadAndShow() {
		BannerAdView banner = new BannerAdView(act);
		banner.setAdListener(rec);
		banner.loadAd();
		assertTrue(banner.isReady());
		banner.showAd();
		assertEquals(1, banner.getChildCount());
		banner.destroy();
		assertEquals(0, banner.getChildCount());
		banner.loadAd();
		banner.showAd();
		assertEquals(1, banner.getChildCount());
		NativeAdView ad = new NativeAdView(act);
		ad.setAdListener(rec);
		ad.loadAd();
		ad.showAd();
		act.setContentView(ad);
		ad.dispatchWindowVisibilityChanged(View.VISIBLE);
		ad.dispatchWindowVisibilityChanged(View.GONE);
		ad.dispatchWindowVisibilityChanged(View.VISIBLE);
		assertEquals(1, ad.getChildCount());
		// Three loads, two banner rounds and one native, and four shows. The native view is
		// therefore not reloaded by its visibility changes.
		assertEquals(List.of("loaded", "show", "loaded", "show", "loaded", "show", "show"), heard);
	}

	@Test
	public void interstitialOpensItsPageAndHearsTheClose() {
		assertTrue(InterstitialAd.hasInterstitial("x"));
		InterstitialAd.getInstance().setAdListener(rec);
		InterstitialAd.getInstance().show("x");
		Intent intent = next();
		assertEquals(3, intent.getIntExtra("view_type", 0));
		ActivityController<AdActivity> page = Robolectric.buildActivity(AdActivity.class, intent).setup();
		// The root's first child is the close control. Clicking it finishes the page, and
		// destroying the page delivers closed to the listener.
		root(page.get()).getChildAt(0).performClick();
		assertTrue(page.get().isFinishing());
		page.pause().stop().destroy();
		assertEquals("closed", heard.get(heard.size() - 1));
	}

	/**
	 * Per the page tests, the root's child 0 is the countdown or Close label and child 1 is the
	 * ad, whose child 1 is the title.
	 */
	static ViewGroup root(AdActivity a) {
		ViewGroup content = a.findViewById(android.R.id.content);
		return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void adActivityPagesShowKeepStateAndExitByTheirRules() throws Exception {
		String[] titles = {"splashT", "rewardT", "interstitialT", "moreT", "oT"};
		// t is the view_type, and type 1 is left off the intent, so the default opens the splash
		// page.
		for (int t = 1; t <= 5; t++) {
			Intent intent = new Intent(act, AdActivity.class);
			if (t > 1) {
				intent.putExtra("view_type", t);
			}
			ActivityController<AdActivity> page = Robolectric.buildActivity(AdActivity.class, intent).setup();
			ViewGroup ad = (ViewGroup) root(page.get()).getChildAt(1);
			assertTrue(((TextView) ad.getChildAt(1)).getText().toString().startsWith(titles[t - 1]));
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
			Bundle state = new Bundle();
			page.saveInstanceState(state);
			// One second in, back is ignored on splash and reward and finishes the other pages.
			page.get().onBackPressed();
			assertEquals(t > 2, page.get().isFinishing());
			// A click on the ad starts an activity on every page, five clicks in all, which the
			// ad_click count after the loop checks.
			ad.performClick();
			assertNotNull(next());
			page.pause().stop().destroy();
			page = Robolectric.buildActivity(AdActivity.class, intent).setup(state);
			// The restored state keeps the countdown: splash shows 2, reward 1, and the other
			// pages Close. After one more second, back finishes every page except splash.
			assertEquals(t == 2 ? "1" : t == 1 ? "2" : "Close", ((TextView) root(page.get()).getChildAt(0)).getText());
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
			page.get().onBackPressed();
			assertEquals(t > 1, page.get().isFinishing());
			page.pause().stop().destroy();
		}
		assertEquals(5, events("ad_click"));
	}
}
