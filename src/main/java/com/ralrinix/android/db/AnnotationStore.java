package com.ralrinix.android.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.ralrinix.android.beans.Annotation;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The map entries of all types (Branch, ATM, SDB) in one table.
 */
public class AnnotationStore {

	private DatabaseHelper helper;
	private RuntimeExceptionDao<Annotation, Integer> dao;

	public AnnotationStore(Context context) {
		helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		dao = helper.getRuntimeExceptionDao(Annotation.class);
	}

	public List<Annotation> getAll() {
		return dao.queryForAll();
	}

	/**
	 * Replaces the stored rows of the types present in annotations; the other types, loaded
	 * separately, are kept.
	 */
	public void replaceAnnotations(final List<Annotation> annotations) {
		helper.inTransaction(new Callable<Void>() {
			public Void call() throws SQLException {
				Set<String> types = new HashSet<String>();
				for (Annotation annotation : annotations) {
					types.add(annotation.getType());
				}
				for (String type : types) {
					DeleteBuilder<Annotation, Integer> delete = dao.deleteBuilder();
					delete.where().eq("type", new SelectArg(type));
					delete.delete();
				}
				dao.create(annotations);
				return null;
			}
		});
	}
}
