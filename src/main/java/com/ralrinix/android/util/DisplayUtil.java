package com.ralrinix.android.util;

import android.content.Context;

/**
 * Unit conversions for layout and map code, plus the shared flags that keep an error dialog from
 * showing twice.
 */
public class DisplayUtil {

	/** Set once the offline dialog has been shown, cleared when the network is back. */
	public static boolean offlineAlertShown = false;
	/** Set once the error dialog has been shown, cleared when the network is back. */
	public static boolean errorShown = false;

	/**
	 * Dp to pixels, rounded to the nearest pixel (a size).
	 */
	public static int dpToPx(float dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Dp to pixels, with the fraction dropped (an offset), as Resources.getDimensionPixelOffset does.
	 */
	public static int dpToPxOffset(float dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Degrees to the map's micro degrees, e.g. 22.362585 gives 22362585.
	 */
	public static int toMicroDegrees(float degrees) {
		return (int) Math.round(degrees * 1E6);
	}

	/**
	 * Same as NetworkUtil.isConnected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isConnected(context);
	}
}
