/*
 * Loads the key-value server settings from a raw resource into a Properties object, which callers
 * query one key at a time.
 */
package com.ralrinix.android.util;

import android.content.res.Resources;
import android.util.Log;

import com.ralrinix.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the server settings from res/raw/settings.properties.
 */
public class PropertiesLoader {

	/**
	 * Returns empty properties if the file cannot be read.
	 */
	public static Properties loadProperties(Resources resources) {
		Properties properties = new Properties();
		InputStream in = resources.openRawResource(R.raw.settings);
		try {
			properties.load(in);
		} catch (IOException e) {
			// A read error is only logged, so callers see a missing setting as null from
			// getProperty.
			Log.e("PropertiesLoader", "cannot read settings", e);
		} finally {
			// The stream is closed on success and on failure, and an error while closing is
			// dropped.
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		return properties;
	}

	/**
	 * Parses the whole file again on every call.
	 */
	public static String getServiceWsdlUrl(Resources resources) {
		return loadProperties(resources).getProperty("webservice_url");
	}
}
