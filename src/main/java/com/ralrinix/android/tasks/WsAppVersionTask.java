/*
 * Asks the web service, through ApiClient, about the installed app version and delivers the
 * resulting Version to the observer as a WS_CHECK_APP_VERSION_FINISH event on the main thread. The
 * call is made only when the checkVer property loaded from resources equals Y. Otherwise, or after
 * any exception, the payload is null.
 */
package com.ralrinix.android.tasks;

import android.content.res.Resources;
import android.os.AsyncTask;

import com.ralrinix.android.beans.Version;
import com.ralrinix.android.util.PropertiesLoader;
import com.ralrinix.android.webservice.ApiClient;

import java.util.Observer;

public class WsAppVersionTask extends AsyncTask {
            
    private SafeObservable observable = null;
    
    private Resources resources  = null;

    public WsAppVersionTask(Observer observer, Resources resources) {
        this.resources = resources;
        observable = new SafeObservable();
        observable.addObserver(observer);
    }
    
    @Override
    protected Object doInBackground(Object[] params) {
        return fetchVersion((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverVersion((Version) result);
    }
    
    /**
     * Flag values for the checkVer property; only yesValue is compared against it below.
     */
    public final String yesValue  = "Y";
    public final String noValue   = "N";

    protected Version fetchVersion(String[] params) {
        Version version = null; 
        try {
        	String checkVer = PropertiesLoader.loadProperties(this.resources).getProperty("checkVer");
            // params holds five strings: the app version, the registration id, the hashed token, the
            // language key and the device type.
            String currentVersion = params[0];
			String appToken = params[1];
			String secretCode = params[2];
			String lang = params[3];
			String deviceType = params[4];
			// A missing checkVer property is null, so equals throws and the catch leaves version
			// null; any value other than Y also skips the web call.
			if (checkVer.equals(yesValue)) {
				version = ApiClient.getInstance(this.resources).checkVersion(currentVersion, appToken, secretCode, lang, deviceType);
			}
        } catch (Exception error) {
            error.printStackTrace();
        }
        return version;
    }

    protected void deliverVersion(Version version) {
        observable.setChanged();
        TaskEvent e = new TaskEvent(
                TaskEventType.WS_CHECK_APP_VERSION_FINISH, version);
        observable.notifyObservers(e);
    }
}
