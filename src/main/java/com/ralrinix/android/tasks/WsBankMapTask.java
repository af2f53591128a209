/*
 * Fetches map annotations for a region and a type from the web service on a worker thread. It
 * delivers the list to the observer as a WS_GET_BANK_MAP_INFO_FINISH event on the main thread. The
 * progress dialog shows when the task is constructed and is dismissed after the observer returns.
 */
package com.ralrinix.android.tasks;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.ralrinix.android.webservice.ApiClient;

import java.util.Arrays;
import java.util.List;
import java.util.Observer;

public class WsBankMapTask extends AsyncTask {

	private SafeObservable observable = null;

	private Resources resources = null;

	private ProgressDialog progressDialog = null;

	public WsBankMapTask(Observer observer, Resources resources,
			ProgressDialog progressDialog) {
		this.resources = resources;

		observable = new SafeObservable();
		observable.addObserver(observer);

		this.progressDialog = progressDialog;
		progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchBankMap(Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverBankMap((List) result);
	}

	protected List fetchBankMap(String[] params) {
		String region = params[0];
		String type = params[1];
		// Exceptions from ApiClient are not caught here, so deliverBankMap and the dialog
		// dismissal run only when this call returns.
		return ApiClient.getInstance(resources).getAnnotations(region,
				type);
	}

	protected void deliverBankMap(List branches) {
		observable.setChanged();

		TaskEvent e = new TaskEvent(TaskEventType.WS_GET_BANK_MAP_INFO_FINISH,
				branches);
		observable.notifyObservers(e);

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
