/*
 * Checks the screens that show web pages: securities, mobile banking, offers and terms. url reads
 * each expected address from the raw settings properties, so the tests follow whatever that file
 * holds. open clicks a home button and builds the screen it started. The tests check the address
 * loaded for the stored language, dialog 0 when offline or after a load error, the offline retry
 * button, how links are routed, and that an SSL failure shows an alert whose button finishes the
 * screen.
 */
package com.ralrinix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrinix.android.tasks.SslCheckTask;
import com.ralrinix.android.util.LanguageSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Properties;

public class WebPagesTest extends AppTestBase {

	private static String url(Activity a, String key) throws Exception {
		Properties settings = new Properties();
		// Properties.load reads key=value lines as ISO 8859-1; a key that is not present gives
		// null.
		settings.load(a.getResources().openRawResource(R.raw.settings));
		return settings.getProperty(key);
	}

	private <T extends Activity> T open(HomeActivity home, int button, Class<T> type) {
		home.findViewById(button).performClick();
		// The screen is built from home's started intent, and idle(0) runs before the caller reads
		// the loaded address.
		T screen = next(home, type);
		idle(0);
		return screen;
	}

	private static WebView web(Activity a, int id) {
		return (WebView) a.findViewById(id);
	}

	@Test
	public void securitiesPagesByLanguageWithCertificateCheckAndLoadError() throws Exception {
		HomeActivity home = startApp("zh_HK");
		SecuritiesActivity sec = open(home, R.id.menu_securities, SecuritiesActivity.class);
		WebView view = web(sec, R.id.securitiesWebView);
		// With language zh_HK, securities loads security_url_zh and no alert is shown.
		assertEquals(url(home, "security_url_zh"), shadowOf(view).getLastLoadedUrl());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// -8 is WebViewClient.ERROR_TIMEOUT. The client then loads the bundled errorpage.html and
		// shows dialog 0.
		shadowOf(view).getWebViewClient().onReceivedError(view, -8, "timeout", url(home, "security_url_zh"));
		assertEquals("file:///android_asset/errorpage.html", shadowOf(view).getLastLoadedUrl());
		assertEquals(Integer.valueOf(0), shadowOf(sec).getLastShownDialogId());

		LanguageSettings.setLanguage(home, "zh_CN");
		// Mobile banking in zh_CN loads inb_url_cn.
		SecuritiesActivity inb = open(home, R.id.menu_mobile_banking, SecuritiesActivity.class);
		assertEquals(url(home, "inb_url_cn"), shadowOf(web(inb, R.id.securitiesWebView)).getLastLoadedUrl());

		// The stand-in's certificate names localhost only, so the address does not match it.
		new SslCheckTask().execute(url(home, "inb_url_cn").replace("localhost", "127.0.0.1"));
		idle(0);
		// SslCheckTask shows its failure alert, and the alert's positive button finishes the
		// mobile banking screen.
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(inb.isFinishing());
	}

	@Test
	public void securitiesOfflineShowsOfflinePageWhoseRetryLoadsThePage() throws Exception {
		HomeActivity home = startApp("en");
		setOnline(false);
		home.findViewById(R.id.menu_securities).performClick();
		// The screen is built from home's intent by hand, so the controller can pause and resume
		// it later.
		ActivityController<SecuritiesActivity> c = Robolectric.buildActivity(SecuritiesActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		SecuritiesActivity sec = c.get();
		View retry = sec.findViewById(R.id.btnConnect);
		// Offline at creation there is no web view, the retry button is gone and dialog 0 is
		// shown.
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals(Integer.valueOf(0), shadowOf(sec).getLastShownDialogId());
		assertNull(sec.findViewById(R.id.securitiesWebView));

		setOnline(true);
		// A resume while online shows the retry button but still creates no web view. Only a click
		// on retry adds the web view and loads security_url_en.
		c.pause().resume();
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertNull(sec.findViewById(R.id.securitiesWebView));
		retry.performClick();
		assertEquals(url(home, "security_url_en"), shadowOf(web(sec, R.id.securitiesWebView)).getLastLoadedUrl());
	}

	@Test
	public void offersAndTermsLoadTheStoredLanguagesPageAndWarnOfflineOrOnLoadError() throws Exception {
		HomeActivity home = startApp("zh_HK");
		PromotionActivity offers = open(home, R.id.menu_otheroffers, PromotionActivity.class);
		assertEquals(url(home, "promotion_url_zh"), shadowOf(web(offers, R.id.promoWebView)).getLastLoadedUrl());
		// Online, offers loads promotion_url_zh with no dialog, and terms below does the same with
		// tnc_url_zh.
		assertNull(shadowOf(offers).getLastShownDialogId());

		TermsActivity tnc = open(home, R.id.menu_terms, TermsActivity.class);
		WebView terms = web(tnc, R.id.termswebview);
		assertEquals(url(home, "tnc_url_zh"), shadowOf(terms).getLastLoadedUrl());
		assertNull(shadowOf(tnc).getLastShownDialogId());
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; on terms it shows dialog 0.
		shadowOf(terms).getWebViewClient().onReceivedError(terms, -2, "host", url(home, "tnc_url_zh"));
		assertEquals(Integer.valueOf(0), shadowOf(tnc).getLastShownDialogId());

		LanguageSettings.setLanguage(home, "zh_CN");
		// Offline, both screens still load the page for the newly stored zh_CN, and each also
		// shows dialog 0.
		setOnline(false);
		offers = open(home, R.id.menu_otheroffers, PromotionActivity.class);
		assertEquals(url(home, "promotion_url_cn"), shadowOf(web(offers, R.id.promoWebView)).getLastLoadedUrl());
		assertEquals(Integer.valueOf(0), shadowOf(offers).getLastShownDialogId());
		tnc = open(home, R.id.menu_terms, TermsActivity.class);
		assertEquals(url(home, "tnc_url_cn"), shadowOf(web(tnc, R.id.termswebview)).getLastLoadedUrl());
		assertEquals(Integer.valueOf(0), shadowOf(tnc).getLastShownDialogId());
	}

	@Test
	public void httpsLinksStayInThePageOthersOpenOutsideAndSslErrorsCloseTheScreen() throws Exception {
		HomeActivity home = startApp("en");
		TermsActivity terms = open(home, R.id.menu_terms, TermsActivity.class);
		WebView view = web(terms, R.id.termswebview);
		WebViewClient client = shadowOf(view).getWebViewClient();
		String page = url(home, "tnc_url_cn");

		// The settings page itself loads in the web view and starts no activity. A plain http link
		// and the same page with ?newtab=true both start an ACTION_VIEW intent instead, and the
		// web view stays on page. Every case returns true.
		assertTrue(client.shouldOverrideUrlLoading(view, page));
		assertEquals(page, shadowOf(view).getLastLoadedUrl());
		assertNull(shadowOf(terms).getNextStartedActivity());
		for (String link : new String[] { "http://localhost/rates.html", page + "?newtab=true" }) {
			assertTrue(client.shouldOverrideUrlLoading(view, link));
			Intent viewer = shadowOf(terms).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, viewer.getAction());
			assertEquals(link, viewer.getDataString());
			assertEquals(page, shadowOf(view).getLastLoadedUrl());
		}

		// A one-element array lets the anonymous handler record that cancel was called.
		boolean[] cancelled = { false };
		client.onReceivedSslError(view, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, page));
		assertTrue(cancelled[0]);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(terms.getString(R.string.ssl_error_msg), shadowOf(error).getMessage().toString());
		assertFalse(terms.isFinishing());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(terms.isFinishing());
	}
}
