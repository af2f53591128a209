/*
 * Receives the explicit broadcasts sent by GCMIntentService. A register extra triggers an app
 * version check against the web service, and a notification extra shows dialog 8 with the message.
 * Both paths use the static activity, which setActivity must fill before a broadcast arrives; the
 * version task also reports its result to that activity as an Observer.
 */
package com.ralrinix.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralrinix.android.tasks.WsAppVersionTask;
import com.ralrinix.android.util.HashUtil;
import com.ralrinix.android.util.LanguageSettings;
import com.ralrinix.android.util.ServerConfig;

import java.util.Observer;

public class ExplicitBroadcastReceiver extends BroadcastReceiver {

	private static Activity activity;

	public void setActivity(final Activity activity) {
		ExplicitBroadcastReceiver.activity = activity;
	}

	/**
	 * Check the version of this application
	 */
	public void checkAppVersion(String regId, final Context context) {
		Log.d("checkAppVersionTask", "checkAppVersionTask listener version appToken = " + regId);

		ServerConfig ec = new ServerConfig(context.getResources());
		// The registration id is joined with the server API key and hashed, and the task receives
		// both the raw id and the hash.
		String regIdToken = regId + ec.getApiKey();
		String hashedToken;

		hashedToken = HashUtil.hash(regIdToken.getBytes());
		String key = LanguageSettings.getLanguage(activity);

		// Maps the locale to the service's language code: zh_HK and zh_TW give TC, zh_CN gives SC,
		// and anything else gives EN.
		if (key.equals("zh_HK") || key.equals("zh_TW"))
			key = "TC";
        else if (key.equals("zh_CN"))
			key = "SC";
		else
			key = "EN";

		WsAppVersionTask task = new WsAppVersionTask((Observer) activity,
                activity.getResources());
		// The first parameter, the app version name, is null on this path.
		String[] params = new String[] { null, regId, hashedToken, key, "ANDROID" };
		task.execute(params);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("checkAppVersionTask", "checkAppVersionTask listener onReceive");
		String regId = intent.getExtras().getString("register");
		final String newMessage = intent.getExtras().getString("notification");
		// register takes precedence, so an intent carrying both extras only runs the version
		// check.
		if (regId != null) {
			Log.d("checkAppVersionTask", "checkAppVersionTask regId = " + regId);
			checkAppVersion(regId, context);
		} else if (newMessage != null) {
			Log.d("checkAppVersionTask", "checkAppVersionTask newMessage = " + newMessage);

			Bundle dialogMsg = new Bundle();
			dialogMsg.putString("message", newMessage);
			activity.showDialog(8, dialogMsg);

		}
	}
}
