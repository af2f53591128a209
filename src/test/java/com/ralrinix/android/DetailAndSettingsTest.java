/*
 * Drives the branch detail screen and the settings screen through Robolectric and checks what they
 * show and start. The detail helper builds BranchDetailActivity from an intent holding type, name,
 * address, telephone and services extras. The tests then read its title, name text size, address
 * text and service icon visibility through the text and shown helpers. Other tests start home
 * through the shared base class and open settings from its top menu. They check that choosing a
 * language, or confirming the rooted-device alert, finishes the screens that are open.
 */
package com.ralrinix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.ralrinix.android.util.LanguageSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.util.Locale;

public class DetailAndSettingsTest extends AppTestBase {

	/**
	 * Builds a detail screen and runs it through setup. Address and telephone are fixed here, so
	 * every test expects "21000002" and expects branchAddr to hold the address and that number
	 * joined by a newline.
	 */
	private static BranchDetailActivity detail(String type, String name, String services) {
		Bundle extras = new Bundle();
		extras.putString("type", type);
		extras.putString("name", name);
		extras.putString("address", "G/F, 200 Hennessy Road, Wan Chai");
		extras.putString("telephone", "21000002");
		extras.putString("services", services);
		Intent intent = new Intent().putExtras(extras);
		return Robolectric.buildActivity(BranchDetailActivity.class, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns View.VISIBLE, INVISIBLE or GONE. The tests compare this against the icons each
	 * services value should show.
	 */
	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void branchDetailCallsTheNumberAndReopensWhenTheCallEnds() {
		startApp("en");
		BranchDetailActivity d = detail("Branch", "Wan Chai Branch (Hennessy Road)", "SDB,CES");
		assertEquals(d.getString(R.string.branch_info), text(d, R.id.branchInfoTitle));
		// getTextSize is in pixels, so dividing by scaledDensity gives sp. A Branch name is
		// expected at 18 sp, while the ATM test below expects 22 sp.
		assertEquals(18f, ((TextView) d.findViewById(R.id.branchName)).getTextSize()
				/ d.getResources().getDisplayMetrics().scaledDensity, 0.01f);
		assertEquals("G/F, 200 Hennessy Road, Wan Chai\n21000002", text(d, R.id.branchAddr));
		// With services "SDB,CES", the CES and SDB icons show and the ATM icon is gone.
		assertEquals(View.VISIBLE, shown(d, R.id.cesIcon));
		assertEquals(View.GONE, shown(d, R.id.atmIcon));
		assertEquals(View.VISIBLE, shown(d, R.id.sdbIcon));

		// The telephone button first opens confirm dialog 4. The call intent is started only after
		// that dialog's positive button is pressed.
		d.findViewById(R.id.btnTelephone).performClick();
		assertEquals(Integer.valueOf(4), shadowOf(d).getLastShownDialogId());
		AlertDialog ask = (AlertDialog) shadowOf(d).getDialogById(4);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:21000002", call.getDataString());

		TelephonyManager tm = (TelephonyManager) d.getSystemService(Context.TELEPHONY_SERVICE);
		// Going off hook and then back to idle makes the screen start itself again. The assertions
		// check that the name, services and telephone extras carry over to the new intent.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		Intent again = shadowOf(d).getNextStartedActivity();
		assertEquals(BranchDetailActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("Wan Chai Branch (Hennessy Road)", again.getStringExtra("name"));
		assertEquals("SDB,CES", again.getStringExtra("services"));
		assertEquals("21000002", again.getStringExtra("telephone"));
	}

	@Test
	public void detailTitlesIconsAndOfflineNotice() {
		startApp("en");
		BranchDetailActivity atm = detail("ATM", "Central ATM", "ATM");
		assertEquals(atm.getString(R.string.atm_info), text(atm, R.id.branchInfoTitle));
		assertEquals(22f, ((TextView) atm.findViewById(R.id.branchName)).getTextSize()
				/ atm.getResources().getDisplayMetrics().scaledDensity, 0.01f);
		assertEquals(View.GONE, shown(atm, R.id.cesIcon));
		assertEquals(View.VISIBLE, shown(atm, R.id.atmIcon));
		assertEquals(View.GONE, shown(atm, R.id.sdbIcon));
		// While online, an ATM detail shows no dialog. The SDB detail below shows dialog 0 once
		// setOnline(false) has taken effect.
		assertNull(shadowOf(atm).getLastShownDialogId());

		setOnline(false);
		BranchDetailActivity sdb = detail("SDB", "Central SDB", "");
		assertEquals(sdb.getString(R.string.sdb_info), text(sdb, R.id.branchInfoTitle));
		assertEquals(Integer.valueOf(0), shadowOf(sdb).getLastShownDialogId());
	}

	@Test
	public void settingsStoreTheLanguageAndReopenHomeInIt() {
		HomeActivity home = startApp("en");
		home.findViewById(R.id.top_menu_settings).performClick();
		SettingActivity settings = next(home, SettingActivity.class);
		// Because the stored language is "en", the English option is selected and the simplified
		// Chinese one is not.
		assertTrue(settings.findViewById(R.id.setting_en).isSelected());
		assertFalse(settings.findViewById(R.id.setting_cn).isSelected());

		// Choosing simplified Chinese stores "zh_CN" and finishes both the old home and settings.
		// It then starts a new home whose configuration locale is Locale.SIMPLIFIED_CHINESE, so
		// its rate button shows the simplified Chinese label.
		settings.findViewById(R.id.setting_cn).performClick();
		assertEquals("zh_CN", LanguageSettings.getLanguage(settings));
		assertTrue(home.isFinishing());
		assertTrue(settings.isFinishing());
		HomeActivity newHome = next(settings, HomeActivity.class);
		assertEquals(Locale.SIMPLIFIED_CHINESE, newHome.getResources().getConfiguration().locale);
		assertEquals("汇率", text(newHome, R.id.menu_rate));
	}

	@Test
	public void rootedDeviceWarningClosesAllScreens() {
		// Build tags containing "test-keys" make the app show the rooted-device alert. The tags
		// are set before startApp so that the check run at start sees them.
		ShadowBuild.setTags("test-keys");
		HomeActivity home = startApp("en");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.detect_rooted_device), shadowOf(alert).getMessage().toString());
		// Settings is opened after the alert appears, so the test shows that the positive button
		// also finishes screens opened later, not only home.
		home.findViewById(R.id.top_menu_settings).performClick();
		SettingActivity settings = next(home, SettingActivity.class);
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(home.isFinishing());
		assertTrue(settings.isFinishing());
	}
}
