/*
 * Stand-in for the push service's client library: the registrar. The push service itself is not
 * here; registering makes an id on the device and hands it to the app's intent service as the
 * service would.
 */
package com.google.android.gcm;

import java.util.UUID;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

public final class GCMRegistrar {

	private static final String PREFS = "com.google.android.gcm";
	private static final String KEY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Checks that the device can use push; throws UnsupportedOperationException if not. */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API level 8 (is "
					+ Build.VERSION.SDK_INT + ")");
		}
	}

	/** Checks that the manifest declares the app's GCMIntentService; throws IllegalStateException if not. */
	public static void checkManifest(Context context) {
		try {
			context.getPackageManager().getServiceInfo(serviceName(context), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("No service " + serviceName(context).getClassName()
					+ " in the manifest");
		}
	}

	/** The stored registration id, "" when there is none. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_REG_ID, "");
	}

	/**
	 * Registers for push: makes a new registration id, stores it and delivers it to the app's
	 * intent service in a REGISTRATION intent.
	 */
	public static void register(Context context, String... senderIds) {
		String regId = UUID.randomUUID().toString();
		prefs(context).edit().putString(KEY_REG_ID, regId).commit();
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setComponent(serviceName(context));
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId);
		context.startService(intent);
	}

	/** Ends what register started; it keeps nothing running, so nothing is left. */
	public static void onDestroy(Context context) {
	}

	private static ComponentName serviceName(Context context) {
		String pkg = context.getPackageName();
		return new ComponentName(pkg, pkg + ".GCMIntentService");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
