/*
 * Posts notifications. push takes the "push" ad from MoreAdModel, shows it under id 1 with
 * AdClickTracker's view intent, and then reports a "show" event. notify is the shared builder that
 * OptPushModel also calls. push checks only that an ad exists; callers use canPush to check the
 * pushEnabled setting as well.
 */
package com.sellevio.utils.adboost.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sellevio.utils.adboost.AdSettings;
import com.sellevio.utils.adboost.service.AdClickTracker;
import com.sellevio.utils.adboost.service.AdEventReporter;

/**
 * The push ad: a "push" ad shown as a notification that opens the ad.
 */
public class PushModel {
	private static final PushModel instance = new PushModel();

	public static PushModel getInstance() {
		return instance;
	}

	public boolean canPush() {
		return AdSettings.pushEnabled && MoreAdModel.hasAd("push");
	}

	public static void push(Context context) {
		SelfAdData ad = MoreAdModel.getSelfAd("push");
		if (ad != null) {
			notify(context, 1, ad.title, ad.sdesc, AdClickTracker.intent(ad));
			AdEventReporter.report("push", null, "show", ad);
		}
	}

	static void notify(Context context, int id, String title, String text, Intent intent) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android O a notification needs a channel, and calling this again with the same id
		// keeps the existing "push" channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel("push", "Push",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "push");
		} else {
			builder = new Notification.Builder(context);
		}
		// The PendingIntent starts an activity from outside any activity, which needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The request code equals the notification id, so ids 1 and 2 keep separate
		// PendingIntents, and FLAG_UPDATE_CURRENT swaps in the newest intent's extras for the same
		// id.
		nm.notify(id, builder.setSmallIcon(android.R.drawable.stat_notify_more)
				.setContentTitle(title).setContentText(text).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, intent,
						PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
				.build());
	}
}
