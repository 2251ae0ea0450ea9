/*
 * Opens category.db from the app's internal databases directory and reads the category table as
 * cursors with five columns: id, name, abbreviation, abstract and icon. Both fetch methods return
 * null when mSQLiteDatabase is unset or the query throws. The caller closes any cursor returned.
 */
package com.zenretra.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

public class CbbCategoryAdapter extends CbbDataBaseSuperAdapter {
	
    String DB_TABLE = "category";

    public CbbCategoryAdapter(Context cContext) {
		super(cContext);
		DB_PATH = DB_PATH_INNER;
		DB_NAME = "category.db";
	}

    public Cursor fetchAllCategoryData() {
    	Cursor mCursor = null;
        if (mSQLiteDatabase != null) 
        {
        	try
        	{
	        	mCursor = mSQLiteDatabase.query(DB_TABLE, new String[] {
		        		"categoryId", "category", "abbreviation", "abstract", "icon"},
		        		null, null, null, null, null);
        	}
        	catch(SQLException e)
        	{
        		e.printStackTrace();
        	}
        }
        return mCursor;
    }
    
    public Cursor fetchCategoryDataById(String queryContent) {
        Cursor mCursor = null;
        if (mSQLiteDatabase != null) {
	        try
	        {
	        	// Matches on the category column, not categoryId, so the argument is a category
	        	// name.
	        	mCursor = mSQLiteDatabase.query(DB_TABLE, new String[] {
	        		"categoryId", "category", "abbreviation", "abstract", "icon"},
	                "category=?", new String[] { String.valueOf(queryContent) }, null, null, null);
	        }
	        catch (SQLException e)
	        {
	        	e.printStackTrace();
	        }
        }

        return mCursor;
    }
    
    
}
