/*
 * Handles Google Cloud Messaging callbacks. Each incoming message's "message" extra is broadcast
 * to ExplicitBroadcastReceiver and posted as an expandable notification that opens
 * LandingActivity. A new registration id is also broadcast to that receiver, which starts the
 * version check. The static lastMessage and hasNewMessage fields hand the latest message to
 * HomeActivity, which shows it in onCreate and clears the flag.
 */
package com.ralrinix.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

    /**
     * Only the newest message is kept, because each notification overwrites this value.
     */
    public static String lastMessage;
    public static Boolean hasNewMessage = false;

	private static void showNotification(Context context, String notification) {
		long when = System.currentTimeMillis();
		String title = context.getString(R.string.app_name);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		builder.setContentTitle(title);
		builder.setContentText(notification);
		builder.setTicker(notification);
		builder.setWhen(when);

		builder.setSmallIcon(R.drawable.icon);

		final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.setBigContentTitle(title);
		bigTextStyle.bigText(notification);

		builder.setStyle(bigTextStyle);

		builder.setAutoCancel(true);

		// CLEAR_TOP with SINGLE_TOP reuses an existing LandingActivity instead of stacking a new
		// one. FLAG_UPDATE_CURRENT updates an existing PendingIntent with the same request code
		// rather than creating another.
		Intent launchIntent = new Intent(context,LandingActivity.class);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, 0, launchIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(intent);

        lastMessage = notification;
        hasNewMessage = true;
		
		Notification n = builder.build();
		
		// The fixed id 0 replaces any earlier notification posted here, so only the latest message
		// stays in the tray.
		notificationManager.notify(0, n);
	}
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i("GCMBaseIntentService", "onMessage");
		// The broadcast goes out before the notification, and both carry the same text, which is
		// null when the message extra is absent.
		sendMessageBroadcast(context,intent.getStringExtra("message"));
		showNotification(context, intent.getStringExtra("message"));
		
	}
	
	private void sendMessageBroadcast(Context context, String message) {
		final Intent intent = new Intent("com.ralrinix.android.DISPLAY_MESSAGE");
		final String extra = intent.getStringExtra("notification");
		intent.putExtra("notification", message);
		// setComponent makes the broadcast explicit, so it is delivered to
		// ExplicitBroadcastReceiver whatever the action string is.
		intent.setComponent(new ComponentName(context, ExplicitBroadcastReceiver.class));
		context.sendBroadcast(intent);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i("GCMBaseIntentService", "onError\uff1a " + errorId);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i("GCMBaseIntentService", "onRegistered\uff1a " + registrationId);
		sendRegistrationBroadcast(context, registrationId);
	}

	/**
	 * The receiver tells this broadcast apart from a message broadcast by its register extra, not
	 * by its action.
	 */
	private void sendRegistrationBroadcast(Context context, String regId) {
		Log.d("checkAppVersionTask", "checkAppVersionTask registerMessage regId = " + regId);

		final Intent intent = new Intent("com.ralrinix.android.REGISTER_DEVICE");
		intent.putExtra("register", regId);
		intent.setComponent(new ComponentName(context,
				ExplicitBroadcastReceiver.class));
		context.sendBroadcast(intent);
	}
	
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i("GCMBaseIntentService", "onUnregistered\uff1a " + registrationId);
	}

    
}
