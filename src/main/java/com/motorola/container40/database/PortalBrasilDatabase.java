/*
 * Hands the schema statements for both file tables to the SQLite helper, then gives out a writable
 * database and closes it again. Table objects call openDatabase and closeDatabase around every
 * single operation.
 */
package com.motorola.container40.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class PortalBrasilDatabase {
	private UtilSqliteHelper mUtilSqliteHelper;

	private static final String CREATE_TABLE_FILE = "CREATE TABLE files (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , relativepath TEXT, path TEXT ) ";

	private static final String CREATE_TABLE_BUFFER_FILE = "CREATE TABLE buffer_files (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , relativepath TEXT, path TEXT ) ";
	
	/**
	 * onCreate runs these in order when the database file is first created; column names must
	 * match the Columns classes.
	 */
	private static final String[] CREATE_DATABASE = new String[] {
		CREATE_TABLE_FILE,
		CREATE_TABLE_BUFFER_FILE
	};
	
	public PortalBrasilDatabase(Context context) {
		mUtilSqliteHelper = new UtilSqliteHelper(context, CREATE_DATABASE);
	}

	public SQLiteDatabase openDatabase() {
		SQLiteDatabase database = mUtilSqliteHelper.getWritableDatabase();
		return database;
	}

	public void closeDatabase() {
		mUtilSqliteHelper.close();
	}
}
