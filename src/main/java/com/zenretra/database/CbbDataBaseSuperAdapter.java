/*
 * Serves as the base for the SQLite adapters. Subclasses set DB_PATH and DB_NAME in their
 * constructors; open() then joins them into a file path and opens or creates that database into
 * mSQLiteDatabase, which subclass queries use. A failed open is printed and leaves mSQLiteDatabase
 * unchanged, so it stays null if nothing was opened before.
 */
package com.zenretra.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

public class CbbDataBaseSuperAdapter {
	public static final String PACKAGE_NAME = "com.zenretra.physicalreport";
	
	/**
	 * With a data directory of "/data", this gives
	 * "/data/data/com.zenretra.physicalreport/databases/".
	 */
	public static final String DB_PATH_INNER = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME + "/databases/";
	public static final String DB_PATH_OUTER = Environment
			.getExternalStorageDirectory().toString() + "/Checkup/Workplace/";
	protected String DB_PATH = "";
	protected String DB_NAME = "";

	String KEY_ID = "_id";


	protected Context mContext = null;
	protected SQLiteDatabase mSQLiteDatabase = null;


	public CbbDataBaseSuperAdapter(Context cContext) {
		mContext = cContext;
	}

	/**
	 * Opens (or creates) the database at DB_PATH + DB_NAME.
	 */
	public void open() throws SQLException {
		try {
			mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(DB_PATH
					+ DB_NAME, null);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		if (mSQLiteDatabase != null)
			mSQLiteDatabase.close();
	}
	

}
