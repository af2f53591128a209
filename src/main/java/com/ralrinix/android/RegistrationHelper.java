package com.ralrinix.android;

/**
 * Prepares the home screen for a push registration. The registration's answer comes back as a
 * broadcast to ExplicitBroadcastReceiver, which reports to the activity it was given.
 */
class RegistrationHelper {

	static void register(HomeActivity home) {
		home.receiver.setActivity(home);
	}
}
