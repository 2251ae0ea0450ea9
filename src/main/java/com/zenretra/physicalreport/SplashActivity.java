/*
 * Runs the startup screen. It moves an existing internal user.db to Checkup/Workplace on external
 * storage and stores a default user both in the user database and in the "user" preferences. It
 * then compares the installed versionCode with the stored "vercode". When the installed one is
 * newer, it sets bNeedInit, copies the bundled medicine and category databases into place and
 * migrates legacy data. The order of those steps matters: inputOldDatabase moves rows from data.db
 * into files/user.db, ConvertHistoryDataForVer2To3 then moves them into the current user database,
 * and book.db is moved from both the files and databases folders. Finally it shows the version
 * name and opens Main after one second.
 */
package com.zenretra.physicalreport;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.adsmogo.adview.AdsMogoLayout;
import com.zenretra.data.CommonData;
import com.zenretra.data.HistoryData;
import com.zenretra.data.UserInfo;
import com.zenretra.database.CbbBookDataAdapter;
import com.zenretra.database.CbbDataBaseSuperAdapter;
import com.zenretra.database.CbbMedicineDataAdapter;
import com.zenretra.database.CbbUserDataAdapter;
import com.zenretra.dataconvert.DataConvert;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends Activity {
	/**
	 * Set only by the version check in onCreate; initDatabase and ConvertHistoryDataForVer2To3
	 * read it again.
	 */
	boolean bNeedInit = false;
	/**
	 * With a data directory of "/data", this gives
	 * "/data/data/com.zenretra.physicalreport/files/"; DB_DATABASE is the same with "databases/".
	 */
	String DB_FILES = "/data"+Environment.getDataDirectory().getAbsolutePath()
    +"/com.zenretra.physicalreport/files/";
	String DB_DATABASE = "/data"+Environment.getDataDirectory().getAbsolutePath()
    +"/com.zenretra.physicalreport/databases/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
        MobclickAgent.onError(this);
		// Makes Checkup/Workplace first, so that user.db can be created there on a first start.
		changeDbToSDCard();

		//添加保存用户信息
		UserInfo m_user = new UserInfo("体检报告", 1, 2012, 11, 30);
		//打开数据库
		CbbUserDataAdapter db = new CbbUserDataAdapter(this);
		// A default user record is written on every creation of this activity, before the upgrade
		// check.
		db.open();
		//将m_user保存在数据库中
		db.addUserInfo(m_user);
		db.close();
		//将user信息保存在键值对中方便调用
		SharedPreferences preferences1 = getSharedPreferences("user", MODE_PRIVATE);
		// The same "user" preference file also holds "vercode", read below; commit writes
		// synchronously.
		SharedPreferences.Editor editor1 = preferences1.edit();
		editor1.putString("user", m_user.GetName());
		editor1.putInt("birthYear",m_user.GetYear());
		editor1.putInt("sex",m_user.GetSex());
		editor1.commit();
		
		//升级做的一些准备工作
		try {
			PackageInfo pi = getPackageManager().
			getPackageInfo(getPackageName(), 0);
			SharedPreferences perPreferences =
			getSharedPreferences("user",MODE_PRIVATE);
			// A missing "vercode" counts as 4. For example, with versionCode 6 and nothing stored,
			// 6 > 4 stores 6 and sets bNeedInit; the next start compares 6 > 6 and skips the
			// upgrade.
			int currentVercode = perPreferences.getInt("vercode", 4);
			if (pi.versionCode > currentVercode) {
			SharedPreferences.Editor editor4 =
			perPreferences.edit();
			editor4.putInt("vercode", pi.versionCode);
			editor4.commit();
			bNeedInit = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
		}
		//init if the stored version code is older than the installed one.
		if (bNeedInit) {
		//init database.
		initDatabase();
		// inputOldDatabase must run before ConvertHistoryDataForVer2To3, which reads the
		// files/user.db it fills.
		inputOldDatabase();
		ConvertHistoryDataForVer2To3();
		ConvertBookDataForVer2To3(DB_FILES);
		ConvertBookDataForVer2To3(DB_DATABASE);
		}
		
		PackageManager packageManager = getPackageManager();
		try {
			// Shows the installed versionName under the slogan.
			PackageInfo pi = packageManager.getPackageInfo("com.zenretra.physicalreport", 0);  
			TextView showText = (TextView)findViewById(R.id.showText);
			TextView versionNumber = (TextView) findViewById(R.id.versionNumber);
			showText.setText("健康生活, 预防为主");
			versionNumber.setText(" Version:"+ pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The Runnable is posted to this thread's looper. It starts Main after 1000 ms and
		// finishes the splash so Back does not return to it.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this, Main.class);
				startActivity(intent);
				SplashActivity.this.finish();
			}
		}, 1000);
	}
	
	/**
	 * Copies the raw medicine and category resources over medicine.db and category.db in
	 * DB_PATH_INNER. Each copy is also guarded by bNeedInit, and the directory is created first so
	 * the FileOutputStream can open.
	 */
	private void initDatabase() { 
		String dbfile = CbbDataBaseSuperAdapter.DB_PATH_INNER + "medicine.db";
		String dbCategory = CbbDataBaseSuperAdapter.DB_PATH_INNER + "category.db";
        try {
        	if (bNeedInit) {
        		new File(CbbDataBaseSuperAdapter.DB_PATH_INNER).mkdirs(); //创建数据库目录
        		InputStream is ;
        		is = this.getResources().openRawResource(R.raw.medicine);
        		FileOutputStream fos = new FileOutputStream(dbfile);
        		
        		byte[] buffer = new byte[1024];
        		int length;
        		// read gives -1 at end of stream, which ends the loop; each pass writes only the
        		// bytes actually read.
        		while((length = is.read(buffer)) > 0)
        		{
        			fos.write(buffer, 0, length);
        		}
        		fos.close();
        		is.close();
        	}
        	if (bNeedInit) {
        		new File(CbbDataBaseSuperAdapter.DB_PATH_INNER).mkdirs(); //创建数据库目录
        		InputStream is ;
        		is = this.getResources().openRawResource(R.raw.category);
        		FileOutputStream fos = new FileOutputStream(dbCategory);
        		
        		byte[] buffer = new byte[1024];
        		int length;
        		while((length = is.read(buffer)) > 0)
        		{
        			fos.write(buffer, 0, length);
        		}
        		fos.close();
        		is.close();
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        	// The next start copies them again.
        	getSharedPreferences("user", MODE_PRIVATE).edit().remove("vercode").commit();
        }
	}
	
	/**
	 * Imports a legacy data.db. Its table_info lists people, and each person's readings sit in a
	 * table named "user" plus their _id, for example "user3" for _id 3. Ordinary items go through
	 * SaveIntoDatabase. Height and diastolic values are held until their partner row arrives, then
	 * stored as one combined reading. data.db is deleted only after the whole import finishes
	 * without an exception.
	 */
	private void inputOldDatabase() {
		//从老版本中导入数据
		final String PACKAGE_NAME = "com.zenretra.physicalreport";
		String DB_PATH_OLD = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME + "/databases/";
        final String DB_NAME_OLD = "data.db";
		String dbfile = DB_PATH_OLD + DB_NAME_OLD;
		File file = new File(dbfile);
		try { 
			if (file.exists() ) {
			//将老版本的数据读出
			
			String SQL_table_info = "table_info";
			String SQL_table_name ="user"; //后面加上索引号_id
			String SQL_table_content = "content"; //项目的值
			String SQL_table_item = "item"; //项目的名字
			SQLiteDatabase mDb = SQLiteDatabase.openDatabase(dbfile, null,
				SQLiteDatabase.OPEN_READWRITE);
			// ConvertHistoryDataForVer2To3 takes these rows from DB_FILES + "user.db" next.
			new File(DB_FILES).mkdirs();
			CbbUserDataAdapter mDbUser = new CbbUserDataAdapter(this, DB_FILES + "user.db");
			mDbUser.open();
			//获取数据库中所有的人名
			Cursor cur = mDb.query(SQL_table_info,
				new String[] {"_id",
				"name", "age",
				"date"}, null, null, null, null, null);
			if (cur != null) {
				for(cur.moveToFirst(); !cur.isAfterLast();cur.moveToNext()) {
					int index = cur.getInt(0);
					String name = cur.getString(1);
					// Only a date is stored in the old table, so a fixed " 12:00" time is
					// appended.
					String timeDate = cur.getString(3) + " 12:00";
					String curTableName = SQL_table_name + index;
					String strGenearlValueTmp = ""; 
					Cursor cur2 = mDb.query(curTableName,
							new String[] {"_id",
							SQL_table_item, SQL_table_content}, null, null, null,
							null, null);
					while(cur2.moveToNext()) {
						String item =cur2.getString(1).trim();
						String value = cur2.getString(2).trim();
						// Height (身高) and diastolic (舒张压) values are only buffered. The
						// combination below needs each of them to come before its partner row:
						// weight (体重) or systolic (收缩压).
						if(item.equals("身高") || item.equals("舒张压") ) {
							strGenearlValueTmp = value; 
							continue;
						}else if(!item.equals("体重") && !item.equals("收缩压")) {
							//存入数据库
							SaveIntoDatabase(name,item,value,timeDate, mDbUser);
							continue;
						}
						
						boolean isBMI = false;
						if(item.equals("体重")) {
							isBMI = true;
						}
						
						String newValue;
						String categoryName;
						String categoryTable;
						if(isBMI) {
							// Height 170 followed by weight 65 gives "170/65" under table "bmi";
							// blood pressure is stored systolic first, for example "120/80" under
							// "press".
							newValue = strGenearlValueTmp + "/" + value;
							categoryName = "体重指数";
							categoryTable = "bmi";
						} else {
							newValue = value + "/" + strGenearlValueTmp;
							categoryName = "血压";
							categoryTable = "press";
						}
						// Combined readings are saved with item id -1.
						mDbUser.addData2TableUser(0,name,categoryName, categoryTable, categoryName, -1, newValue, timeDate);
						Log.d("database","insert old data"+item);
					}
					cur2.close();
				}
				cur.close();
			}
			mDbUser.close();
			mDb.close();
			file.delete();
			}
		} catch(SQLiteException e) {
			Log.e("database", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//保存数据到数据库中
	private void SaveIntoDatabase(String name,String term, String value, String timeDate, CbbUserDataAdapter mDb) {
		// tableNames and mGridItem are matched by index: each table name pairs with the category
		// label at the same position, and the length check keeps that pairing valid.
		String[] tableNames = new String[] {"BloodRoutine", "BiochemicalTest", 
				"UrineRoutine", "LiverFunction", "BloodFat", "KidneyFunction", "ShitRoutine", "HBV"};
		String[] mGridItem = {"血常规", "生化检验", "尿常规", "肝功能", "血脂", "肾功能","便常规","乙肝五项"};
		if( mGridItem.length != tableNames.length ) return;
		// Only the text before the first newline of the item name is used for the lookup.
		int index = term.indexOf("\n");
		if( index >= 0) {
			term = term.substring(0, index);
		}
		CbbMedicineDataAdapter mDataDb = new CbbMedicineDataAdapter(this);
		Cursor cur = null;
		mDataDb.open();
		try {
			for(int i = 0; i < tableNames.length; i ++){
			// The cursor from the previous pass is closed before it is reassigned.
			if( cur != null ) {
				cur.close();
				}
			// The HBV item is handled on the first pass and ends the loop. Spaces are stripped
			// from the value, which is stored as both item and value, with the looked-up id or -1.
			if(term.equals("乙肝五项")) {
				value = value.replaceAll(" ", "");
				cur = mDataDb.fetchMaterialData(tableNames[i], value);
				int itemId =   -1;
				if (cur != null && cur.moveToFirst()) {
				itemId = cur.getInt(0);
				}
				mDb.addData2TableUser(0,name,"乙肝五项","HBV",value,itemId, value,timeDate);
				Log.d("database","insert old dataHBV");
				break;
			}else {
			// Tables are tried in array order. The first one whose lookup returns a row supplies
			// the item id and category, and if none matches, nothing is saved.
			cur = mDataDb.fetchMaterialData(tableNames[i], term);
			if (cur != null && cur.moveToFirst()) {
				int itemId =   cur.getInt(0);
				mDb.addData2TableUser(0,name,mGridItem[i],tableNames[i],term,itemId, value,timeDate);
				Log.d("database","insert old data"+term);
				break;
				}
			}
		  }	
		if( cur != null ) {
			cur.close();
			}
		mDataDb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves every row of the "user" table in files/user.db into the current user database, then
	 * deletes the file. The empty column array selects all columns.
	 */
	private void ConvertHistoryDataForVer2To3(){
		final String DB_FILES = "/data"+Environment.getDataDirectory().getAbsolutePath()
	        +"/com.zenretra.physicalreport/files/";
		String dbPathString = DB_FILES + "user.db";
		File file = new File(dbPathString);
		if(file.exists() && bNeedInit){
			try {
				CbbUserDataAdapter dbNew = new CbbUserDataAdapter(this);
				dbNew.open();
				SQLiteDatabase oldDb = SQLiteDatabase.openDatabase(dbPathString, null, SQLiteDatabase.OPEN_READWRITE);
				Cursor cursor = oldDb.query("user", new String[] {},
						null, null, null, null, null);
				if (cursor != null) {
					for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
						HistoryData historyData = new HistoryData();
						historyData.userId =  cursor.getInt(cursor.getColumnIndex("userId"));
						historyData.userName = cursor.getString(cursor.getColumnIndex("name"));
						historyData.categoryName = cursor.getString(cursor.getColumnIndex("category"));
						historyData.subId = cursor.getInt(cursor.getColumnIndex("itemId"));
						historyData.subName = cursor.getString(cursor.getColumnIndex("item"));
						historyData.value = cursor.getString(cursor.getColumnIndex("value"));
						historyData.time = cursor.getString(cursor.getColumnIndex("time"));
						// The main table defaults to entry 0. The named categories are sent to
						// entries 7, 5 or 4 of CommonData.mMainTable.
						historyData.mainTable = CommonData.mMainTable[0];
						if("凝血报告".equals(historyData.categoryName) 
								|| "心肌酶谱".equals(historyData.categoryName) 
								|| "血流变".equals(historyData.categoryName)
								|| "甲状腺".equals(historyData.categoryName) ) {
							historyData.mainTable = CommonData.mMainTable[7];
						} else if("空腹血糖".equals(historyData.categoryName)) {
							historyData.mainTable = CommonData.mMainTable[5];
						} else if("肿瘤检测".equals(historyData.categoryName)) {
							historyData.mainTable = CommonData.mMainTable[4];
						}
						dbNew.addData2TableUser(historyData);
						// Each migrated row also adds a UserInfo with default sex 1 and birth date
						// 1980-1-1.
						UserInfo userInfo = new UserInfo(historyData.userName, 1, 1980, 1, 1);
						dbNew.addUserInfo(userInfo);
					}
				}
				cursor.close();
				oldDb.close();
				dbNew.close();
				file.delete();
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies name, start_time and end_time from the "book" table of dir/book.db into the current
	 * book database. The name column is stored as userName, and the old file is then deleted.
	 */
	private void ConvertBookDataForVer2To3(String dir){
		String dbPathString = dir + "book.db";
		File file = new File(dbPathString);
		if(file.exists()){
			try {
				CbbBookDataAdapter dbNew = new CbbBookDataAdapter(this);
				dbNew.open();
				SQLiteDatabase oldDb = SQLiteDatabase.openDatabase(dbPathString, null, SQLiteDatabase.OPEN_READWRITE);
				Cursor cursor = oldDb.query("book", new String[] {},
						null, null, null, null, null);
				if (cursor != null) {
					for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
						ContentValues initialValues =  new ContentValues();
						initialValues.put("userName", cursor.getString(cursor.getColumnIndex("name")));
						initialValues.put("start_time", cursor.getString(cursor.getColumnIndex("start_time")));
						initialValues.put("end_time", cursor.getString(cursor.getColumnIndex("end_time")));
						dbNew.addBookData(initialValues);
					}
				}
				cursor.close();
				oldDb.close();
				dbNew.close();
				if( file.delete() ) {
					Log.d("book.db","delete success");
				} else {
					Log.d("book.db","delete fail");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies the internal user.db to Checkup/Workplace/user.db on external storage, then deletes
	 * the internal file. If an IOException occurs during the copy, the internal file is kept.
	 */
	private void changeDbToSDCard(){
		File exportDir = new File(Environment.getExternalStorageDirectory(), "Checkup/Workplace");
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }
        File fileDb = getDatabasePath("user.db"); //取到原数据库
        if(fileDb.exists()){
        	File fileSDCard = new File(exportDir, "user.db"); //新建一个.db
        	try {
        		fileSDCard.createNewFile();
				DataConvert.fileCopy(fileDb, fileSDCard); //将原数据库拷贝到重新新建的文件
				fileDb.delete();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
        }
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears AdsMogoLayout's static state when the splash is destroyed.
        AdsMogoLayout.clear();
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        // Paired MobclickAgent calls in onResume and onPause mark each visible period of the
        // splash.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
}
