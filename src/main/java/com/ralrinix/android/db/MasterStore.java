package com.ralrinix.android.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.ralrinix.android.beans.Master;

import java.util.List;

/**
 * The master table: one row per data table (and per region and type for annotations) with the
 * update date and count of the stored data. BaseActivity keeps one for the whole app, so it is
 * never closed.
 */
public class MasterStore {

	private static final String KEY_SUFFIX = "_debug";

	private RuntimeExceptionDao<Master, Integer> dao;

	public MasterStore(Context context) {
		dao = OpenHelperManager.getHelper(context, DatabaseHelper.class).getRuntimeExceptionDao(Master.class);
	}

	public List<Master> getAll() {
		return dao.queryForAll();
	}

	public void saveMaster(Master master) {
		dao.createOrUpdate(master);
	}

	/**
	 * The stored form of a master subfield: value, "_" and a fixed tag, so split("_")[0] gives
	 * value back.
	 */
	public static String withDebugSuffix(String value) {
		return value + KEY_SUFFIX;
	}

	/**
	 * The filter of an annotation update check, "region,type", e.g. "HK,Branch".
	 */
	public static String buildKey(Master master) {
		return master.getSubfield1().split("_")[0] + "," + master.getSubfield2().split("_")[0];
	}
}
