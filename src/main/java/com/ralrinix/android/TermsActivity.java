/*
 * Shows the terms page in a WebView, picking the URL from ServerConfig by the saved language. It
 * shows the offline dialog (id 0) when the network is down on resume, or when a WEBVIEW_TIMEOUT
 * TaskEvent arrives.
 */
package com.ralrinix.android;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ralrinix.android.ui.CustomWebViewClient;
import com.ralrinix.android.tasks.TaskEvent;
import com.ralrinix.android.util.DisplayUtil;
import com.ralrinix.android.util.LanguageSettings;
import com.ralrinix.android.util.ServerConfig;

import java.util.Observable;

@SuppressLint("SetJavaScriptEnabled")
public class TermsActivity extends BaseActivity {
	private ProgressBar progressBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.terms);
	    progressBar = (ProgressBar) findViewById(R.id.Progress_Bar);
	    WebView webView = (WebView) findViewById(R.id.termswebview);
	    webView.setWebViewClient(new CustomWebViewClient(this, progressBar));
	    // JavaScript is on, zoom is off, and the cache is not used, so each load fetches the page
	    // from the network.
	    WebSettings webSettings = webView.getSettings();
	    webSettings.setSupportZoom(false);
	    webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 
        
	    // Load the terms page for the selected language
        String selectedLanguage = LanguageSettings.getLanguage(this);
        ServerConfig config = new ServerConfig(this.getResources());
        // zh_HK and zh_TW share one URL and zh_CN has its own. Any other code, such as en, falls
        // back to the English URL.
        if(selectedLanguage.equals("zh_HK") || selectedLanguage.equals("zh_TW")){
            webView.loadUrl(config.getTermsZhTwUrl());
        }else if(selectedLanguage.equals("zh_CN")){
            webView.loadUrl(config.getTermsZhCnUrl());
        }else{
            webView.loadUrl(config.getTermsEnUrl());
        }
        
        // Registered only after setup, so finishAll can close this screen.
        registerActivity(this);
	}
	
    @Override
    public void onResume() {
    	super.onResume();

		// Checked on each resume, so returning while offline shows dialog 0 again.
		if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
			showDialog(0);
		}
	}
    
    @Override
	public void update(Observable observable, Object data) {
    	// Other event types and non-TaskEvent data are ignored.
    	if (data instanceof TaskEvent) {
            TaskEvent taskEvent = (TaskEvent) data;
            switch (taskEvent.getType()) {
            case WEBVIEW_TIMEOUT:
            	showDialog(0);
            	break;
            default:
                break;
            }
        }
        
	}
}
