/*
 * Stand-in for the SQLite3 Java binding's Database (package SQLite3): a small working replacement
 * that hands every call on to Android's own SQLiteDatabase.
 */
package SQLite3;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Database {

	private SQLiteDatabase db;

	/** mode: 2 opens for reading and writing (else read only), 4 creates a missing file. */
	public void open(String filename, int mode) throws Exception {
		int flags = (mode & 2) != 0 ? SQLiteDatabase.OPEN_READWRITE : SQLiteDatabase.OPEN_READONLY;
		if ((mode & 4) != 0) {
			flags |= SQLiteDatabase.CREATE_IF_NECESSARY;
		}
		try {
			db = SQLiteDatabase.openDatabase(filename, null, flags);
		} catch (android.database.SQLException e) {
			throw new Exception(e.getMessage());
		}
	}

	/** medicine.db ships as a plain file, so there is nothing to decrypt. */
	public void key(String key) {
	}

	/** Only null is passed: statements run with no authorizer. */
	public void set_authorizer(Object authorizer) {
	}

	public TableResult get_table(String sql) throws Exception {
		TableResult result = new TableResult();
		try {
			Cursor cursor = db.rawQuery(sql, null);
			try {
				while (cursor.moveToNext()) {
					String[] row = new String[cursor.getColumnCount()];
					for (int i = 0; i < row.length; i++) {
						row[i] = cursor.getString(i);
					}
					result.newrow(row);
				}
			} finally {
				cursor.close();
			}
		} catch (android.database.SQLException e) {
			throw new Exception(e.getMessage());
		}
		return result;
	}

	public Blob open_blob(String dbName, String table, String column, long row, boolean rw)
			throws Exception {
		try {
			Cursor cursor = db.query(table, new String[] { column }, "rowid=?",
					new String[] { String.valueOf(row) }, null, null, null);
			try {
				return cursor.moveToFirst() ? new Blob(cursor.getBlob(0)) : null;
			} finally {
				cursor.close();
			}
		} catch (android.database.SQLException e) {
			throw new Exception(e.getMessage());
		}
	}

	public void close() throws Exception {
		if (db != null) {
			db.close();
		}
	}
}
