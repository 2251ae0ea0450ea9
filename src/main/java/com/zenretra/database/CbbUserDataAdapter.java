/*
 * Stores user profiles and their measurement history in an SQLite database file, and reads them
 * back as Cursors. open() opens or creates the file and both main tables, and sets
 * mSQLiteDatabase, which every other method reads. Before that, most calls catch the resulting
 * NullPointerException and return null or false; addUserInfo returns false for a valid user. Both
 * add methods first scan existing rows through the fetch methods and refuse an exact duplicate.
 * Failures anywhere are printed and swallowed, so callers only see false, null or an empty result,
 * never an exception.
 */
package com.zenretra.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenretra.data.CommonData;
import com.zenretra.data.HistoryData;
import com.zenretra.data.UserInfo;

/**
 * 用户历史测量数据存取操作类
 */

public class CbbUserDataAdapter extends CbbDataBaseSuperAdapter {

    /**
     * Table names used by this adapter. open() creates the examine and info tables; the table
     * named by TABLE_USER_OLD is created by the addData2TableUser overload that writes to it.
     */
    String TABLE_USER_EXAMINE_DATA = "user_examine_data";
    String TABLE_USER_INFO_DATA = "user_info_data";
    String TABLE_USER_BOOK_DATA = "user_book_data";
    String TABLE_USER_OLD = "user";

    public CbbUserDataAdapter(Context context) {
        super(context);
        // The database file becomes user.db inside the DB_PATH_OUTER directory.
        DB_PATH = DB_PATH_OUTER;
        DB_NAME = DB_PATH + "/" + "user.db";
    }

    public CbbUserDataAdapter(Context context, String path) {
        super(context);
        // Here the argument is used as the whole database file name, and DB_PATH is left as the
        // superclass set it.
        DB_NAME = path;
    }

