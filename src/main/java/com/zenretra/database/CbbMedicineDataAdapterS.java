/*
 * Reads the same medicine.db file as CbbMedicineDataAdapter, but through the SQLite3 Java wrapper.
 * It returns TableResult row sets and an icon Blob instead of cursors. open() opens the file,
 * applies a key and clears the authorizer, and every fetch expects it to have run. Queries are
 * built as SQL text: values pass through escapeLiteral, table names are concatenated as given and
 * PIN types are appended as integers. Wrapper errors are printed, and the method returns whatever
 * it held at that point, often null.
 */
package com.zenretra.database;

import SQLite3.Blob;
import SQLite3.Database;
import SQLite3.TableResult;

import android.content.Context;

import com.zenretra.data.CommonData;

import java.io.File;

public class CbbMedicineDataAdapterS {

	String DB_NAME = "medicine.db";
	
	Context mContext = null;
	Database database = null;


	public CbbMedicineDataAdapterS(Context cContext) {
		mContext = cContext;
		
		// Created unopened, so the database != null checks pass even before open(); callers must
		// call open() before fetching.
		database = new Database();
	}

	public void open() throws SQLite3.Exception {
		try {
			// The file that SplashActivity copies and CbbMedicineDataAdapter reads.
			File dbFile = new File(CbbDataBaseSuperAdapter.DB_PATH_INNER, DB_NAME);
			if(database!=null){
				// 6 = read/write | create
				database.open(dbFile.getPath(),6);
				database.key("cbbing");
				
				// Passing null removes any authorizer callback, so statements are not filtered.
				database.set_authorizer(null);
			}
		}catch(NullPointerException e){
			e.printStackTrace();
		}catch (SQLite3.Exception e) {
			e.printStackTrace();
		}
	}
	
	public TableResult fetchMeterialByTable(final String tableName) {
		TableResult tableResult = null;
		if (database == null) {
			return null;
		}
		try {
			// tableName must name an existing table; distinct collapses duplicate category
			// triples.
			tableResult = database.get_table("select distinct categoryID,categoryName,categoryAbbr from " + tableName);
		} catch (SQLite3.Exception e) {
			e.printStackTrace();
		}
		return tableResult;
	}
	
	/**
	 * PIN 0 applies to everyone; PIN types 1 and 2 also include PIN 3.
	 */
	public TableResult fetchSubItemByTable(final String tableName,final String categoryName, int typePIN) {	
		TableResult tableResult = null;
		if (database == null) {
			return null;
		}
		// With typePIN 1 and category X this builds " where categoryName='X' and (PIN=0 or PIN=1
		// or PIN=3)"; with typePIN 4 it ends "(PIN=0 or PIN=4)".
		String limitCondition = " where categoryName='" + escapeLiteral(categoryName) + "'"
				+ " and (PIN=0"
				+ " or PIN=" + typePIN;
		if (typePIN == 1 || typePIN == 2) {
			limitCondition += " or PIN=" + 3 + ")";
		} else {
			limitCondition += ")";
		}
		try {
			String tableContent = " categoryId,categoryName,subId,subName,PIN,lowValue,highValue,unit,"
					+ " normalResult,lowResult,highResult";
			tableResult = database.get_table("select distinct" + tableContent
					+ " from " + tableName + limitCondition);
		} catch (SQLite3.Exception e) {
			e.printStackTrace();
		}

		return tableResult;
	}
	
	/**
	 * Looks up a single item restricted by PIN type; falls back to any PIN
	 * when nothing matches.
	 */
	public TableResult fetchSingleData(final String tableName,
			final String categoryName, final String queryContent,
			int typePIN) {
		TableResult tableResult = null;
		if (database == null) {
			return null;
		}

		// For types 1 and 2 the second PIN term becomes 3, so typePIN 2 gives "(PIN=0 or PIN=2 or
		// PIN=3)". Any other type repeats itself, so 5 gives "(PIN=0 or PIN=5 or PIN=5)".
		int typePIN2 = typePIN;
		if (typePIN == 1 || typePIN == 2) {
			typePIN2 = 3;
		}
		try {
			String limitCondition = "categoryName='" + escapeLiteral(categoryName) + "'"
					+ " and subName='" + escapeLiteral(queryContent) + "'"
					+ " and (PIN=0 or PIN=" + typePIN 
					+ " or PIN=" + typePIN2 + ")";
			String tableContent = " categoryId,categoryName,subId,subName,PIN,lowValue,"
					+ "highValue,unit,"
					+ " normalResult,lowResult,highResult";
			tableResult = database.get_table("select distinct" + tableContent
					+ " from " + tableName + " where " + limitCondition);
			// If no row matches the PIN set, the query runs again on category and name alone, so
			// the item is still returned from rows with another PIN.
			if (tableResult == null || tableResult.rows.size() == 0) {
				limitCondition = "categoryName='" + escapeLiteral(categoryName) + "'"
						+ " and subName='" + escapeLiteral(queryContent) + "'";
				tableResult = database.get_table("select distinct"
						+ tableContent + " from " + tableName + " where "
						+ limitCondition);
			}

		} catch (SQLite3.Exception e) {
			e.printStackTrace();
		}

		return tableResult;
	}
		
