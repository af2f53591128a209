// Stand-in for the map library's MapController (com.google.android.maps): sets the map view's
// zoom and centre at once, with no animation.
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int zoomLevel) {
		mapView.zoom = zoomLevel;
		mapView.requestLayout();
		mapView.invalidate();
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.requestLayout();
		mapView.invalidate();
	}
}
