/*
 * Fetches the nation list from the web service through ApiClient on a worker thread. It delivers
 * the list to the observer as a WS_GET_NATION_FINISH event from onPostExecute on the main thread.
 * The progress dialog is shown at construction and dismissed after notification.
 */
package com.ralrinix.android.tasks;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.ralrinix.android.webservice.ApiClient;

import java.util.Arrays;
import java.util.List;
import java.util.Observer;

public class WsNationTask extends AsyncTask {

	private SafeObservable observable = null;

	private Resources resources = null;
	
	private ProgressDialog progressDialog = null;

	public WsNationTask(Observer observer, Resources resources,
			ProgressDialog progressDialog) {
		this.resources = resources;

		observable = new SafeObservable();
		observable.addObserver(observer);
		
		this.progressDialog = progressDialog;
		progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchNations(Arrays.copyOf(params, params.length, Void[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverNations((List) result);
	}

	protected List fetchNations(Void[] params) {
		// No params are read, and no exception is caught here, so delivery happens only when
		// getNations returns.
		return ApiClient.getInstance(resources).getNations();
	}

	protected void deliverNations(List nations) {
		observable.setChanged();

		TaskEvent e = new TaskEvent(
				TaskEventType.WS_GET_NATION_FINISH, nations);
		observable.notifyObservers(e);
		
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
