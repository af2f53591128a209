/*
 * Holds map markers alongside their Annotation beans and reports marker taps to the observer as
 * OVERLAY_CLICK events. addItem and clear call populate so the base overlay re-reads size and
 * createItem, and they drop the cached display list. onTouchEvent treats a quick tap off the
 * markers as a request to remove the map's child views.
 */
package com.ralrinix.android.ui;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.ralrinix.android.beans.Annotation;
import com.ralrinix.android.beans.District;
import com.ralrinix.android.beans.Master;
import com.ralrinix.android.tasks.SafeObservable;
import com.ralrinix.android.tasks.TaskEvent;
import com.ralrinix.android.tasks.TaskEventType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * Items, annotations and annotationsById are filled together by addItem and emptied together
 * by clear, so index i of items is the marker that createItem(i) hands to the base overlay.
 */
@SuppressLint("UseSparseArrays")
public class MapOverlay extends ItemizedOverlay {

	private MapView					mapView			= null;
	private boolean					visible			= false;
	private Master					master			= null;
	/**
	 * This is the same map the constructor receives; setDistricts empties and refills it in place,
	 * so the caller's map changes too.
	 */
	private Map<Integer, District>	districts		= null;
	private SafeObservable			notifier		= null;
	private Map<Integer, Annotation>	annotationsById	= new HashMap<Integer, Annotation>();
	private List<OverlayItem>		items			= new LinkedList<OverlayItem>();
	private List<Annotation>		annotations		= new LinkedList<Annotation>();
	private List<Object>			listItems		= null;

	public MapOverlay(Drawable defaultMarker, Observer observer, Map<Integer, District> districts, MapView mapView) {
		super(boundCenter(defaultMarker));
		notifier = new SafeObservable();
		notifier.addObserver(observer);
		this.districts = districts;
		this.mapView = mapView;
	}

	/**
	 * With a duplicate id, annotationsById keeps the later annotation while both lists gain an
	 * entry, so tapping either marker reports the later annotation.
	 */
	public void addItem(OverlayItem item, Annotation annotation) {
		annotationsById.put(annotation.getId(), annotation);
		annotations.add(annotation);
		items.add(item);
		listItems = null;
		// Focus is reset before populate() so the base overlay keeps no index into the old list;
		// populate() then re-reads size() and createItem.
		setLastFocusedIndex(-1);
		populate();
	}

	public void setMaster(Master master) {
		this.master = master;
	}
	
	public void setDistricts(List<District> districts) {
		this.districts.clear();
		for(District d : districts) {
			this.districts.put(d.getId(), d);
		}
		listItems = null;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public Master getMaster() {
		return master;
	}

	public void clear() {
		items.clear();
		annotationsById.clear();
		annotations.clear();
		listItems = null;
		setLastFocusedIndex(-1);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	/** Sorted annotations, each district entry placed before its annotations. */
	public List<Object> getListItems() {
		// The list is built on the first call after a change to the annotations or districts and
		// then reused. Building it also sorts annotations in place.
		if (listItems == null) {
			listItems = new ArrayList<Object>();
			
			Collections.sort(annotations);
			
			// The starting value of -1 assumes no district has id -1. Because sorting is by
			// ordering first, a district can appear more than once: orderings 1, 2, 3 in districts
			// 3, 5, 3 give D3, a, D5, a, D3, a. A district missing from the map adds a null entry.
			int lastDistrictId = -1;
			for (Annotation a : annotations) {
				if (a.getDistrictId() != lastDistrictId) {
					listItems.add(districts.get(a.getDistrictId()));
					lastDistrictId = a.getDistrictId();
				}
				listItems.add(a);
			}
		}
		return listItems;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	    // Skipping the shadow pass draws the markers without shadows.
	    if (!shadow) {
	      super.draw(canvas, mapView, false);
	    }
	  }	
	
	@Override
	public boolean onTap(int index) {
		// The marker title must be the annotation id as decimal text; any other text throws
		// NumberFormatException, and an unknown id sends a null annotation.
		int id = Integer.valueOf(getItem(index).getTitle());
		Annotation annotation = annotationsById.get(id);
		notifier.setChanged();
		TaskEvent event = new TaskEvent(TaskEventType.OVERLAY_CLICK, annotation);
		notifier.notifyObservers(event);
		return true;
	}
	
	/**
	 * Static, so these times are shared by every MapOverlay instance.
	 */
	private static long lastDownTime = 0;
	private static long lastUpTime = 0;
	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		boolean retValue = false;
		// With no markers the event is not passed to the base overlay and false is returned.
		if (size() > 0) {
			try {
				retValue = super.onTouchEvent(e, mapView);
				boolean overlaytap = false;
				for (int i=0;i<items.size();i++) {
					boolean b = super.onTap(i);
					if (b) {
						overlaytap = true;
					}
				}
				if (!overlaytap) {
					// a quick tap on the map itself closes any open views
					if (e.getAction() == MotionEvent.ACTION_DOWN)
			            lastDownTime = e.getEventTime();
			        if (e.getAction() == MotionEvent.ACTION_UP) {
			            lastUpTime = e.getEventTime();
			            // Example: a DOWN at 1000 ms and an UP at 1080 ms differ by 80, under 100,
			            // so the child views are removed; an UP at 1150 ms leaves them. Both times
			            // reset after each UP, so an UP with no recorded DOWN is compared against
			            // 0.
			            if ((lastUpTime - lastDownTime) < 100) {
			                this.mapView.removeAllViews();
			            }
			            lastDownTime = 0;
			            lastUpTime = 0;
			        }
				}				
			} catch (Exception ex){
				// Any exception from the base overlay or from removing views makes the event count
				// as unhandled instead of propagating.
				retValue = false;
			}
		}
		return retValue;
	}
	
	@Override
	public int size() {
		return items.size();
	}

}
