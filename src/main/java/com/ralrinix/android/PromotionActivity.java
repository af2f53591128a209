/*
 * Shows the promotional offers page. onCreate wires a WebView to one progress bar through a custom
 * page client and a progress chrome client, turns off zoom and caching, and loads the offers URL
 * for the stored language. onResume shows dialog 0 when no network is available, and update shows
 * the same dialog when a WEBVIEW_TIMEOUT event arrives.
 */
package com.ralrinix.android;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ralrinix.android.tasks.TaskEvent;
import com.ralrinix.android.util.DisplayUtil;
import com.ralrinix.android.util.LanguageSettings;
import com.ralrinix.android.util.ServerConfig;
import com.ralrinix.android.ui.CustomWebViewClient;
import com.ralrinix.android.ui.ProgressWebChromeClient;

import java.util.Observable;

@SuppressLint("SetJavaScriptEnabled")
public class PromotionActivity extends BaseActivity {
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion);

        WebView promoWebView = (WebView) findViewById(R.id.promoWebView);
        progressBar = (ProgressBar) findViewById(R.id.Progress_Bar);

        promoWebView.setWebViewClient(new CustomWebViewClient(this, progressBar));
        promoWebView.setWebChromeClient(new ProgressWebChromeClient(this, progressBar));

        WebSettings settings = promoWebView.getSettings();
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load fetch from the network rather than reuse a cached copy of
        // the page.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        String url = "";
        String lang = LanguageSettings.getLanguage(this);
        ServerConfig mServerConfig = new ServerConfig(getResources());
        // zh_HK and zh_TW both get the B5 URL, zh_CN gets the Gb URL, and every other value,
        // including "en", gets the default offers URL.
        if (lang.equals("zh_HK") || lang.equals("zh_TW")) {
            url = mServerConfig.getB5OffersUrl();
        } else if (lang.equals("zh_CN")) {
            url = mServerConfig.getGbOffersUrl();
        } else {
            url = mServerConfig.getOffersUrl();
        }

        promoWebView.loadUrl(url);

        BaseActivity.registerActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If there is no network connection, show alert dialog
        if (DisplayUtil.isNetworkAvailable(getApplicationContext()) == false) {
            showDialog(0);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only TaskEvent payloads are handled, and of those only WEBVIEW_TIMEOUT; all other events
        // are ignored.
        if (data instanceof TaskEvent) {
            TaskEvent event = (TaskEvent) data;

            switch (event.getType()) {
            case WEBVIEW_TIMEOUT:
                showDialog(0);
                break;
            default:
                break;
            }
        }
    }
}
