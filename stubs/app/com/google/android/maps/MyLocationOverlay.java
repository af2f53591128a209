// Stand-in for the map library's MyLocationOverlay (com.google.android.maps): the device's last
// fix from Android's LocationManager (GPS and network providers); it draws nothing.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final LocationManager locationManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Runnables waiting for the first fix. */
	private final List<Runnable> firstFixTasks = new ArrayList<Runnable>();
	private Location fix = null;

	private final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			takeFix(location);
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Listens on the main looper to each of the providers that exist and takes the newest last
	 * known fix; true when at least one of them is enabled.
	 */
	public boolean enableMyLocation() {
		boolean enabled = false;
		List<String> providers = locationManager.getAllProviders();
		for (String provider : PROVIDERS) {
			if (!providers.contains(provider)) continue;
			locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null && (fix == null || last.getTime() > fix.getTime())) takeFix(last);
			enabled |= locationManager.isProviderEnabled(provider);
		}
		return enabled;
	}

	public void disableMyLocation() {
		locationManager.removeUpdates(listener);
	}

	/**
	 * With a fix already known the runnable is posted to the main thread and true returned;
	 * otherwise it runs when the first fix comes.
	 */
	public boolean runOnFirstFix(Runnable runnable) {
		if (fix != null) {
			mainHandler.post(runnable);
			return true;
		}
		firstFixTasks.add(runnable);
		return false;
	}

	/** The last fix in microdegrees, or null before the first one. */
	public GeoPoint getMyLocation() {
		if (fix == null) return null;
		return new GeoPoint((int) Math.round(fix.getLatitude() * 1E6), (int) Math.round(fix.getLongitude() * 1E6));
	}

	private void takeFix(Location location) {
		boolean first = fix == null;
		fix = location;
		if (first) {
			for (Runnable task : firstFixTasks) task.run();
			firstFixTasks.clear();
		}
	}
}