    @Override
    public void open() throws SQLException {
        try {
            // openOrCreateDatabase creates the file when absent. Both create statements use "if
            // not exists", so calling open() again on an existing database leaves its data
            // untouched. If opening throws, the error is only printed and mSQLiteDatabase keeps
            // its previous value.
            mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(DB_NAME, null);
            createUserExamineData();
            createUserInfoTable();
        } catch (SQLException mSQLException) {
            mSQLException.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 创建用户信息表格
     */
    private void createUserInfoTable() {
        // One row per profile. Name, birth date and sex are what addUserInfo compares. createDate
        // is filled at insert time.
        String DATABASE_CREATE = "create table if not exists "
                + TABLE_USER_INFO_DATA + "("
                + "_id integer primary key autoincrement,"
                + "userName text, userBirthDate text, userSex integer, createDate text)";
        try {
            mSQLiteDatabase.execSQL(DATABASE_CREATE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 创建用户测量数据
     */
    private void createUserExamineData() {
        // One row per measurement: the owning user, the mainTable/category/sub-item path naming
        // what was measured, and the value and time, both stored as text.
        String DATABASE_CREATE = "create table if not exists "
                + TABLE_USER_EXAMINE_DATA + "("
                + "_id integer primary key autoincrement, "
                + "userId integer,"
                + "userName text,"
                + "mainTable text,"
                + "categoryId integer,"
                + "categoryName text,"
                + "subId integer,"
                + "subName text,"
                + "value text,"
                + "time text)";
        try {
            mSQLiteDatabase.execSQL(DATABASE_CREATE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 添加用户
     */
    public boolean addUserInfo(UserInfo user) {
        // Stays 0 when the database is not open or the insert throws. SQLiteDatabase.insert
        // returns -1 on failure, so the final "> 0" test reports both cases as false.
        long insertId = 0;
        // Name and date are dereferenced with equals below, so nulls are rejected here instead of
        // failing inside the loop.
        if (user == null || user.GetName() == null || user.GetDate() == null) {
            return false;
        }
        Cursor cursor = fetchAllUser();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Example: stored ("Li", "1990-01-01", 1) and new ("Li", "1990-01-01", 1) match on
                // all three fields, so false is returned with nothing inserted. New ("Li",
                // "1985-05-05", 1) only matches on the name, so the older "Li" profile is deleted
                // and the new one is inserted below.
                if (user.GetName().equals(
                        cursor.getString(cursor.getColumnIndex("userName")))
                        && user.GetDate().equals(
                        cursor.getString(cursor.getColumnIndex("userBirthDate")))
                        && cursor.getInt(cursor.getColumnIndex("userSex")) == user
                        .GetSex()) {
                    cursor.close();
                    return false;
                } else if (user.GetName().equals(
                        cursor.getString(cursor.getColumnIndex("userName")))) {
                    // 单引号转义，避免名字破坏条件语句
                    String where = "userName='" + user.GetName().replace("'", "''") + "'";
                    // The condition matches on name alone, so every stored row with this name is
                    // removed, not only the row under the cursor.
                    deleteUserInfoData(where);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put("userName", user.GetName());
        initialValues.put("userBirthDate", user.GetDate());
        initialValues.put("userSex", user.GetSex());
        // createDate records when this row was inserted, not any date taken from the user object.
        initialValues.put("createDate", CommonData.GetCurrentTime());
        try {
            // KEY_ID is passed as the null-column hack that insert requires.
            if (mSQLiteDatabase != null)
                insertId = mSQLiteDatabase.insert(TABLE_USER_INFO_DATA,
                        KEY_ID, initialValues);
        } catch (SQLException mSQLException) {
            mSQLException.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return insertId > 0;
    }
    /**
     * 添加测量数据
     * @param history 用户测量数据
     */
    public boolean addData2TableUser(HistoryData history) {
        long insertId = 0;
        if (history == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = fetchAllExamData();
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // The new record counts as a duplicate only when all nine fields equal one
                    // stored row. The string fields are compared by calling equals on the new
                    // record. A null string field there throws, and the catch below then returns
                    // false.
                    if (history.userId == cursor.getInt(cursor.getColumnIndex("userId"))
                            && history.userName.equals(cursor.getString(cursor.getColumnIndex("userName")))
                            && history.mainTable.equals(cursor.getString(cursor.getColumnIndex("mainTable")))
                            && history.categoryId == cursor.getInt(cursor.getColumnIndex("categoryId"))
                            && history.categoryName.equals(cursor.getString(cursor.getColumnIndex("categoryName")))
                            && history.subId == cursor.getInt(cursor.getColumnIndex("subId"))
                            && history.subName.equals(cursor.getString(cursor.getColumnIndex("subName")))
                            && history.value.equals(cursor.getString(cursor.getColumnIndex("value")))
                            && history.time.equals(cursor.getString(cursor.getColumnIndex("time")))) {
                        cursor.close();
                        return false;
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure while scanning aborts the add, closing the cursor first. No row is
            // written unless the duplicate check completed.
            e.printStackTrace();
            if (cursor != null)
                cursor.close();
            return false;
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("userId", history.userId);
        initialValues.put("userName", history.userName);
        initialValues.put("mainTable", history.mainTable);
        initialValues.put("categoryId", history.categoryId);
        initialValues.put("categoryName", history.categoryName);
        initialValues.put("subId", history.subId);
        initialValues.put("subName", history.subName);
        initialValues.put("value", history.value);
        initialValues.put("time", history.time);
        try {
            if (mSQLiteDatabase != null)
                insertId = mSQLiteDatabase.insert(TABLE_USER_EXAMINE_DATA,
                        KEY_ID, initialValues);
        } catch (SQLException mSQLException) {
            mSQLException.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return insertId > 0;
    }

    /**
     * This overload writes to the table named by TABLE_USER_OLD, created here if absent. Its column
     * names (name, category, tabelName, item, itemId) are that table's, not user_examine_data's.
     */
    public boolean addData2TableUser(int id, String name, String category,
                                     String tabelName, String item, int itemId, String value, String time) {
        long insertId = 0;
        ContentValues initialValues = new ContentValues();
        initialValues.put("userId", id);
        initialValues.put("name", name);
        initialValues.put("category", category);
        initialValues.put("tabelName", tabelName);
        initialValues.put("item", item);
        initialValues.put("itemId", itemId);
        initialValues.put("value", value);
        initialValues.put("time", time);
        try {
            if (mSQLiteDatabase != null) {
                // The table is created on demand here because open() does not create it. This runs
                // on every call, before the insert.
                mSQLiteDatabase.execSQL("create table if not exists " + TABLE_USER_OLD + "("
                        + "_id integer primary key autoincrement, userId integer, name text, "
                        + "category text, tabelName text, item text, itemId integer, value text, time text)");
                insertId = mSQLiteDatabase.insert(TABLE_USER_OLD, KEY_ID,
                        initialValues);
            }
        } catch (SQLException mSQLException) {
            mSQLException.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return insertId > 0;
    }

    /**
     * 查询主表名
     */
    public Cursor fetchMainHistoryData() {
        Cursor mCursor = null;
        try {
            // Distinct (mainTable, categoryName) pairs across all users, so each category stands
            // once. Returns null if the query fails.
            mCursor = mSQLiteDatabase.query(true, TABLE_USER_EXAMINE_DATA,
                    new String[]{"mainTable", "categoryName"}, null,
                    null, null, null, null, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mCursor;
    }

    /**
     * 根据用户的名字来查找这个用户的所有测量数据
     * @param userName 用户名字
     */
    public Cursor fetchAllExamDataByUserName(String userName) {
        // Values are bound as arguments, so quotes in a name need no escaping. String.valueOf
        // turns a null name into the text "null", which matches only rows storing that literal
        // text.
        String where = "userName=?";
        Cursor mCursor = null;
        try {
            // An empty column array makes the query select all columns. Because _id is unique, the
            // distinct flag removes no rows here.
            mCursor = mSQLiteDatabase.query(true, TABLE_USER_EXAMINE_DATA,
                    new String[]{}, where, new String[]{String.valueOf(userName)},
                    null, null, null, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mCursor;
    }

    /**
     * 查找所有的测量数据
     */
    public Cursor fetchAllExamData() {
        Cursor mCursor = null;
        try {
            // Returns every measurement row of every user, with all columns. addData2TableUser
            // scans this for duplicates.
            mCursor = mSQLiteDatabase.query(true, TABLE_USER_EXAMINE_DATA,
                    new String[]{}, null, null, null, null, null, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mCursor;
    }

    public Cursor getCategoryByUserName(String userName) {
        Cursor mCursor = null;
        try {
            String where = "userName=?";
            // Distinct (categoryName, mainTable) pairs measured for one user, so a category
            // recorded many times appears once.
            mCursor = mSQLiteDatabase.query(true, TABLE_USER_EXAMINE_DATA,
                    new String[]{"categoryName", "mainTable"}, where,
                    new String[]{String.valueOf(userName)}, null, null, null, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mCursor;
    }

    public Cursor getSubItemByUserName(String userName, String category) {
        Cursor mCursor = null;
        try {
            String where = "userName=? and categoryName=?";
            // Distinct sub-item names for one user within one category name, taken across every
            // mainTable that uses that category name.
            mCursor = mSQLiteDatabase.query(true, TABLE_USER_EXAMINE_DATA,
                    new String[]{"subName"}, where,
                    new String[]{String.valueOf(userName), String.valueOf(category)},
                    null, null, null, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mCursor;
    }

    /**
     * 根据用户名字而来查找这个用户的某一个测量项目的测量数据
     * @param userName 用户名字
     * @param mainTable 主表
     * @param categoryName 大类名字
     * @param subItemName 测量项目名字
     */
    public Cursor fetchSubHistoryData(String userName, String mainTable,
                                      String categoryName, String subItemName) {
        Cursor mCursor = null;
        try {
            String where = "userName=? and mainTable=? and categoryName=? and subName=?";
            // Only value and time are returned. With distinct set, two measurements with the same
            // value at the same time collapse into one row.
            mCursor = mSQLiteDatabase.query(true, TABLE_USER_EXAMINE_DATA,
                    new String[]{"value", "time"}, where,
                    new String[]{String.valueOf(userName), String.valueOf(mainTable),
                            String.valueOf(categoryName), String.valueOf(subItemName)},
                    null, null, null, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mCursor;
    }

    public Cursor fetchSubHistoryData(String mainTable, String categoryName) {
        Cursor mCursor = null;
        try {
            String where = "mainTable=? and categoryName=?";

            // Distinct (subName, subId) pairs under one mainTable and category, collected over all
            // users.
            mCursor = mSQLiteDatabase.query(true, TABLE_USER_EXAMINE_DATA,
                    new String[]{"subName", "subId"}, where,
                    new String[]{String.valueOf(mainTable), String.valueOf(categoryName)},
                    null, null, null, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mCursor;
    }

    public Cursor fetchSubHistoryData(String mainTable, String categoryName,
                                      String subItemName) {
        Cursor mCursor = null;
        try {
            String where = "mainTable=? and categoryName=? and subName=?";
            // Measurements of one sub-item for all users, with userName included so the caller can
            // tell them apart. Identical (userName, value, time) rows collapse into one.
            mCursor = mSQLiteDatabase.query(true, TABLE_USER_EXAMINE_DATA,
                    new String[]{"userName", "value", "time"}, where,
                    new String[]{String.valueOf(mainTable), String.valueOf(categoryName),
                            String.valueOf(subItemName)},
                    null, null, null, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mCursor;
    }

    /**
     * 删除用户
     */
    public boolean deleteUserInfoData(String where) {
        int i = 0;

        try {
            // The where text is used as given, with no bound arguments, so callers must escape it
            // as addUserInfo does. A null where deletes every row in the table. The result is true
            // only if at least one row was removed.
            i = mSQLiteDatabase.delete(TABLE_USER_INFO_DATA, where, null);
        } catch (NullPointerException mSQLException) {
            mSQLException.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return i > 0;
    }

    /**
     * 根据条件删除测量数据
     * @param where 条件
     */
    public boolean deleteHistoryData(String where) {
        int i = 0;

        try {
            // Same contract as deleteUserInfoData, applied to the measurement table. A null where
            // clears all history.
            i = mSQLiteDatabase.delete(TABLE_USER_EXAMINE_DATA, where, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return i > 0;
    }

    /**
     * 查找所有的用户
     */
    public Cursor fetchAllUser() {
        Cursor mCursor = null;
        try {
            // Returns only the three columns that addUserInfo compares. Because the query is
            // distinct, identical profiles appear once.
            mCursor = mSQLiteDatabase.query(true, TABLE_USER_INFO_DATA,
                    new String[]{"userName", "userBirthDate", "userSex"},
                    null, null, null, null, null, null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mCursor;
    }
}
