/*
 * Runnable that opens HomeActivity from the given landing activity and then finishes the landing
 * activity, so it leaves the back stack.
 */
package com.ralrinix.android;

import android.content.Intent;

class LandingRedirect implements Runnable {

	final LandingActivity activity;

	LandingRedirect(LandingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent goHome = new Intent(activity, HomeActivity.class);
		activity.startActivity(goHome);
		activity.finish();
	}
}
