/*
 * Fetches the district list from the web service through ApiClient on a worker thread. It delivers
 * the list to the observer as a WS_GET_DISTRICT_FINISH event from onPostExecute on the main
 * thread. The progress dialog is shown at construction and dismissed after notification.
 */
package com.ralrinix.android.tasks;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.ralrinix.android.webservice.ApiClient;

import java.util.Arrays;
import java.util.List;
import java.util.Observer;

public class WsDistrictTask extends AsyncTask {

	private SafeObservable observable = null;

	private Resources resources = null;

	private ProgressDialog progressDialog = null;

	public WsDistrictTask(Observer observer, Resources resources,
			ProgressDialog progressDialog) {
		this.resources = resources;

		observable = new SafeObservable();
		observable.addObserver(observer);

		this.progressDialog = progressDialog;
		progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchDistricts(Arrays.copyOf(params, params.length, Void[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverDistricts((List) result);
	}

	protected List fetchDistricts(Void[] params) {
		// No params are read, and no exception is caught here, so delivery happens only when
		// getDistricts returns.
		return ApiClient.getInstance(resources).getDistricts();
	}

	protected void deliverDistricts(List districts) {
		observable.setChanged();

		TaskEvent e = new TaskEvent(TaskEventType.WS_GET_DISTRICT_FINISH,
				districts);
		observable.notifyObservers(e);

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
