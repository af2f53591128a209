// Stand-in for the map library's Projection (com.google.android.maps): a flat projection with
// 256 * 2^zoom pixels per 360 degrees, the map centre at the middle of the view.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/** Fills out (or a new Point when it is null) with the view pixel of in. */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) out = new Point();
		double scale = 256 * Math.pow(2, mapView.getZoomLevel()) / 360E6;
		GeoPoint center = mapView.getMapCenter();
		out.x = mapView.getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - center.getLongitudeE6()) * scale);
		out.y = mapView.getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - center.getLatitudeE6()) * scale);
		return out;
	}
}
