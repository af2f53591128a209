/*
 * Fetches an alert message from the web service through ApiClient on a worker thread. It delivers
 * the message to the observer as a WS_GET_ALERT_MSG_FINISH event from onPostExecute on the main
 * thread. It shows no progress dialog.
 */
package com.ralrinix.android.tasks;

import android.content.res.Resources;
import android.os.AsyncTask;

import com.ralrinix.android.beans.AlertMsg;
import com.ralrinix.android.webservice.ApiClient;

import java.util.Observer;

public class WsAlertMsgTask extends AsyncTask {

	private SafeObservable observable = null;

	private Resources resources = null;

	public WsAlertMsgTask(Observer observer, Resources resources) {
		this.resources = resources;
		observable = new SafeObservable();
		observable.addObserver(observer);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchAlertMsg((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverAlertMsg((AlertMsg) result);
	}

	protected AlertMsg fetchAlertMsg(String[] params) {
		AlertMsg result = null;
		try {
			ApiClient api = ApiClient.getInstance(resources);
			// No params are read; any failure, including ApiClient setup, leaves the result null.
			result = api.getAlertMsg();
		} catch (Exception e) {
			// Do nothing.
		}
		return result;
	}

	protected void deliverAlertMsg(AlertMsg result) {
		observable.setChanged();
		TaskEvent event = new TaskEvent(TaskEventType.WS_GET_ALERT_MSG_FINISH,
				result);
		observable.notifyObservers(event);
	}
}
