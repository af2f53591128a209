// Stand-in for the map library's MapView (com.google.android.maps): no tiles, only the overlays
// and the child views placed at their points. State: centre, zoom, satellite and traffic flags.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	/** Child view placement: the child's top left is its point's pixel plus x and y. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int LEFT = 3;

		public GeoPoint point;
		public int x;
		public int y;
		/** Kept as given; children are always placed by their top left. */
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private boolean satellite = false;
	private boolean traffic = false;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);

	public MapView(Context context, String apiKey) {
		super(context);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public void setSatellite(boolean on) {
		satellite = on;
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setTraffic(boolean on) {
		traffic = on;
	}

	public boolean isTraffic() {
		return traffic;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			projection.toPixels(lp.point, p);
			int left = p.x + lp.x;
			int top = p.y + lp.y;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	/** All shadow passes, then all marker passes, then the child views on top. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : overlays) overlay.draw(canvas, this, true);
		for (Overlay overlay : overlays) overlay.draw(canvas, this, false);
		super.dispatchDraw(canvas);
	}

	/**
	 * Each overlay, last first, gets the touch; when none takes it, an ACTION_UP is then a tap
	 * on the overlays (last first), as a map's tap gesture comes after the touch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(e, this)) return true;
		}
		if (e.getAction() == MotionEvent.ACTION_UP) {
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).tap((int) e.getX(), (int) e.getY(), this)) return true;
			}
		}
		return super.onTouchEvent(e);
	}
}
