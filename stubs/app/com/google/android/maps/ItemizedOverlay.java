// Stand-in for the map library's ItemizedOverlay (com.google.android.maps): draws the default
// marker at each item's point and passes a tap on a marker to onTap(index).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Bounds of the intrinsic size centred on (0, 0), so the marker's middle sits on the point. */
	protected static Drawable boundCenter(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
		return marker;
	}

	/** Reads the items again from size() and createItem(i). */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) items.add(createItem(i));
	}

	public abstract int size();

	protected abstract Item createItem(int i);

	public final Item getItem(int i) {
		return items.get(i);
	}

	/** Called for a tap on item index's marker; true when handled. */
	protected boolean onTap(int index) {
		return false;
	}

	/** The stand-in keeps no focus, so there is nothing to reset. */
	protected void setLastFocusedIndex(int i) {
	}

	/** The shadow pass draws nothing. */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) return;
		Point p = new Point();
		for (Item item : items) {
			mapView.getProjection().toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	/** The topmost (last drawn) item whose marker bounds hold the tap gets onTap. */
	@Override
	boolean tap(int x, int y, MapView mapView) {
		Point p = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			mapView.getProjection().toPixels(items.get(i).getPoint(), p);
			if (defaultMarker.getBounds().contains(x - p.x, y - p.y)) return onTap(i);
		}
		return false;
	}
}
