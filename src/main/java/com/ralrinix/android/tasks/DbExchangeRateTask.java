/*
 * Reads every currency entry from a CurrencyStore on a worker thread. It passes the list to the
 * observer as a DB_GET_EXCHANGE_RATE_FINISH event from onPostExecute on the main thread. A
 * progress dialog is shown as soon as the task is constructed and dismissed once the observer
 * returns.
 */
package com.ralrinix.android.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.ralrinix.android.db.CurrencyStore;

import java.util.Arrays;
import java.util.List;
import java.util.Observer;

public class DbExchangeRateTask extends AsyncTask {

	private SafeObservable observable = null;

	private CurrencyStore source = null;

	private ProgressDialog progressDialog = null;

	public DbExchangeRateTask(Observer observer, CurrencyStore source,
			ProgressDialog progressDialog) {
		observable = new SafeObservable();
		observable.addObserver(observer);
		this.source = source;
		this.progressDialog = progressDialog;
		progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadRates(Arrays.copyOf(params, params.length, Void[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverRates((List) result);
	}

	protected List loadRates(Void[] params) {
		List result = null;
		try {
			// Any exception leaves result null, so observers receive a null payload instead of an
			// error.
			result = source.getAll();
		} catch (Exception e) {
			// Do nothing.
		}
		return result;
	}

	protected void deliverRates(List result) {
		observable.setChanged();
		TaskEvent event = new TaskEvent(
				TaskEventType.DB_GET_EXCHANGE_RATE_FINISH, result);
		observable.notifyObservers(event);
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
