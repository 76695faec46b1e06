/*
 * Robolectric tests of the SDK base. The application class starts the plugin, tracks activities
 * and registers a network receiver. The statistics queue holds events while offline and sends them
 * to a local AdServer once a connectivity broadcast arrives with a network up.
 */
package com.sellevio.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;


import com.sellevio.server.AdServer;
import com.sellevio.utils.data.statistics.NetChangedReceiver;
import com.sellevio.utils.data.statistics.StatisticsManager;
import com.sellevio.utils.plugin.AppInitializer;
import com.sellevio.utils.plugin.PluginConfig;
import com.sellevio.utils.plugin.PluginContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkFoundationTest {

	@Test
	public void applicationStartsPluginThenTracksActivitiesAndRegistersReceiver() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Robolectric builds the manifest's application, so these checks see what BaseApplication
		// set up at start: the configured server, image path joining, the prefs store and a
		// NetChangedReceiver for connectivity changes.
		assertTrue(app instanceof BaseApplication);
		assertEquals("http://localhost:8808", PluginConfig.serverUrl);
		assertEquals("http://localhost:8808/img/a.png", PluginConfig.buildUrl(PluginConfig.imageHost, "/a.png"));
		AppInitializer.prefs.putInt("k", 3);
		assertEquals(3, AppInitializer.prefs.getInt("k"));
		assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(
				w -> w.broadcastReceiver instanceof NetChangedReceiver
						&& w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)));

		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
		// Activities are appended in creation order and removed on destroy, and currentActivity
		// follows the newest live one, so destroying second falls back to first.
		List<Activity> tracked = BaseApplication.ACTIVITY_LINKED_LIST;
		assertSame(second.get(), PluginContext.currentActivity);
		assertEquals(List.of(first.get(), second.get()), tracked.subList(tracked.size() - 2, tracked.size()));
		second.destroy();
		assertSame(first.get(), PluginContext.currentActivity);
		assertFalse(tracked.contains(second.get()));
		first.destroy();
	}

	@Test
	public void networkBackFlushesQueuedEventsOnlyWhileUp() throws Exception {
		// Port 0 makes the server take a free port, and its url then replaces the configured
		// server for the statistics sender.
		AdServer server = new AdServer(0, "{}", new File("."));
		server.start();
		try {
			PluginConfig.serverUrl = server.url();
			android.app.Application app = RuntimeEnvironment.getApplication();
			ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			android.net.NetworkInfo up = cm.getActiveNetworkInfo();
			shadowOf(cm).setActiveNetworkInfo(null);
			// The count is taken rather than assumed to be zero, since the queue may already hold
			// events; one more is added next.
			int queued = StatisticsManager.getInstance().pendingCount() + 1;
			StatisticsManager.getInstance().onEvent("ad_show", null);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			// With no active network the broadcast must not flush, and the pause gives any
			// background send time to show up before the queue and the server are checked.
			Thread.sleep(300);
			assertEquals(queued, StatisticsManager.getInstance().pendingCount());
			assertTrue(server.events().isEmpty());

			NetChangedReceiver receiver = new NetChangedReceiver();
			// An intent with no action or another action, even while the network is up, leaves the
			// queue alone. Only CONNECTIVITY_ACTION with a network flushes it.
			receiver.onReceive(app, new Intent());
			receiver.onReceive(app, new Intent("other"));
			shadowOf(cm).setActiveNetworkInfo(up);
			receiver.onReceive(app, new Intent("other"));
			assertEquals(queued, StatisticsManager.getInstance().pendingCount());

			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			// The loop polls up to 50 times at 100 ms, about five seconds, until the server holds
			// every queued event plus one more.
			for (int i = 0; i < 50 && server.events().size() < queued + 1; i++) {
				Thread.sleep(100);
			}
			List<String> events = server.events();
			assertEquals(queued + 1, events.size());
			assertTrue(events.get(queued - 1).contains("\"event\":\"ad_show\""));
			// The extra event, an active event, arrives after all queued ones, and ad_show is the
			// last of the queued events.
			assertTrue(events.get(queued).contains("\"event\":\"active\""));
			assertEquals(0, StatisticsManager.getInstance().pendingCount());
		} finally {
			server.stop();
		}
	}
}
