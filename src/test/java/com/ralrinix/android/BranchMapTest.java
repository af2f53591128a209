/*
 * Exercises the branch map screen: loading and caching of districts and annotations, the branch
 * list and map-type dialogs, pin taps, the nearby button and the back key. Each test starts the
 * app in a language, opens the map from the home menu, then inspects the first overlay, the map
 * view's children and the stores.
 */
package com.ralrinix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.ralrinix.android.beans.Annotation;
import com.ralrinix.android.db.AnnotationStore;
import com.ralrinix.android.db.DistrictStore;
import com.ralrinix.android.ui.MapOverlay;
import com.ralrinix.android.util.DisplayUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.BankService;

public class BranchMapTest extends AppTestBase {

	private HomeActivity home;

	private BankInfoMapActivity openMap() {
		home.findViewById(R.id.menu_branch).performClick();
		return next(home, BankInfoMapActivity.class);
	}

	/**
	 * Titles of the first overlay's items, in overlay order. In these tests they are annotation
	 * ids as strings.
	 */
	private static List<String> pins(BankInfoMapActivity map) {
		MapOverlay overlay = (MapOverlay) map.mapView.getOverlays().get(0);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < overlay.size(); i++) ids.add(overlay.getItem(i).getTitle());
		return ids;
	}

	/**
	 * Sorts the ids read from a fresh AnnotationStore, so the check does not depend on the order
	 * in which rows come back.
	 */
	private static List<Integer> storedIds() {
		List<Integer> ids = new ArrayList<Integer>();
		for (Annotation a : new AnnotationStore(RuntimeEnvironment.getApplication()).getAll()) ids.add(a.getId());
		Collections.sort(ids);
		return ids;
	}

	private static String bubbleTitle(BankInfoMapActivity map) {
		return ((TextView) map.mapView.findViewById(R.id.map_bubbleTitle)).getText().toString();
	}

	/**
	 * Converts float degrees to micro degrees through DisplayUtil.toMicroDegrees.
	 */
	private static GeoPoint point(float lat, float lng) {
		return new GeoPoint(DisplayUtil.toMicroDegrees(lat), DisplayUtil.toMicroDegrees(lng));
	}

	@Test
	public void loadsDistrictsAndBranchesOnceThenAtmAndSdbKeepingTheOtherTypes() {
		home = startApp("en");
		BankInfoMapActivity map = openMap();
		// Only the presence of both downloads is checked, not their order or the first open's
		// other requests.
		assertTrue(BankService.requests.containsAll(Arrays.asList("getDistrict", "getAnnotation")));
		assertEquals(Arrays.asList("101", "102", "103", "104"), pins(map));
		assertEquals(4, new DistrictStore(map).getAll().size());
		assertEquals(Arrays.asList(101, 102, 103, 104), storedIds());

		BankService.requests.clear();
		map = openMap();
		// On the second open, districts and branches are already stored, so only two update checks
		// go out.
		assertEquals(Arrays.asList("checkUpdate", "checkUpdate"), BankService.requests);
		assertEquals(Arrays.asList("101", "102", "103", "104"), pins(map));

		// A second overlay button is ignored while the first one's data loads.
		map.findViewById(R.id.btnATM).performClick();
		map.findViewById(R.id.btnSDB).performClick();
		idle(0);
		// Only the ATM pins show after the ignored SDB click. The next SDB click, made after
		// loading has finished, switches to the SDB pins.
		assertEquals(Arrays.asList("201", "202"), pins(map));
		map.findViewById(R.id.btnSDB).performClick();
		idle(0);
		assertEquals(Arrays.asList("301", "302"), pins(map));
		// All three types stay stored, because replaceAnnotations deletes only the types present
		// in each download.
		assertEquals(Arrays.asList(101, 102, 103, 104, 201, 202, 301, 302), storedIds());
	}

	@Test
	public void branchListGroupsByDistrictAndChoosingABranchZoomsToItsBubble() {
		home = startApp("zh_HK");
		BankInfoMapActivity map = openMap();
		map.findViewById(R.id.btnBranchList).performClick();
		// Dialog id 1 is the branch list. Here each district header is followed by its one branch.
		assertEquals(Integer.valueOf(1), shadowOf(map).getLastShownDialogId());
		AlertDialog list = (AlertDialog) shadowOf(map).getDialogById(1);
		ListView rows = list.getListView();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) names.add((String) rows.getAdapter().getItem(i));
		assertEquals(Arrays.asList("中西區", "中環分行", "灣仔", "灣仔分行", "油尖旺", "尖沙咀分行", "觀塘", "觀塘分行"), names);

		// A district header moves nothing.
		shadowOf(list).clickOnItem(0);
		assertEquals(11, map.mapView.getZoomLevel());
		assertNull(map.mapView.findViewById(R.id.map_bubbleTitle));

		map.findViewById(R.id.btnBranchList).performClick();
		// Row 3 is a branch row, so the map zooms to 20, centres on that branch and opens its
		// bubble.
		shadowOf((AlertDialog) shadowOf(map).getDialogById(1)).clickOnItem(3);
		assertEquals(20, map.mapView.getZoomLevel());
		assertEquals(point(22.2776f, 114.1722f), map.mapView.getMapCenter());
		assertEquals("灣仔分行", bubbleTitle(map));

		// Reloaded pins replace the list's entries.
		MapOverlay overlay = (MapOverlay) map.mapView.getOverlays().get(0);
		overlay.clear();
		// clear empties the list entries too, so the branch list cannot offer pins that are gone.
		assertTrue(overlay.getListItems().isEmpty());
	}

	@Test
	public void aFailedDownloadAfterAnEarlierErrorLeavesTheMapUsable() {
		home = startApp("en");
		setOnline(false);
		BankInfoMapActivity map = openMap();
		// Offline, the first open shows dialog id 0, so the later failure comes after an error has
		// already been shown.
		assertEquals(Integer.valueOf(0), shadowOf(map).getLastShownDialogId());
		setOnline(true);
		// The third background run, the ATM download after its update check, finds the service stopped.
		int[] runs = { 0 };
		// Counts background runs and stops the service just before the third one. runs is an array
		// so the lambda can change it.
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			if (++runs[0] == 3) BankService.stop();
			r.run();
		});
		try {
			map.findViewById(R.id.btnATM).performClick();
			idle(0);
		} finally {
			BankService.start();
		}
		// The last recorded request is the update check, and no pins appear.
		assertEquals("checkUpdate", BankService.requests.get(BankService.requests.size() - 1));
		assertTrue(pins(map).isEmpty());
		// Back still starts the home screen, so the failure left nothing that blocks the key.
		map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(HomeActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tapOnAPinOpensItsBubbleAndTheBubbleOpensTheBranchDetail() {
		home = startApp("zh_CN");
		BankInfoMapActivity map = openMap();
		// Projects the branch's coordinates to screen pixels so that the touch events land on its
		// pin.
		Point p = map.mapView.getProjection().toPixels(point(22.2776f, 114.1722f), null);
		long t = SystemClock.uptimeMillis();
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		assertEquals(1, map.mapView.getChildCount());
		assertEquals("湾仔分行", bubbleTitle(map));
		// The bubble's width is checked only after idling, once layout has run, and it must equal
		// 220 dp in pixels.
		idle(0);
		assertEquals(DisplayUtil.dpToPx(220f, map), map.mapView.getChildAt(0).getWidth());

		// The bubble click passes the annotation's fields as string extras, and services is a
		// comma-separated list.
		map.mapView.getChildAt(0).performClick();
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(BranchDetailActivity.class.getName(), detail.getComponent().getClassName());
		Bundle extras = detail.getExtras();
		assertEquals("Branch", extras.getString("type"));
		assertEquals("湾仔分行", extras.getString("name"));
		assertEquals("湾仔轩尼诗道200号地下", extras.getString("address"));
		assertEquals("21000002", extras.getString("telephone"));
		assertEquals("SDB,CES", extras.getString("services"));
	}

	@Test
	public void mapTypeDialogSwitchesSatelliteAndTraffic() {
		home = startApp("en");
		BankInfoMapActivity map = openMap();
		// Each row gives the expected satellite and traffic state after choosing choices[i] in
		// dialog 3, applied in turn: satellite on, then traffic added, then both off.
		boolean[][] expected = { { true, false }, { true, true }, { false, false } };
		int[] choices = { 1, 2, 0 };
		for (int i = 0; i < choices.length; i++) {
			map.findViewById(R.id.btnMapType).performClick();
			assertEquals(Integer.valueOf(3), shadowOf(map).getLastShownDialogId());
			shadowOf((AlertDialog) shadowOf(map).getDialogById(3)).clickOnItem(choices[i]);
			assertEquals(expected[i][0], map.mapView.isSatellite());
			assertEquals(expected[i][1], map.mapView.isTraffic());
		}
	}

	@Test
	public void nearByCentresOnTheFirstFixAndWithoutAFixShowsDialog6() {
		home = startApp("en");
		BankInfoMapActivity map = openMap();
		map.findViewById(R.id.btnNearBy).performClick();
		// The first press without a fix shows no dialog. Only the second press shows dialog 6.
		assertNull(shadowOf(map).getLastShownDialogId());
		map.findViewById(R.id.btnNearBy).performClick();
		assertTrue(shadowOf(map).getDialogById(6).isShowing());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.3193);
		fix.setLongitude(114.1694);
		fix.setTime(System.currentTimeMillis());
		shadowOf(map.getSystemService(LocationManager.class)).simulateLocation(fix);
		idle(0);
		// 22.3193 and 114.1694 in micro degrees. The first fix centres the map there at zoom 18
		// and adds the location overlay.
		GeoPoint here = new GeoPoint(22319300, 114169400);
		assertEquals(here, map.mapView.getMapCenter());
		assertEquals(18, map.mapView.getZoomLevel());
		assertTrue(map.mapView.getOverlays().contains(map.myLocationOverlay));

		map.mapView.getController().animateTo(point(22.2816f, 114.1589f));
		map.findViewById(R.id.btnNearBy).performClick();
		// After panning away, pressing again brings the centre back to the fix.
		assertEquals(here, map.mapView.getMapCenter());
	}

	@Test
	public void backIsIgnoredWhileLoadingAndThenBringsHomeToFront() {
		home = startApp("en");
		home.findViewById(R.id.menu_branch).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		// Without visible() the looper is not idled, so the load is still running.
		BankInfoMapActivity map = Robolectric.buildActivity(BankInfoMapActivity.class, open).create().start().resume().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// While loading, onKeyDown reports the key as handled and starts nothing.
		assertTrue(map.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertNull(shadowOf(map).getNextStartedActivity());

		idle(0);
		map.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Intent i = shadowOf(map).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), i.getComponent().getClassName());
		// Once loaded, back brings the existing home screen forward, with the reorder-to-front
		// flag as the only flag.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, i.getFlags());
	}
}
