/*
 * Opens an HTTPS connection to a URL on a worker thread, using the socket factory of
 * SslContextProvider's SSL context. When connecting fails, it shows the exception text in an alert
 * on HomeActivity.instance. That alert's OK button is handled by SslErrorDialogListener.
 */
package com.ralrinix.android.tasks;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.ralrinix.android.HomeActivity;
import com.ralrinix.android.util.SslContextProvider;

import java.net.URL;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

public class SslCheckTask extends AsyncTask {

	@Override
	protected Object doInBackground(Object[] params) {
		return checkUrl(Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		assert result != null;
		// A null result means the connection opened, so no alert is shown.
		if (result != null) {
			assert result instanceof Exception || result instanceof byte[];
			if ((result instanceof Exception) || (result instanceof byte[])) {
				if (result instanceof Exception) {
					showError((Exception) result);
				}
			}
		}
	}

	/**
	 * Returns the caught exception, or null once the input stream opens; the stream's content is
	 * never read.
	 */
	protected Object checkUrl(String[] params) {
		Exception retval = null;
		try {
			SslContextProvider sslContextProvider = SslContextProvider
					.getInstance();
			HttpsURLConnection conn = (HttpsURLConnection) new URL(params[0])
					.openConnection();
			conn.setSSLSocketFactory(sslContextProvider.getSslContext()
					.getSocketFactory());
			conn.getInputStream();
		} catch (Exception error) {
			retval = error;
			Log.e("doInBackground", retval.toString());
		}
		return retval;
	}

	protected void showError(final Exception e) {
		assert e != null;
		// HomeActivity.instance must be set when this runs, because the alert is built on it.
		AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.instance);
		builder.setMessage(e.toString()).setPositiveButton(
				"OK", new SslErrorDialogListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
