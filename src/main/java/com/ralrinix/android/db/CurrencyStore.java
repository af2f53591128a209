/*
 * Reads and replaces the stored exchange-rate rows through the app's shared ORMLite helper. The
 * constructor takes a use of that helper and close gives it back.
 */
package com.ralrinix.android.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.ralrinix.android.beans.Currency;

import java.util.List;

/**
 * The exchange rates. close releases the shared helper; call it once.
 */
public class CurrencyStore {

	private DatabaseHelper helper;
	private RuntimeExceptionDao<Currency, Integer> dao;

	/**
	 * Each OpenHelperManager.getHelper call adds one user of the shared helper, and releaseHelper
	 * in close removes one.
	 */
	public CurrencyStore(Context context) {
		helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		dao = helper.getRuntimeExceptionDao(Currency.class);
	}

	public List<Currency> getAll() {
		return dao.queryForAll();
	}

	public void replaceCurrencies(List<Currency> currencies) {
		helper.replaceAll(Currency.class, currencies);
	}

	public void close() {
		OpenHelperManager.releaseHelper();
	}
}
