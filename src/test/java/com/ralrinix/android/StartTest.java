package com.ralrinix.android;

import static org.junit.Assert.assertEquals;

import com.ralrinix.android.util.LanguageSettings;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class StartTest extends AppTestBase {

	@Test
	@Config(qualifiers = "zh-rTW")
	public void splashOpensHomeAfterThreeSecondsAndStoresTheDeviceLanguage() {
		HomeActivity home = startApp(null);
		assertEquals("zh_HK", LanguageSettings.getLanguage(home));
	}
}
