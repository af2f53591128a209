/*
 * Phone-state listener that waits for a call to go off-hook and then back to idle. At that point
 * it stops listening and replaces the given activity with targetClass, passing along extras.
 */
package com.ralrinix.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallEndListener extends PhoneStateListener {

	private TelephonyManager telephonyManager;
	/**
	 * Set on OFFHOOK. An IDLE only acts once this is true, so a ringing call that is never
	 * answered (RINGING then IDLE) does nothing.
	 */
	private boolean callWasActive;
	private Activity activity;
	private Bundle extras;
	private Class targetClass;

	public CallEndListener(TelephonyManager telephonyManager, Activity activity, Bundle extras, Class targetClass) {
		this.telephonyManager = telephonyManager;
		this.activity = activity;
		this.extras = extras;
		this.targetClass = targetClass;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (callWasActive && state == TelephonyManager.CALL_STATE_IDLE) {
			callWasActive = false;
			// Unregisters before switching screens, so no later state change can trigger a second
			// launch.
			telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
			try {
				//when the call ends stop the current activity and start the next activity.
				activity.finish();
				Intent i = new Intent(activity, targetClass);
				i.putExtras(extras);
				activity.startActivity(i);
			} catch (Exception ex) {
				ex.printStackTrace();				
			}
		}else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
			callWasActive = true;
		}
	}
}
