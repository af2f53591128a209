/*
 * Checks the push path: registration at start, the version check that follows it, and message
 * delivery. deliver calls GCMIntentService.onHandleIntent directly on a built service. Results are
 * read from BankService, which keeps the request names and the last parameters, and from the
 * dialogs and notifications that Robolectric records. The version check reports version 1.1, so
 * setting BaseActivity.appVersionName to "1.1" gives a home with no update dialog.
 */
package com.ralrinix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import standin.BankService;

public class PushTest extends AppTestBase {

	/**
	 * Name of the version-check request, counted in BankService.requests.
	 */
	private static final String CHECK = "checkVersionLanguageDevice";

	private static void deliver(Intent intent) {
		// onHandleIntent is public in GCMBaseIntentService so that it can be called here. It
		// dispatches REGISTRATION intents to onRegistered and RECEIVE intents to onMessage.
		Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(intent);
		idle(0);
	}

	private static String message(Dialog dialog) {
		return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
	}

	@Test
	public void registrationReachesReceiverWhoseVersionCheckDialogClosesAllScreens() {
		HomeActivity home = startApp("zh_HK");
		Application app = RuntimeEnvironment.getApplication();
		// This intent comes from GCMRegistrar.register, which stores a random id and starts the
		// service with it. The test takes the intent from the started-service queue and delivers
		// it itself.
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
		assertEquals(GCMRegistrar.getRegistrationId(app), registration.getStringExtra("registration_id"));
		// A first start with no stored id makes no version check until the registration is
		// delivered.
		assertFalse(BankService.requests.contains(CHECK));

		deliver(registration);
		assertEquals(1, Collections.frequency(BankService.requests, CHECK));
		// The app language "zh_HK" is sent as "TC"; the second test shows "zh_CN" sent as "SC".
		assertEquals("TC", BankService.lastParams.get("lang"));
		assertEquals("ANDROID", BankService.lastParams.get("device_type"));
		// Dialog 9 is the update prompt. Its text is traditional Chinese because the language is
		// zh_HK, and its positive button finishes home.
		assertEquals(9, (int) shadowOf(home).getLastShownDialogId());
		AlertDialog dialog = (AlertDialog) shadowOf(home).getDialogById(9);
		assertEquals("新版本 (1.1) 已推出，請更新應用程式。", message(dialog));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(home.isFinishing());
	}

	@Test
	public void homeWithStoredIdChecksVersionItselfAndEqualVersionOpensNothing() {
		startApp("zh_CN");
		// Discards the registration intent from the first start, so the null check below covers
		// only the second home.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		BankService.requests.clear();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle(0);
		// With an id already stored, the second home starts no registration but still makes the
		// version check itself.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertTrue(BankService.requests.contains(CHECK));
		assertEquals("SC", BankService.lastParams.get("lang"));
		assertEquals("新版本 (1.1) 已推出，请更新应用程序。", message(shadowOf(home).getDialogById(9)));

		// When the running version equals the reported 1.1, the check still runs but dialog 9 is
		// not shown.
		BaseActivity.appVersionName = "1.1";
		BankService.requests.clear();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle(0);
		assertTrue(BankService.requests.contains(CHECK));
		assertNull(shadowOf(home).getDialogById(9));
	}

	@Test
	public void messageNotifiesShowsOnCurrentScreenAndOnNextHomeOnce() {
		HomeActivity home = startApp("en");
		home.findViewById(R.id.top_menu_settings).performClick();
		SettingActivity settings = next(home, SettingActivity.class);
		// A RECEIVE intent carries the message text in its "message" extra.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Branch closed today");
		deliver(push);

		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// Exactly one notification is posted. It is titled with the app name, carries the message
		// text and opens LandingActivity when tapped.
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals(settings.getString(R.string.app_name), String.valueOf(shadowOf(n).getContentTitle()));
		assertEquals("Branch closed today", String.valueOf(shadowOf(n).getContentText()));
		assertEquals(LandingActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// The screen in front, here settings, shows the message as dialog 8.
		assertEquals(8, (int) shadowOf(settings).getLastShownDialogId());
		assertEquals("Branch closed today", message(shadowOf(settings).getDialogById(8)));

		// Version 1.1 keeps the update dialog away, so only message dialogs are counted.
		// ShadowDialog.reset clears the dialogs shown by earlier screens.
		BaseActivity.appVersionName = "1.1";
		ShadowDialog.reset();
		// Two homes are built, but only one dialog is shown, so the pending message appears on the
		// next home once.
		Robolectric.buildActivity(HomeActivity.class).setup();
		Robolectric.buildActivity(HomeActivity.class).setup();
		idle(0);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("Branch closed today", message(ShadowDialog.getLatestDialog()));
	}
}
