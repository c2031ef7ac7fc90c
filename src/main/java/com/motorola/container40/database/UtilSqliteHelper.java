/*
 * Opens the portalbrasil SQLite database at schema version 1, building its tables from the
 * statements passed in when the file is first created and rebuilding them on a version change.
 */
package com.motorola.container40.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UtilSqliteHelper extends SQLiteOpenHelper {

	private static final String NAME_DB = "portalbrasil";
	/**
	 * Raising this number makes the next open run onUpgrade, which discards every stored row.
	 */
	private static final int VERSION_DB = 1;

	private String[] mQuery;
	private Context mContext;

	public UtilSqliteHelper(Context context, String[] querys) {
		super(context, NAME_DB, null, VERSION_DB);
		mQuery = querys;
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A null array leaves an empty database; otherwise statements run in array order.
		if (mQuery != null) {
			for (int index = 0; index < mQuery.length; index++) {
				db.execSQL(mQuery[index]);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The open database is emptied in place, then created again.
		Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
				+ " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
		while (tables.moveToNext()) {
			db.execSQL("DROP TABLE IF EXISTS \"" + tables.getString(0) + "\"");
		}
		tables.close();
		// Reusing onCreate makes an upgraded database match a fresh install exactly.
		onCreate(db);
	}
}
