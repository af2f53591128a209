/*
 * Displays one of two web pages in a WebView, chosen by the intent's "ACTIVITY" extra:
 * "securities" opens the securities URL, and any other value opens the info URL, each matched to
 * the stored language. onResume chooses between an offline layout, whose retry button appears once
 * a network is found, and the page layout, which loadPage configures and fills. An SslCheckTask is
 * started for the URL before loading. pageLoaded, currentLayoutId and previousActivityType carry
 * state across resumes, so a page reloads only when the type changes, it timed out, or the user
 * retries.
 */
package com.ralrinix.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ralrinix.android.tasks.SslCheckTask;
import com.ralrinix.android.tasks.TaskEvent;
import com.ralrinix.android.util.DisplayUtil;
import com.ralrinix.android.util.LanguageSettings;
import com.ralrinix.android.util.ServerConfig;
import com.ralrinix.android.ui.CustomWebViewClient;
import com.ralrinix.android.ui.ProgressWebChromeClient;

import java.util.Observable;

@SuppressLint("SetJavaScriptEnabled")
public class SecuritiesActivity extends BaseActivity {
    /** The live securities screen; the SSL check's error dialog closes it. */
    public static SecuritiesActivity instance;

    /**
     * zh_HK and zh_TW share one URL, zh_CN has its own, and every other value gets the English
     * one; getInfoUrl below uses the same mapping.
     */
    private String getSecuritiesUrl(String lang) {
        String url = "";

        ServerConfig mServerConfig = new ServerConfig(getResources());
        Log.d("a", "a = " + mServerConfig.getRbZhTwUrl());
        if (lang.equals("zh_HK") || lang.equals("zh_TW")) {
            url = mServerConfig.getRbZhTwUrl();
        } else if (lang.equals("zh_CN")) {
            url = mServerConfig.getRbZhUrl();
        } else {
            url = mServerConfig.getRbEnUrl();
        }

        return url;
    }

    private String getInfoUrl(String lang) {
        String url = "";

        ServerConfig mServerConfig = new ServerConfig(getResources());
        if (lang.equals("zh_HK") || lang.equals("zh_TW")) {
            url = mServerConfig.getIbankingZhTwUrl();
        } else if (lang.equals("zh_CN")) {
            url = mServerConfig.getIbankingZhCnUrl();
        } else {
            url = mServerConfig.getIbankingEnUrl();
        }

        return url;
    }

    private String activityType, previousActivityType;
    private Bundle extras;
    /**
     * Records whether the offline page or the page layout is on screen, so onResume knows whether
     * to reveal the retry button or to load content.
     */
    private int currentLayoutId = 0;
    private boolean pageLoaded = false;
    private ProgressBar progressBar;
    private WebView webView = null;

    /**
     * Must run after the securities layout is set, because it looks up the WebView and progress
     * bar by id. Each call builds fresh clients and starts an SSL check for the chosen URL before
     * loading it.
     */
    private void loadPage() {
        webView = (WebView) findViewById(R.id.securitiesWebView);
        progressBar = (ProgressBar) findViewById(R.id.Progress_Bar);

        CustomWebViewClient webViewClient = new CustomWebViewClient(this, progressBar);

        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.0.3; Nexus 999 Build/999) AppleWebKit/999.99 (KHTML, like Gecko) Version/99.9 Safari/999.99");
        settings.setJavaScriptEnabled(true);
        settings.setLightTouchEnabled(true);
        // Form entries and passwords typed into the page are not saved by the WebView.
        settings.setSaveFormData(false);
        settings.setSavePassword(false);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new ProgressWebChromeClient(this, progressBar));

        String url = "";

        if (activityType.equals("securities")) {
            url = getSecuritiesUrl(LanguageSettings.getLanguage(this));
        } else {
            url = getInfoUrl(LanguageSettings.getLanguage(this));
        }

        new SslCheckTask().execute(url);

        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookie and mixed-content settings exist only from API 21, so older devices
        // skip them.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(url);
        CookieSyncManager.createInstance(webView.getContext());
        cookieManager.removeAllCookie();
        webView.requestFocus(View.FOCUS_DOWN);
        cookieManager.removeAllCookie();
    }

    // Retry button on the offline page
    public void btnHandler(View view) {
        switch (view.getId()) {
        case R.id.btnConnect:
            // The retry button switches to the page layout and marks it loaded before loadPage, so
            // the next resume does not load it again.
            setContentView(R.layout.securities);
            currentLayoutId = R.layout.securities;
            pageLoaded = true;
            loadPage();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        BaseActivity.registerActivity(this);
    }

    @Override
    public void onDestroy() {
        // Clears form data, the cache including disk files, and history, so no browsing state of
        // this page remains after the screen is destroyed.
        if (webView != null) {
            webView.clearFormData();
            webView.clearCache(true);
            webView.clearHistory();
            pageLoaded = false;
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replacing the intent lets onResume read the extras of the newest launch instead of the
        // first one.
        this.setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        extras = getIntent().getExtras();
        // Every launching intent must carry extras with a non-null "ACTIVITY" string; otherwise
        // the equals calls below throw NullPointerException.
        activityType = extras.getString("ACTIVITY");
        extras.remove("ACTIVITY");

        // Switching between securities and info drops the current WebView state so the other page
        // loads fresh; an info launch after a securities one, for example, resets pageLoaded.
        if (!activityType.equals(previousActivityType)) {
            pageLoaded = false;

            if (webView != null) {
                webView.clearFormData();
                webView.clearCache(true);
                webView.clearHistory();
                pageLoaded = false;
                webView = null;
            }
        }

        previousActivityType = activityType;

        // If there is no network connection, show alert dialog
        if (DisplayUtil.isNetworkAvailable(getApplicationContext()) == false) {
            pageLoaded = false;

            setContentView(R.layout.offlinepage);
            currentLayoutId = R.layout.offlinepage;
            Button btnConnect = (Button) findViewById(R.id.btnConnect);
            btnConnect.setVisibility(View.GONE); // hide the button when network is not available

            showDialog(0);
        }
        // There is a network connection, then proceed
        else {
            // Back online while still on the offline layout, only the retry button is revealed;
            // the page loads when it is tapped.
            if (currentLayoutId == R.layout.offlinepage) {
                Button btnConnect = (Button) findViewById(R.id.btnConnect);
                btnConnect.setVisibility(View.VISIBLE); // show the button when network is available

            } else {
                String url = "";

                if (activityType.equals("securities")) {
                    url = getSecuritiesUrl(LanguageSettings.getLanguage(this));
                } else {
                    url = getInfoUrl(LanguageSettings.getLanguage(this));
                }

                new SslCheckTask().execute(url);

                // A loaded page of the same type is kept, so returning to the screen does not
                // reload it.
                if (!pageLoaded) {
                    setContentView(R.layout.securities);
                    currentLayoutId = R.layout.securities;
                    pageLoaded = true;

                    loadPage();
                }
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof TaskEvent) {
            TaskEvent event = (TaskEvent) data;

            switch (event.getType()) {
            case WEBVIEW_TIMEOUT:
                // Clearing pageLoaded makes the next resume on the page layout load the page
                // again.
                pageLoaded = false;

                showDialog(0, null);
                break;
            default:
                break;
            }
        }
    }
}
