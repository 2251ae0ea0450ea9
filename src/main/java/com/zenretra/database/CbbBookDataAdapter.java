/*
 * Keeps booking records, one row per user with start and end times as text, and reads them back as
 * cursors. open() lets the superclass open the database and then creates the table, so every query
 * here needs open() to have run first. addBookData uses getDetailData as a duplicate check before
 * inserting. Query failures print a stack trace and yield null or 0 instead of throwing.
 */
package com.zenretra.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

public class CbbBookDataAdapter extends CbbUserDataAdapter{
	
	public CbbBookDataAdapter(Context cContext) {
		super(cContext);
	}
	
	public CbbBookDataAdapter(Context cContext, String dbName) {
		super(cContext);
		// Set after the superclass constructor, so this name replaces any DB_NAME assigned during
		// construction.
		DB_NAME = dbName;
	}
	

	public void open() throws SQLException {
		try {
			super.open();
			// Runs after super.open() because the CREATE statement executes on mSQLiteDatabase;
			// "if not exists" lets open() be called repeatedly.
			createUserBookData();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void createUserBookData() {
		String strQeury = "create table if not exists " + TABLE_USER_BOOK_DATA
				+ "(_id integer primary key autoincrement, userName text, start_time text, end_time text)";
		try {
			mSQLiteDatabase.execSQL(strQeury);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Cursor getAllDataByUser(String userName){
		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.query(TABLE_USER_BOOK_DATA, new String[] {
					"userName", "start_time", "end_time" },
					"userName=?", new String[] { String.valueOf(userName) }, null, null, null);
			
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	public Cursor getAllData(){
		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.query(TABLE_USER_BOOK_DATA, new String[] {},
					null, null, null, null, null);
			
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	public Cursor getDetailData(String userString, String date_start,
			String date_end) {
		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.query(TABLE_USER_BOOK_DATA, new String[] {
					"userName","start_time", "end_time" },
					"userName=? and start_time=? and end_time=?", new String[] {userString, date_start,
							date_end }, null, null, null);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	public boolean addBookData(ContentValues initialValues) {
		// initialValues must hold userName, start_time and end_time; a missing one makes
		// toString() throw an uncaught NullPointerException.
		boolean ret = false;
		
        // Skip the insert when an identical record already exists
        Cursor cursor = getDetailData( initialValues.get("userName").toString(), initialValues.get("start_time").toString(), initialValues.get("end_time").toString());
        // A row from the exact-match query means the record exists, so adding ("u1", "08:00",
        // "09:00") twice returns true and then false; a null cursor falls through to the insert.
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
        } else {
			if (cursor != null)
				cursor.close();
			// insert() returns -1 on failure, so only a positive row id counts as success.
			long insertId = mSQLiteDatabase.insert(TABLE_USER_BOOK_DATA, KEY_ID,
					initialValues);
			if (insertId > 0) {
				ret = true;
			}
        }
        return ret;
	}
	
	public int deleteOneData(String condition) {
		int ret = 0;
		try {
			// condition is a raw WHERE clause with no bound arguments; a null condition deletes
			// every row. Returns the count removed.
			ret = mSQLiteDatabase.delete(
					TABLE_USER_BOOK_DATA, condition,
					null);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	


	

}
