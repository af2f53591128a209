// Stand-in for the map library's Overlay (com.google.android.maps): a layer of the map that
// draws nothing and takes no touches unless a subclass does.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}

	/**
	 * A tap at (x, y) in the map view's pixels, given by MapView after no overlay's onTouchEvent
	 * took the touch; true when handled.
	 */
	boolean tap(int x, int y, MapView mapView) {
		return false;
	}
}
