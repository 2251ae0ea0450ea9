/*
 * Reads reference data from medicine.db in the internal databases directory as Android cursors.
 * Some queries take the table name as an argument, while the material queries always read the
 * detail table and filter on its categoryAbbr column. fetchHBVData reads the first table in
 * CommonData.mMainTable. Every method returns null when its query throws, and all except
 * fetchHBVData also return null when the database is not open. Callers close the returned cursors.
 */
package com.zenretra.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.zenretra.data.CommonData;

public class CbbMedicineDataAdapter extends CbbDataBaseSuperAdapter{

    String DB_TABLE = "detail";

	public CbbMedicineDataAdapter(Context cContext) {
		super(cContext);
		DB_PATH = DB_PATH_INNER;
		DB_NAME = "medicine.db";
	}

    public Cursor fetchMeterialByTable(String tableName) {
        Cursor mCursor = null;
        if (mSQLiteDatabase != null) {
           try
		   {
        	   
        	   // Distinct rows collapse repeated category entries to one per id, name and
        	   // abbreviation. tableName goes into the query as given and must name an existing
        	   // table.
        	   mCursor = mSQLiteDatabase.query(true, tableName,
        			   new String[] {"categoryID","categoryName","categoryAbbr" },
					   null, null, null, null,
					   null,null);
           }
		   catch(SQLException e)
		   {
			   e.printStackTrace();
		   }
        }
        return mCursor;
    }
    
    public Cursor fetchSubItemByTable(String tableName,String categoryName)
    {
    	Cursor mCursor = null;
        if (mSQLiteDatabase != null) {
           try
		   {
        		// Returns the distinct sub-items whose categoryName equals the argument; no PIN
        		// filter is applied.
        		mCursor = mSQLiteDatabase.query(true, tableName,
        			   new String[]{"subId","subName","categoryName"},
        			   "categoryName=?",new String[]{String.valueOf(categoryName)},null,null,null,null );
           }
		   catch(SQLException e)
		   {
			   e.printStackTrace();
		   }
        }
        return mCursor;
    }
    
    /**
     * Looks up a single item, preferring rows for the given PIN type (or PIN 0);
     * falls back to any PIN when none match.
     */
    public Cursor fetchSingleData(String tableName,String categoryName,String queryContent, int typePIN) 
    {
        Cursor mCursor = null;
        if (mSQLiteDatabase == null) {
            return null;
        }
        try
        {
			 // typePIN is an int appended to the clause, so it needs no binding; with typePIN 2
			 // the clause ends "(PIN=2 or PIN=0)".
			 mCursor = mSQLiteDatabase.query(true, tableName,
					   new String[] {"categoryName","subId", "subName","subNameAbbr", 
					   		"PIN","lowValue","highValue","unit","normalResult",
					   		"lowResult","highResult","suggest"},
					   		"categoryName=? and subName=? and (PIN="+typePIN+" or PIN=0)",
					   		new String[] { String.valueOf(categoryName), String.valueOf(queryContent) },
					   		null, null, null,
	                    null);
			 // With no row for that PIN, the empty cursor is closed and the query runs again
			 // without a PIN condition. For example, an item that only has PIN 1 rows is still
			 // found for typePIN 2.
			 if(mCursor == null || mCursor.getCount() <= 0)
			 {
				 if (mCursor != null)
					 mCursor.close();
				 mCursor = mSQLiteDatabase.query(true, tableName,
						   new String[] {"categoryName","subId", "subName","subNameAbbr", 
						   		"PIN","lowValue","highValue","unit","normalResult",
						   		"lowResult","highResult","suggest"},
						   		"categoryName=? and subName=?",
						   		new String[] { String.valueOf(categoryName), String.valueOf(queryContent) },
						   		null, null, null,
		                    null);
			 }
		}
		 catch(SQLException e)
		{
			e.printStackTrace();
		}
        
        return mCursor;
    }

    public Cursor fetchAllMaterialData(String dbTable) {
    	Cursor mCursor = null;
        if (mSQLiteDatabase != null) 
        {
        	try
        	{
	        	// dbTable is matched as the categoryAbbr value in the detail table, not used as a
	        	// table name.
	        	mCursor = mSQLiteDatabase.query(DB_TABLE, new String[] {
	        		"subId", "subName", "lowValue", "highValue", "unit", "normalResult", "lowResult", "highResult"},
	        		"categoryAbbr=?", new String[] { String.valueOf(dbTable) }, null, null, null);
        	}
        	catch(SQLException e)
        	{
        		e.printStackTrace();
        	}
        }
        return mCursor;
    }

    public Cursor fetchMaterialData(String dbTable, long queryContent) {
        Cursor mCursor = null;
        if (mSQLiteDatabase != null) {
	        try
	        {
	        	// The numeric subId is appended directly; for example, 12 gives "categoryAbbr=?
	        	// and subId=12".
	        	mCursor = mSQLiteDatabase.query(DB_TABLE, new String[] {
	        		"subId", "subName", "lowValue", "highValue", "unit", "normalResult", "lowResult", "highResult"},
	                "categoryAbbr=? and subId="+queryContent, new String[] { String.valueOf(dbTable) }, null, null, null);
	        }
	        catch (SQLException e)
	        {
	        	e.printStackTrace();
	        }
        }

        return mCursor;
    }
    
    public Cursor fetchMaterialData(String dbTable, String queryContent) {
        Cursor mCursor = null;
        if (mSQLiteDatabase != null) {
	        try
	        {
	        	mCursor = mSQLiteDatabase.query(DB_TABLE, new String[] {
	        		"subId", "subName", "lowValue", "highValue", "unit", "normalResult", "lowResult", "highResult"},
	                "categoryAbbr=? and name=?", new String[] { String.valueOf(dbTable), String.valueOf(queryContent) }, null, null, null);
	        }
	        catch (SQLException e)
	        {
	        	e.printStackTrace();
	        }
        }

        return mCursor;
    }
    
	public Cursor fetchHBVData(String name) {
		Cursor mCursor = null;
		try {
			// Reads the first table listed in CommonData.mMainTable, matching subName exactly;
			// open() must have run first.
			mCursor = mSQLiteDatabase.query(CommonData.mMainTable[0],
					new String[] { "subId", "subName", "lowValue",
							"highValue", "unit", "normalResult", "lowResult",
							"highResult" }, "subName=?", new String[] { String.valueOf(name) }, null, null,
					null);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mCursor;
	}
	
	
	
}
