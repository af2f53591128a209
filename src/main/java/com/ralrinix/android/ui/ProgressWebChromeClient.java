/*
 * Makes the progress bar visible on each progress update and hides it at 100. Its notifier is
 * wired to the observer, but neither onProgressChanged nor onHideCustomView sends anything.
 */
package com.ralrinix.android.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ralrinix.android.tasks.SafeObservable;

import java.util.Observer;

public class ProgressWebChromeClient extends WebChromeClient {

	private ProgressBar progressBar;
	private SafeObservable notifier = null;
	
	public ProgressWebChromeClient(Observer observer, ProgressBar progressBar) {
		this.progressBar = progressBar;
		notifier = new SafeObservable();
		notifier.addObserver(observer);
	}
	
	@Override
	public void onHideCustomView() {
		super.onHideCustomView();
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		progressBar.setVisibility(View.VISIBLE); 
		// Only exactly 100 hides the bar, so a later update below 100 shows it again.
		if (newProgress == 100) {
			progressBar.setVisibility(View.INVISIBLE);
		}
		
	}	
}
