package com.ralrinix.android.tasks;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.ralrinix.android.webservice.ApiClient;

import java.util.Arrays;
import java.util.Observer;

/**
 * Queries the web service for an update string and posts it together with the requested table.
 */
public class WsStringQueryTask extends AsyncTask {
            
    private SafeObservable observable = null;
    
    private String table = null;
    
    private Resources resources  = null;
    
    private ProgressDialog progressDialog = null;

    public WsStringQueryTask(Observer observer, Resources resources, ProgressDialog progressDialog) {
        this.resources = resources;
        observable = new SafeObservable();
        observable.addObserver(observer);
        this.progressDialog = progressDialog;
		progressDialog.show();
    }
    
    @Override
    protected Object doInBackground(Object[] params) {
        return fetchString(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverString((String) result);
    }

    protected String fetchString(String[] params) {
        
        // Kept in a field so deliverString can pair it with the response.
        table = params[0];
		String filterString = params[1];
		String clientUpdateTime = params[2];
		// params holds table, filter, client update time and count; the count must parse as an int.
		int cnt = Integer.parseInt(params[3]);
		return ApiClient.getInstance(resources).checkUpdate(table, filterString, clientUpdateTime, cnt);
    }

    protected void deliverString(String webString) {
        observable.setChanged();
        // Reuses WS_CHECK_APP_VERSION_FINISH, but the payload is {table, webString}, not a Version,
        // so observers must check the payload type.
        TaskEvent e = new TaskEvent(
                TaskEventType.WS_CHECK_APP_VERSION_FINISH, new Object[] {table, webString});
        observable.notifyObservers(e);
        if (progressDialog != null) {
        	progressDialog.dismiss();        	
        	progressDialog = null;
        }
    }
}
