/*
 * Stand-in for the push service's client library: the base of the app's intent service. It hands
 * the intents the push service delivers to the app's callbacks.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	/** A message arrived; its data are the intent's extras. */
	protected abstract void onMessage(Context context, Intent intent);

	/** Registration or unregistration failed. */
	protected abstract void onError(Context context, String errorId);

	/** The device is registered under registrationId. */
	protected abstract void onRegistered(Context context, String registrationId);

	/** The device is unregistered. */
	protected abstract void onUnregistered(Context context, String registrationId);

	/**
	 * Dispatches a delivered intent to onMessage, onError, onRegistered or onUnregistered. Public
	 * so that it can be run directly.
	 */
	@Override
	public void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
			if (regId != null) {
				onRegistered(context, regId);
			} else if (unregistered != null) {
				onUnregistered(context, unregistered);
			} else {
				onError(context, intent.getStringExtra(EXTRA_ERROR));
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			onMessage(context, intent);
		}
	}
}
