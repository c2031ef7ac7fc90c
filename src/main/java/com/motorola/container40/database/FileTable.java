/*
 * Stores file records, each a relative path plus a path, in the files table and maps rows to
 * FileContent objects, in the same way as the buffer table but on a separate table. Each call
 * opens a writable database through this object's own PortalBrasilDatabase, does one statement,
 * and closes the helper again. Single lookups match on relative path, and deletes match on the _id
 * that only the reading methods fill in. Exceptions inside the reading methods are swallowed, so
 * callers see null or a partial or empty list rather than an error.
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

public class FileTable implements ITable<FileContent> {

	/**
	 * Private to this table object; opened and closed inside every method rather than kept open.
	 */
	private PortalBrasilDatabase mDatabase;

	public FileTable(Context context) {
		mDatabase = new PortalBrasilDatabase(context);
	}

	@Override
	public void addContent(FileContent object) {
		// A null object skips the insert and never opens the database.
		if (object != null) {
			SQLiteDatabase database = mDatabase.openDatabase();
			ContentValues values = new ContentValues();
			values.put(Columns.COLUMN_RELATIVEPATH, object.getRelativePath());
			values.put(Columns.COLUMN_PATH, object.getPathImage());
			// The generated _id stays in the database; the passed object keeps whatever id it had.
			database.insert(Columns.TABLE_FILES, null, values);
			mDatabase.closeDatabase();
		}
	}

	@Override
	public void removeContent(FileContent object) {
		if (object != null) {
			SQLiteDatabase database = mDatabase.openDatabase();
			// Deletes by _id, converting the id to text, so id 12 becomes "12".
			database.delete(Columns.TABLE_FILES, Columns._ID + "= ?",
					new String[] { object.getId() + "" });
			mDatabase.closeDatabase();
		}

	}

	@Override
	public void updateContent(FileContent oldObject, FileContent newObject) {
	}

	@Override
	public FileContent getContent(FileContent object) {

		FileContent fileContent = null;
		Cursor cursor = null;

		try {
			if (object != null) {
				SQLiteDatabase database = mDatabase.openDatabase();
				// The relative path is passed as a bound argument rather than spliced into the
				// SQL.
				String whereClause = Columns.COLUMN_RELATIVEPATH + "= ? ";
				String argsClause = object.getRelativePath();

				cursor = database.query(Columns.TABLE_FILES, null,
						whereClause, new String[] { argsClause }, null, null,
						null);
				if (cursor != null) {
					// When no row matches, the getInt below runs on an empty cursor and throws;
					// the empty catch turns that into a null result.
					cursor.moveToFirst();
					do {
						int indexId = cursor.getColumnIndex(Columns._ID);
						int indexPath = cursor.getColumnIndex(Columns.COLUMN_PATH);
						int indexRelativePath = cursor.getColumnIndex(Columns.COLUMN_RELATIVEPATH);
						FileContent fileBuffer = new FileContent();
						fileBuffer.setId(cursor.getInt(indexId));
						fileBuffer.setPathImage(cursor.getString(indexPath));
						fileBuffer.setRelativePath(cursor.getString(indexRelativePath));
						// Later rows overwrite earlier ones, so with duplicate relative paths the
						// last row read wins.
						fileContent = fileBuffer;
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
		} finally {
			// The finally block releases the cursor first, then the helper, whether or not the
			// read succeeded.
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

			cursor = database.query(Columns.TABLE_FILES, null, null, null,
					null, null, null);
			if (cursor != null) {
				// On an empty table the first row read throws, and the catch returns the
				// still-empty list.
				cursor.moveToFirst();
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
			// Returns whatever rows were added before the exception; finally still closes
			// everything.
			return files;
		} finally {
			if (cursor != null)
				cursor.close();
			mDatabase.closeDatabase();
		}

		return files;
	}

	public List<FileContent> getAllContentByLockResource(
			FileContent relativePath) {
		List<FileContent> files = new ArrayList<FileContent>();

		return files;
	}

	public void clearTable() {

		try {
			SQLiteDatabase database = mDatabase.openDatabase();
			// Deleting with a null where clause removes all rows; any exception is ignored and the
			// helper is still closed.
			database.delete(Columns.TABLE_FILES, null, null);
		} catch (Exception e) {

		} finally {
			mDatabase.closeDatabase();
		}

	}
	
	/**
	 * Must agree with the files statement in PortalBrasilDatabase; _ID is the "_id" column from
	 * BaseColumns.
	 */
	public static class Columns implements BaseColumns{
		public static final String TABLE_FILES = "files";
		public static final String COLUMN_RELATIVEPATH = "relativepath";
		public static final String COLUMN_PATH = "path";
	}
}
