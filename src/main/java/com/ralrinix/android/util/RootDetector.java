package com.ralrinix.android.util;

import android.os.Build;

import java.io.File;

public class RootDetector {

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/system/sbin/su",
			"/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su" };

	/**
	 * True when the system is signed with test keys or an su binary is present.
	 */
	public static boolean isRooted() {
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
			return true;
		}
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
