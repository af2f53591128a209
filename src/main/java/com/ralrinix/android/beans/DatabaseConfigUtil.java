/*
 * Standalone tool: main has OrmLiteConfigUtil write table configuration for the listed entity
 * classes to mbbdb.txt. A new entity class must be added to the array here and the tool rerun.
 */
package com.ralrinix.android.beans;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {

	private static final Class[] classes = new Class[] {
		Annotation.class, Currency.class, District.class, Master.class, Nation.class
		};
	
	public static void main(String[] args) throws IOException, SQLException {
		writeConfigFile("mbbdb.txt", classes);
	}
}
