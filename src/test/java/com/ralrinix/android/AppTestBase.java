package com.ralrinix.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.ralrinix.android.util.DisplayUtil;
import com.ralrinix.android.util.LanguageSettings;
import com.ralrinix.android.util.NetworkUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

import standin.BankService;

/**
 * Starts the app as the launcher does, against the web-service stand-in. Background tasks run
 * at once on the calling thread, and their results reach the screens when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startService() {
		BankService.start();
	}

	@Before
	public void resetApp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The app keeps these in statics, which outlive one test's Android environment.
		BaseActivity.finishAll();
		BaseActivity.appInstance = null;
		OpenHelperManager.setHelper(null);
		BaseActivity.appVersionName = null;
		DisplayUtil.offlineAlertShown = false;
		DisplayUtil.errorShown = false;
		NetworkUtil.connectionError = false;
		GCMIntentService.hasNewMessage = false;
		BankService.requests.clear();
	}

	/** Opens the app from its launcher activity and lets the splash pass to the home screen. */
	protected HomeActivity startApp(String language) {
		if (language != null) LanguageSettings.setLanguage(RuntimeEnvironment.getApplication(), language);
		Activity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		idle(3000);
		return next(landing, HomeActivity.class);
	}

	/** Builds and shows the screen that {@code from} started last, checking its class. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	protected static void setOnline(boolean online) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED) : null);
	}
}
