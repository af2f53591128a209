package com.ralrinix.android.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.ralrinix.android.beans.Nation;

import java.util.List;

/**
 * The nations with their cached flag images. close releases the shared helper; call it once. A
 * download finishing after close can still save, since the app's MasterStore keeps the helper open.
 */
public class NationStore {

	private DatabaseHelper helper;
	private RuntimeExceptionDao<Nation, Integer> dao;

	public NationStore(Context context) {
		helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		dao = helper.getRuntimeExceptionDao(Nation.class);
	}

	public List<Nation> getAll() {
		return dao.queryForAll();
	}

	/**
	 * The server's list carries no images, so the stored flags go with the old rows.
	 */
	public void replaceNations(List<Nation> nations) {
		helper.replaceAll(Nation.class, nations);
	}

	public void saveNation(Nation nation) {
		dao.createOrUpdate(nation);
	}

	public void close() {
		OpenHelperManager.releaseHelper();
	}
}
