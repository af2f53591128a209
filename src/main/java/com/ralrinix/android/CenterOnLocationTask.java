/*
 * A Runnable that centers the map on the overlay's current location at zoom level 18, then adds
 * that overlay to the map.
 */
package com.ralrinix.android;

import com.google.android.maps.GeoPoint;

class CenterOnLocationTask implements Runnable {
    final BankInfoMapActivity activity;

    CenterOnLocationTask(BankInfoMapActivity activity) {
        this.activity = activity;
    }

    public void run() {
        GeoPoint myLocation = activity.myLocationOverlay.getMyLocation();
        activity.mapView.getController().animateTo(myLocation);
        activity.mapView.getController().setZoom(18);
        activity.mapView.getOverlays().add(activity.myLocationOverlay);
    }
}
