/*
 * Holds the server settings, read once when the object is built, and hands each one out under a
 * fixed property key. A getter returns null when its key is absent. The URL getters come in three
 * variants whose keys end in _en, _zh and _cn.
 */
package com.ralrinix.android.util;

import android.content.res.Resources;

import java.util.Properties;

/**
 * The server settings, read once through PropertiesLoader.
 */
public class ServerConfig {

	/**
	 * Never reassigned after the constructor, so every getter reads the same loaded set.
	 */
	private final Properties properties;

	public ServerConfig(Resources resources) {
		properties = PropertiesLoader.loadProperties(resources);
	}

	public String getApiKey() { return properties.getProperty("api_key"); }
	/** The push sender id. */
	public String getGcmSenderId() { return properties.getProperty("gcm_sender_id"); }
	/**
	 * Reads the same key as PropertiesLoader.getServiceWsdlUrl, without loading the file again.
	 */
	public String getWsdlUrl() { return properties.getProperty("webservice_url"); }
	/** Base address of the flag images. */
	public String getServiceRoot() { return properties.getProperty("rate_icon_url"); }
	public String getOffersUrl() { return properties.getProperty("promotion_url_en"); }
	/**
	 * The B5 and ZhTw getters read the _zh keys. The Gb and ZhCn getters read the _cn keys.
	 */
	public String getB5OffersUrl() { return properties.getProperty("promotion_url_zh"); }
	public String getGbOffersUrl() { return properties.getProperty("promotion_url_cn"); }
	public String getTermsEnUrl() { return properties.getProperty("tnc_url_en"); }
	public String getTermsZhTwUrl() { return properties.getProperty("tnc_url_zh"); }
	public String getTermsZhCnUrl() { return properties.getProperty("tnc_url_cn"); }
	public String getRbEnUrl() { return properties.getProperty("security_url_en"); }
	public String getRbZhTwUrl() { return properties.getProperty("security_url_zh"); }
	/**
	 * getRbZhUrl reads the _cn key. The _zh key of this group is read by getRbZhTwUrl.
	 */
	public String getRbZhUrl() { return properties.getProperty("security_url_cn"); }
	public String getIbankingEnUrl() { return properties.getProperty("inb_url_en"); }
	public String getIbankingZhTwUrl() { return properties.getProperty("inb_url_zh"); }
	public String getIbankingZhCnUrl() { return properties.getProperty("inb_url_cn"); }
	/** The map's app id. */
	public String getAppId() { return properties.getProperty("map_app_id"); }
}
