/*
 * Loads every entry from a NationStore on a worker thread. It passes the list to the observer as a
 * DB_GET_NATION_FINISH event from onPostExecute on the main thread. The progress dialog is shown
 * when the task is constructed and dismissed once the observer has been notified.
 */
package com.ralrinix.android.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.ralrinix.android.db.NationStore;

import java.util.Arrays;
import java.util.List;
import java.util.Observer;

public class DbNationTask extends AsyncTask {

	private SafeObservable observable = null;

	private NationStore source = null;

	private ProgressDialog progressDialog = null;

	public DbNationTask(Observer observer, NationStore source,
			ProgressDialog progressDialog) {
		observable = new SafeObservable();
		observable.addObserver(observer);
		this.source = source;
		this.progressDialog = progressDialog;
		progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadNations(Arrays.copyOf(params, params.length, Void[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverNations((List) result);
	}

	protected List loadNations(Void[] params) {
		List result = null;
		try {
			// An exception here leaves the result null, and the observer then gets a null payload.
			result = source.getAll();
		} catch (Exception e) {
			// Do nothing.
		}
		return result;
	}

	protected void deliverNations(List result) {
		observable.setChanged();
		TaskEvent event = new TaskEvent(TaskEventType.DB_GET_NATION_FINISH,
				result);
		observable.notifyObservers(event);
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
