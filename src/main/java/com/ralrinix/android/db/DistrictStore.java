/*
 * Reads and replaces the stored district rows through the app's shared ORMLite helper.
 */
package com.ralrinix.android.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.ralrinix.android.beans.District;

import java.util.List;

/**
 * The districts the map groups its entries under.
 */
public class DistrictStore {

	private DatabaseHelper helper;
	private RuntimeExceptionDao<District, Integer> dao;

	/**
	 * Takes a use of the shared helper, and this class has no close that gives the use back.
	 */
	public DistrictStore(Context context) {
		helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		dao = helper.getRuntimeExceptionDao(District.class);
	}

	public List<District> getAll() {
		return dao.queryForAll();
	}

	/**
	 * Hands the whole list to the helper's replaceAll for District, the same call CurrencyStore
	 * uses for rates.
	 */
	public void replaceDistricts(List<District> districts) {
		helper.replaceAll(District.class, districts);
	}
}
