/*
 * Fetches the bytes at a URL with an HTTP GET on a worker thread. It posts them to the observer as
 * an IMAGE_DOWNLOAD_FINISH event from onPostExecute on the main thread. Unlike the other tasks
 * here, it uses no progress dialog.
 */
package com.ralrinix.android.tasks;

import android.os.AsyncTask;

import java.util.Arrays;
import java.util.Observer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ImageDownloadTask extends AsyncTask {

	private SafeObservable observable = null;

	public ImageDownloadTask(Observer observer) {
		observable = new SafeObservable();
		observable.addObserver(observer);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return downloadImage(Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(final Object result) {
		// A null result passes through the cast unchanged, so observers must handle a null
		// payload.
		deliverImage((byte[]) result);
	}

	protected byte[] downloadImage(String[] params) {
		byte[] result = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			// Only params[0], the URL, is read.
			HttpGet request = new HttpGet(params[0]);
			HttpResponse response = httpClient.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// The body is kept only for status 200 with an entity; any other status, a missing
			// entity or an exception leaves the payload null.
			if (status == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					result = EntityUtils.toByteArray(entity);
				}
			}
		} catch (Exception e) {
			// Do nothing.
		}
		return result;
	}

	protected void deliverImage(byte[] payload) {
		observable.setChanged();
		TaskEvent event = new TaskEvent(TaskEventType.IMAGE_DOWNLOAD_FINISH,
				payload);
		observable.notifyObservers(event);
	}
}
