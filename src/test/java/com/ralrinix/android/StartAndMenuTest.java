/*
 * Covers the splash screen, the home menu buttons, the sliding top menu and the back key. The
 * splash test checks that a stored language is kept and that home starts only after 3000 ms.
 * Through firstRunLanguage, it also checks that with nothing stored the language comes from the
 * device locale. The other tests start home through the base class and read started intents from
 * Robolectric's shadow of the activity.
 */
package com.ralrinix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrinix.android.util.LanguageSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

public class StartAndMenuTest extends AppTestBase {

	/**
	 * Clears the "settings" preferences so the landing screen finds no stored language, and sets
	 * the default locale. It then returns the language the landing screen stored.
	 */
	private static String firstRunLanguage(Locale deviceLocale) {
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().clear().commit();
		Locale.setDefault(deviceLocale);
		return LanguageSettings.getLanguage(Robolectric.buildActivity(LandingActivity.class).setup().get());
	}

	@Test
	public void splashStoresTheDeviceLanguageOnceAndOpensHomeAfterThreeSeconds() {
		LanguageSettings.setLanguage(RuntimeEnvironment.getApplication(), "zh_CN");
		Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		assertEquals("zh_CN", LanguageSettings.getLanguage(landing));
		// The splash animation on rect_13 has started by the end of setup.
		assertTrue(landing.findViewById(R.id.rect_13).getAnimation().hasStarted());
		// After 2900 ms nothing has started. After another 100 ms, 3000 in all, home is started
		// and the splash is finishing.
		idle(2900);
		assertNull(shadowOf(landing).getNextStartedActivity());
		idle(100);
		next(landing, HomeActivity.class);
		assertTrue(landing.isFinishing());

		assertEquals("zh_CN", firstRunLanguage(Locale.SIMPLIFIED_CHINESE));
		assertEquals("zh_HK", firstRunLanguage(Locale.TRADITIONAL_CHINESE));
		// A locale that is neither Chinese variant, here France, gives "en".
		assertEquals("en", firstRunLanguage(Locale.FRANCE));
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		HomeActivity home = startApp("en");
		int[] buttons = {R.id.menu_securities, R.id.menu_mobile_banking, R.id.menu_otheroffers, R.id.menu_branch, R.id.menu_rate, R.id.menu_terms};
		Class<?>[] screens = {SecuritiesActivity.class, SecuritiesActivity.class, PromotionActivity.class, BankInfoMapActivity.class, RateActivity.class, TermsActivity.class};
		// Securities and mobile banking both open SecuritiesActivity and are told apart by the
		// ACTIVITY extra. The other buttons send no such extra, so getStringExtra returns null.
		String[] extras = {"securities", "mobile_banking", null, null, null, null};
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(extras[i], intent.getStringExtra("ACTIVITY"));
			// The flags must equal FLAG_ACTIVITY_REORDER_TO_FRONT alone, so an existing screen is
			// brought forward rather than created again.
			assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, intent.getFlags());
		}
	}

	private static int barTop(Activity activity) {
		// The bar's position is its top margin; a smaller margin after closing means the bar has
		// moved up.
		return ((RelativeLayout.LayoutParams) activity.findViewById(R.id.topMenuBar).getLayoutParams()).topMargin;
	}

	@Test
	public void topMenuMovesWithItsButtonAndMovesBackFourSecondsAfterResumeUnlessUsed() {
		HomeActivity home = startApp("en");
		View button = home.findViewById(R.id.TopMenuButton);
		int open = barTop(home);
		assertTrue(button.isSelected());
		// The menu starts open and closes by itself after 4000 ms.
		idle(4000);
		assertFalse(button.isSelected());
		int closed = barTop(home);
		assertTrue(closed < open);

		button.performClick();
		assertTrue(button.isSelected());
		assertEquals(open, barTop(home));

		// A resume schedules the four-second close again. Opening settings in between counts as
		// use, so after 4000 ms the button is still selected.
		home.onPause();
		home.onResume();
		home.findViewById(R.id.top_menu_settings).performClick();
		next(home, SettingActivity.class);
		idle(4000);
		assertTrue(button.isSelected());
	}

	@Test
	public void backReturnsHomeFromAScreenAndClosesEveryScreenFromHome() {
		HomeActivity home = startApp("en");
		home.findViewById(R.id.top_menu_settings).performClick();
		SettingActivity settings = next(home, SettingActivity.class);

		// Back on another screen starts home with REORDER_TO_FRONT and leaves that screen running.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, intent.getFlags());
		assertFalse(settings.isFinishing());

		// Back on home finishes home and the other open screen, here settings.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(settings.isFinishing());
		assertTrue(home.isFinishing());
	}
}
