/*
 * Tests the local database stores: the version table read through DbAppVersionTask, MasterStore
 * keys, saving a Master, and AnnotationStore replacing rows by type. lookup runs the task for a
 * table and two subfields and requires exactly one DB_CHECK_APP_VERSION_FINISH event. By then the
 * progress dialog must be closed, and lookup returns the event's Master payload.
 */
package com.ralrinix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.ProgressDialog;

import com.ralrinix.android.beans.Annotation;
import com.ralrinix.android.beans.Master;
import com.ralrinix.android.db.AnnotationStore;
import com.ralrinix.android.db.MasterStore;
import com.ralrinix.android.tasks.DbAppVersionTask;
import com.ralrinix.android.tasks.TaskEvent;
import com.ralrinix.android.tasks.TaskEventType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

public class StoreTest extends AppTestBase {

	@Test
	public void lookupFindsTheSeededMasterAndNullForAnUnknownOne() {
		HomeActivity home = startApp("en");
		// The seeded row for HK and ATM has id 5, the key "HK,ATM" from buildKey, and the epoch
		// time as its update date.
		Master atm = lookup(home, "annotation", "HK", Annotation.ATM);
		assertEquals(5, atm.getId());
		assertEquals("HK,ATM", MasterStore.buildKey(atm));
		assertEquals("1970-01-01 00:00:00", atm.getUpdateDate());
		// An unknown subfield matches no row, so the payload is null.
		assertNull(lookup(home, "annotation", "HK", "Kiosk"));
	}

	@Test
	public void savedUpdateDateIsWhatTheNextLookupReturns() {
		HomeActivity home = startApp("en");
		// The currency row is keyed by the literal string "null" in both subfields.
		Master currency = lookup(home, "currency", "null", "null");
		currency.setUpdateDate("2012-05-01 10:00:00");
		currency.setCnt(12);
		// After the save, the next lookup returns the new date and count.
		BaseActivity.getAppInstance().saveMaster(currency);
		Master again = lookup(home, "currency", "null", "null");
		assertEquals("2012-05-01 10:00:00", again.getUpdateDate());
		assertEquals(12, again.getCnt());
		assertEquals(6, BaseActivity.getAppInstance().getAll().size());
	}

	@Test
	public void replacingOneTypeKeepsTheOtherTypesRows() {
		HomeActivity home = startApp("en");
		AnnotationStore store = new AnnotationStore(home);
		// Each replaceAnnotations call replaces only the rows of the types in its list. Ids 1 and
		// 2 disappear when the Branch list holding 5 is written, while 3 (ATM) and 4 (SDB) stay.
		store.replaceAnnotations(Arrays.asList(annotation(1, Annotation.BRANCH), annotation(2, Annotation.BRANCH)));
		store.replaceAnnotations(Arrays.asList(annotation(3, Annotation.ATM)));
		store.replaceAnnotations(Arrays.asList(annotation(4, Annotation.SDB)));
		store.replaceAnnotations(Arrays.asList(annotation(5, Annotation.BRANCH)));
		// A TreeMap orders the rows by id, so the string comparison does not depend on the order
		// getAll returns.
		TreeMap<Integer, String> rows = new TreeMap<>();
		for (Annotation a : store.getAll()) rows.put(a.getId(), a.getType());
		assertEquals("{3=ATM, 4=SDB, 5=Branch}", rows.toString());
	}

	private static Master lookup(Activity screen, String table, String subfield1, String subfield2) {
		List<Object> events = new ArrayList<>();
		ProgressDialog dialog = new ProgressDialog(screen);
		// The listener collects every event. Both subfields pass through
		// MasterStore.withDebugSuffix before the query, so callers give bare values.
		new DbAppVersionTask((o, event) -> events.add(event), BaseActivity.getAppInstance(), dialog)
				.execute(table, MasterStore.withDebugSuffix(subfield1), MasterStore.withDebugSuffix(subfield2));
		idle(0);
		assertEquals(1, events.size());
		assertFalse(dialog.isShowing());
		TaskEvent event = (TaskEvent) events.get(0);
		assertEquals(TaskEventType.DB_CHECK_APP_VERSION_FINISH, event.getType());
		return (Master) event.getPayload();
	}

	/**
	 * Builds an HK annotation with only id and type set, which is enough for replaceAnnotations to
	 * sort rows by type.
	 */
	private static Annotation annotation(int id, String type) {
		Annotation a = new Annotation();
		a.setId(id);
		a.setType(type);
		a.setRegion("HK");
		return a;
	}
}
