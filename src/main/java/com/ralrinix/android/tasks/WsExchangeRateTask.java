/*
 * Fetches currency rates from the web service through ApiClient on a worker thread. It delivers
 * the list to the observer as a WS_GET_EXCHANGE_RATE_FINISH event from onPostExecute on the main
 * thread. The progress dialog is shown at construction and dismissed after the observer runs.
 */
package com.ralrinix.android.tasks;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.ralrinix.android.webservice.ApiClient;

import java.util.Arrays;
import java.util.List;
import java.util.Observer;

public class WsExchangeRateTask extends AsyncTask {

	private SafeObservable observable = null;

	private Resources resources = null;
	
	private ProgressDialog progressDialog = null;

	public WsExchangeRateTask(Observer observer, Resources resources,
			ProgressDialog progressDialog) {
		this.resources = resources;

		observable = new SafeObservable();
		observable.addObserver(observer);
		
		this.progressDialog = progressDialog;
		progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchExchangeRates(Arrays.copyOf(params, params.length, Void[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverExchangeRates((List) result);
	}

	protected List fetchExchangeRates(Void[] params) {
		// No params are read, and exceptions are not caught here, so delivery and dismissal follow
		// only a normal return.
		return ApiClient.getInstance(resources).getCurrencies();
	}

	protected void deliverExchangeRates(List rates) {
		observable.setChanged();

		TaskEvent e = new TaskEvent(
				TaskEventType.WS_GET_EXCHANGE_RATE_FINISH, rates);
		observable.notifyObservers(e);
		
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
