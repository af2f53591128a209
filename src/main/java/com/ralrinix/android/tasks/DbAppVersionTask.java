/*
 * Looks up, on a worker thread, the Master record in a MasterStore whose table name and two
 * subfields equal three given strings. It hands the match, or null, to the observer as a
 * DB_CHECK_APP_VERSION_FINISH event from onPostExecute on the main thread. The progress dialog
 * appears when the task is constructed and is dismissed after the observer has run.
 */
package com.ralrinix.android.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.ralrinix.android.beans.Master;
import com.ralrinix.android.db.MasterStore;

import java.util.Arrays;
import java.util.Observer;

public class DbAppVersionTask extends AsyncTask {

	private SafeObservable observable = null;

	private MasterStore source = null;

	private ProgressDialog progressDialog = null;

	public DbAppVersionTask(Observer observer, MasterStore source,
			ProgressDialog progressDialog) {
		observable = new SafeObservable();
		observable.addObserver(observer);
		this.source = source;
		this.progressDialog = progressDialog;
		progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Copies the Object varargs into a String array; callers must pass at least three strings,
		// in the order table name, subfield1, subfield2.
		return findMaster(Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverMaster((Master) result);
	}

	protected Master findMaster(String[] params) {
		String tablename = params[0];
		String subfield1 = params[1];
		String subfield2 = params[2];
		try {
			// Returns the first match in getAll order; no match, or any exception from the store
			// or from a null field, gives null.
			for (Object item : source.getAll()) {
				Master master = (Master) item;
				if (master.getTablename().equals(tablename)) {
					if (master.getSubfield1().equals(subfield1)) {
						if (master.getSubfield2().equals(subfield2)) {
							return master;
						}
					}
				}
			}
			return null;
		} catch (Exception error) {
			return null;
		}
	}

	protected void deliverMaster(Master result) {
		observable.setChanged();
		TaskEvent event = new TaskEvent(
				TaskEventType.DB_CHECK_APP_VERSION_FINISH, result);
		observable.notifyObservers(event);
		// Clearing the field after dismissing makes a second delivery leave the dialog alone.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