	public TableResult fetchHBVData(String name) {
		TableResult tableResult = null;
		try {
			tableResult = database.get_table("select distinct subId,subName,lowValue, highValue,unit,"
					+ "normalResult,lowResult,highResult from "
					+ CommonData.mMainTable[0] + " where subName='" + escapeLiteral(name) + "'");

		} catch (SQLite3.Exception e) {
			e.printStackTrace();
		}
		return tableResult;
	}
	
    public TableResult fetchAllCategoryData() {     
    	TableResult tableResult = null;
    	String tableName = "category";
        if (database == null) {
            return null;
        }

        try {
            // select * returns every column of category; fetchCategoryBlobById opens an icon only
            // for a row with six columns.
            tableResult = database.get_table("select * from " + tableName);
        } catch (SQLite3.Exception e) {
            e.printStackTrace();
        }
        return tableResult;
    }
    
    /**
     * Searches every main table and merges the matching rows into one result.
     */
    public TableResult fetchSearchedItem(String searchItem,int typePIN)
    {
    	TableResult tableResult = null;
    	TableResult tableResultTmp = null;
        if (database == null) {
            return null;
        }
        
		// The term is wrapped as LIKE '%term%' for a substring match, with single quotes doubled.
		// The PIN terms follow the same rule as fetchSubItemByTable.
		String limitCondition = " where subName like '%" + String.valueOf(searchItem).replace("'", "''") + "%'"
				+ " and (PIN=0" + " or PIN=" + typePIN;
		if (typePIN == 1 || typePIN == 2) {
			limitCondition += " or PIN=" + 3 + ")";
		} else {
			limitCondition += ")";
		}
        try {
    		for(String tableString:CommonData.mMainTable)
    		{
        		// Until some table yields rows, each result replaces tableResult; after that, rows
        		// from later tables are appended with newrow. The merged rows therefore keep the
        		// order of CommonData.mMainTable, and with an empty table list the result stays
        		// null.
        		if(tableResult != null && tableResult.rows.size() != 0)
        		{
        			tableResultTmp = database.get_table("select distinct"
    						+ " categoryId,categoryName,subId,subName,PIN,lowValue,highValue,"
    						+ "unit,"
    						+ "normalResult,lowResult,highResult from "
    						+ tableString + limitCondition);
        			for(String[]rows:tableResultTmp.rows)
        			{
        				tableResult.newrow(rows);
        			}
        		}
        		else
        		{
        			tableResult = database.get_table("select distinct"
    						+ " categoryId,categoryName,subId,subName,PIN,lowValue,highValue,"
    						+ "unit,"
    						+ "normalResult,lowResult,highResult from "
    						+ tableString + limitCondition);
        		}
    		}
        	

        } 
        catch (SQLite3.Exception e) 
        {
            e.printStackTrace();
        }
        
    	return tableResult;
    }
    
	public String fetchTableNameByCategoryName(String queryContent) {
		TableResult tableResult = null;
		String tableName = null;
		if (database == null) {
			return null;
		}
		String limitCondition = " where categoryName= '" + escapeLiteral(queryContent)
				+ "'";
		try {
			// The loop stops at the first table that holds the category. It returns null when no
			// table does, the database is absent or the queries throw first.
			for (String table : CommonData.mMainTable) {
				tableResult = database.get_table("select distinct"
						+ " categoryId,categoryName,subId,subName,PIN,lowValue,highValue,"
						+ "unit,"
						+ "normalResult,lowResult,highResult from "
						+ table + limitCondition);
				if (tableResult != null && tableResult.nrows > 0) {
					tableName = table;
					break;
				}
			}

		} catch (SQLite3.Exception e) {
			e.printStackTrace();
		}

		return tableName;
	}

	public Blob fetchCategoryBlobById(String mQueryContent) {
    	Blob blob = null;
		TableResult tableResult = null;
		String tableName = "category";
		String rid;
		if (database == null) {
			return null;
		}
		try {
			tableResult = database.get_table("select * from " + tableName
					+ " where category='" + escapeLiteral(mQueryContent) + "'");
			// The icon is opened only when exactly one category row matches and it has six
			// columns. The first column serves as the rowid, and false opens the blob read-only;
			// otherwise the method returns null.
			if (tableResult.nrows == 1) {
				for (String[] colums : tableResult.rows) {
					if (colums.length == 6) {
						rid = colums[0];
						blob = database.open_blob("main", tableName, "icon",
								Long.valueOf(rid), false);
					}
				}
			}
	
		} catch (SQLite3.Exception e) {
			e.printStackTrace();
		}

        
        return blob;
    }
    
   
	private static String escapeLiteral(String value) {
		// Doubles single quotes so the value stays inside a '...' SQL literal, so a'b becomes
		// a''b; String.valueOf turns null into the text "null".
		return String.valueOf(value).replace("'", "''");
	}

	public void close() {
		// Close errors are printed, not thrown.
		if (database != null) {
			try {
				database.close();
			} catch (SQLite3.Exception e) {
				e.printStackTrace();
			}
		}
	}

}
