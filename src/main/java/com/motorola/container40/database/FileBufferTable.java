/*
 * Stores file records, each a relative path plus a path, in the buffer_files table and reads them
 * back as FileContent objects. Every method gets a writable database from its own
 * PortalBrasilDatabase, runs one insert, query or delete, and closes the helper before returning,
 * so no connection is held between calls. Lookups match on relative path, while removal matches on
 * the row id. addContent does not write the new id back into the object, so only objects returned
 * by getContent or getContents carry the id removal needs. Reading methods swallow exceptions and
 * return null or the rows gathered so far.
 */
package com.motorola.container40.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.motorola.container40.model.FileContent;

import java.util.ArrayList;
import java.util.List;

public class FileBufferTable implements ITable<FileContent> {

	/**
	 * Owned by this table object alone; each method opens it and closes it within the same call.
	 */
	private PortalBrasilDatabase mDatabase;
	
	public FileBufferTable(Context context) {
		mDatabase = new PortalBrasilDatabase(context);
	}
	
	@Override
	public void addContent(FileContent object) {
		// A null object is a no-op, and the database is not opened at all.
		if (object != null) {
			SQLiteDatabase database = mDatabase.openDatabase();

			ContentValues values = new ContentValues();
			values.put(Columns.COLUMN_RELATIVEPATH, object.getRelativePath());
			values.put(Columns.COLUMN_PATH, object.getPathImage());
			// The row's _id is assigned by AUTOINCREMENT and is not copied back into the object.
			database.insert(Columns.TABLE_BUFFER_FILES, null, values);

			mDatabase.closeDatabase();
		}
	}

	@Override
	public FileContent getContent(FileContent object) {
		FileContent fileContent = null;
		Cursor cursor = null;
		try {
			if (object != null) {
				SQLiteDatabase database = mDatabase.openDatabase();
				// The relative path is bound as a query argument, so paths containing quotes need
				// no escaping.
				String whereClause = Columns.COLUMN_RELATIVEPATH + "= ? ";
				String argsClause = object.getRelativePath();

				cursor = database.query(Columns.TABLE_BUFFER_FILES, null,
						whereClause, new String[] { argsClause }, null, null,
						null);
				if (cursor != null) {
					// With no matching row, moveToFirst returns false and the method returns null.
					if (cursor.moveToFirst()) {
						do {
							int indexId = cursor.getColumnIndex(Columns._ID);
							int indexPath = cursor.getColumnIndex(Columns.COLUMN_PATH);
							int indexRelativePath = cursor.getColumnIndex(Columns.COLUMN_RELATIVEPATH);
							FileContent fileBuffer = new FileContent();
							fileBuffer.setId(cursor.getInt(indexId));
							fileBuffer.setPathImage(cursor.getString(indexPath));
							fileBuffer.setRelativePath(cursor.getString(indexRelativePath));
							// Each row overwrites the last, so when rows 3 and 7 share a relative
							// path, the caller gets whichever one the cursor yields last.
							fileContent = fileBuffer;
						} while (cursor.moveToNext());
					}
				}
			}
		} catch (Exception e) {
		} finally {
			// The cursor is closed before the helper, and both run even after a swallowed
			// exception.
			if (cursor != null)
				cursor.close();
			mDatabase.closeDatabase();
		}

		return fileContent;
	}

	@Override
	public List<FileContent> getContents() {
		List<FileContent> files = new ArrayList<FileContent>();
		Cursor cursor = null;
		try {
			SQLiteDatabase database = mDatabase.openDatabase();

			cursor = database.query(Columns.TABLE_BUFFER_FILES, null, null,
					null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst())
					do {
						int indexId = cursor.getColumnIndex(Columns._ID);
						int indexPath = cursor.getColumnIndex(Columns.COLUMN_PATH);
						int indexRelativePath = cursor.getColumnIndex(Columns.COLUMN_RELATIVEPATH);
						FileContent fileBuffer = new FileContent();
						fileBuffer.setId(cursor.getInt(indexId));
						fileBuffer.setPathImage(cursor.getString(indexPath));
						fileBuffer.setRelativePath(cursor.getString(indexRelativePath));
						files.add(fileBuffer);
					} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// Returns the rows collected before the failure; the finally block still closes the
			// cursor and helper.
			return files;
		} finally {
			if (cursor != null)
				cursor.close();
			mDatabase.closeDatabase();
		}

		return files;
	}

	@Override
	public void removeContent(FileContent object) {
		if (object != null) {
			SQLiteDatabase database = mDatabase.openDatabase();

			// The id is turned into text by concatenation, so id 5 becomes the argument "5".
			database.delete(Columns.TABLE_BUFFER_FILES, Columns._ID + "= ?",
					new String[] { object.getId() + "" });
			mDatabase.closeDatabase();
		}
	}

	@Override
	public void updateContent(FileContent oldObject, FileContent newObject) {
	}

	public void clearTable() {

		try {
			SQLiteDatabase database = mDatabase.openDatabase();
			// A null where clause deletes every row; AUTOINCREMENT keeps counting, so new rows do
			// not reuse old ids.
			database.delete(Columns.TABLE_BUFFER_FILES, null, null);
		} catch (Exception e) {

		} finally {
			mDatabase.closeDatabase();
		}

	}
	
	/**
	 * These names must match the buffer_files statement in PortalBrasilDatabase; _ID comes from
	 * BaseColumns as "_id".
	 */
	public static class Columns implements BaseColumns{
		public static final String TABLE_BUFFER_FILES = "buffer_files";
		public static final String COLUMN_RELATIVEPATH = "relativepath";
		public static final String COLUMN_PATH = "path";
	}
}
