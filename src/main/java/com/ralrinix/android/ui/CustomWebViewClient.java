/*
 * Shows the given progress bar while a page loads and hides it when loading finishes. On a load
 * error it shows a local error page and sends the observer a WEBVIEW_TIMEOUT event. It cancels SSL
 * errors behind an exit dialog, and decides per URL whether to load inside the view or hand the
 * URL to an external viewer. The dialog and external launches need activity.
 */
package com.ralrinix.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralrinix.android.R;
import com.ralrinix.android.tasks.SafeObservable;
import com.ralrinix.android.tasks.TaskEvent;
import com.ralrinix.android.tasks.TaskEventType;

import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomWebViewClient extends WebViewClient{

	/**
	 * Package-private so ExitDialogListener can finish it; stays null when the observer is not an
	 * Activity.
	 */
	Activity activity = null;
	private SafeObservable notifier = null;
	private ProgressBar progressBar;
	private static final Pattern httpsPattern = Pattern.compile("https");
	
	public CustomWebViewClient( Observer observer, ProgressBar progressBar){
		this.progressBar = progressBar;
		notifier = new SafeObservable();
		notifier.addObserver(observer);
		if(observer instanceof Activity){
			activity = (Activity) observer;
		}
		
	}	
	
	@Override
	public void onPageFinished (WebView view, String url){
		// CookieSyncManager.getInstance requires createInstance to have run earlier.
		// clearCache(true) also deletes disk-cached files after every page.
		CookieSyncManager.getInstance().sync();
		progressBar.setVisibility(View.INVISIBLE);
		view.clearCache(true);
		Log.d("retrieveHTML", "webView.onPageFinished");
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon){
		super.onPageStarted(view, url, favicon);
		progressBar.setVisibility(View.VISIBLE);
	}	
	
	@Override
	public void onReceivedError(WebView view, int errorCode,java.lang.String description,java.lang.String failingUrl){
		Log.d("CustomWebViewClient","webView.onReceivedError");
		view.loadUrl("file:///android_asset/errorpage.html");
		
			// Every load error, whatever its errorCode, is reported as WEBVIEW_TIMEOUT with a bare
			// Object as the payload.
			notifier.setChanged();
			TaskEvent event = new TaskEvent(TaskEventType.WEBVIEW_TIMEOUT, new Object());
			notifier.notifyObservers(event);
		
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		Log.d("CustomWebViewClient","webView.onReceivedSslError");
		Log.d("CustomWebViewClient",""+ error.toString());
		// Cancelling refuses the page; the dialog's OK button then finishes the activity through
		// ExitDialogListener.
		handler.cancel();
		new AlertDialog.Builder(activity)
		.setMessage(R.string.ssl_error_msg)
		.setPositiveButton(android.R.string.ok,	new ExitDialogListener(this)).create().show();
	}
	
	
	@Override	
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d("CustomWebViewClient", "shouldOverrideUrlLoading url = "+url);
		//       if url is SSL, load inside webview, otherwise launch browser.
		Matcher httpsMatcher = httpsPattern.matcher(url);
		if(httpsMatcher.find() && url.indexOf("newtab=true")==-1){
			view.loadUrl(url);
		}else{
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(i);
		}
		
		// Always true, so the WebView never loads the request itself; either loadUrl above or the
		// external intent handles it.
		return true;
	}
	
	
}
