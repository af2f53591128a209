/*
 * Drives the home screen's alert box and the rate screen against BankService. The tests check the
 * requests that reach the service, the rows and texts shown, and the dialog ids.
 * BankService.requests records request names in order, so a test clears it before the step it
 * checks. Each BankService.stop is paired with a start in finally, so later tests find the service
 * running.
 */
package com.ralrinix.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrinix.android.beans.Nation;
import com.ralrinix.android.db.NationStore;
import com.ralrinix.android.tasks.WsAlertMsgTask;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.BankService;

public class AlertAndRatesTest extends AppTestBase {

	@Test
	public void homeShowsTheAlertInTheStoredLanguageAndHidesItWhenThereIsNone() {
		HomeActivity home = startApp("zh_HK");
		assertEquals(View.VISIBLE, home.findViewById(R.id.AlertBox).getVisibility());
		assertEquals("系統維護", text(home.findViewById(R.id.alertTitle)));
		assertEquals("流動銀行服務將於星期日凌晨2時至6時暫停。", text(home.findViewById(R.id.alertMessage)));
		// With the service stopped, the alert task's call fails, and the box must then become
		// invisible.
		BankService.stop();
		try {
			new WsAlertMsgTask(home, home.getResources()).execute(new String[0]);
			idle(0);
		} finally {
			BankService.start();
		}
		assertEquals(View.INVISIBLE, home.findViewById(R.id.AlertBox).getVisibility());
	}

	@Test
	public void ratesAreFetchedIntoAnEmptyStoreThenShownFromIt() {
		HomeActivity home = startApp("zh_CN");
		BankService.requests.clear();
		home.findViewById(R.id.menu_rate).performClick();
		// Refresh before the store has answered leaves the check to the starting chain.
		RateActivity rate = Robolectric.buildActivity(RateActivity.class, shadowOf(home).getNextStartedActivity()).create().start().resume().get();
		rate.findViewById(R.id.currency_refresh).performClick();
		idle(0);
		// An empty store gives each table a check followed by a download: nations first, then
		// currencies.
		assertEquals(asList("checkUpdate", "getNation", "checkUpdate", "getCurrency"), BankService.requests);
		assertRows(rate);
		int cached = 0;
		for (Nation nation : new NationStore(rate).getAll()) {
			if (nation.getImage() != null) cached++;
		}
		// All six nations hold a stored image, matching the six flag views that assertRows checks.
		assertEquals(6, cached);

		BankService.requests.clear();
		rate = openRates(home);
		assertRows(rate);
		// With data stored, opening sends only the two checks, and a refresh sends two more checks
		// with no downloads.
		assertEquals(asList("checkUpdate", "checkUpdate"), BankService.requests);
		rate.findViewById(R.id.currency_refresh).performClick();
		idle(0);
		assertEquals(asList("checkUpdate", "checkUpdate", "checkUpdate", "checkUpdate"), BankService.requests);
		rate.findViewById(R.id.currency_info).performClick();
		assertEquals(Integer.valueOf(5), shadowOf(rate).getLastShownDialogId());
	}

	@Test
	public void offlineOrFailedCheckShowsDialogZeroOnce() {
		HomeActivity home = startApp("en");
		setOnline(false);
		assertEquals(Integer.valueOf(0), shadowOf(openRates(home)).getLastShownDialogId());
		// The second offline open shows no dialog at all, because a static flag remembers the
		// first one.
		assertNull(shadowOf(openRates(home)).getLastShownDialogId());

		setOnline(true);
		BankService.stop();
		try {
			// Back online but with the service stopped, the failed check shows dialog id 0 again.
			assertEquals(Integer.valueOf(0), shadowOf(openRates(home)).getLastShownDialogId());
		} finally {
			BankService.start();
		}
	}

	/**
	 * Opens the rate screen from the home menu and idles the looper so that its loading results
	 * arrive before the caller's checks.
	 */
	private RateActivity openRates(HomeActivity home) {
		home.findViewById(R.id.menu_rate).performClick();
		RateActivity rate = next(home, RateActivity.class);
		idle(0);
		return rate;
	}

	/**
	 * The last-update line is the localized label followed directly by the time, with no
	 * separator.
	 */
	private static void assertRows(RateActivity rate) {
		ViewGroup table = rate.findViewById(R.id.currency_table);
		assertEquals(6, table.getChildCount());
		View usd = table.getChildAt(0);
		assertEquals("美国", text(usd.findViewById(R.id.currencyName)));
		assertEquals("香港", text(usd.findViewById(R.id.currencySymbol)));
		assertEquals("7.7850", text(usd.findViewById(R.id.currencyBuy)));
		assertEquals("7.8350", text(usd.findViewById(R.id.currencySell)));
		for (int k = 0; k < 6; k++) {
			BitmapDrawable flag = (BitmapDrawable) ((ImageView) table.getChildAt(k).findViewById(R.id.currencyflagImage)).getDrawable();
			assertNotNull(flag.getBitmap());
		}
		assertEquals(rate.getString(R.string.currency_LastUpdate) + "2024-06-03 09:30:00", text(rate.findViewById(R.id.currencyUpdateTime)));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
