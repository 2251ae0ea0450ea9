/*
 * Checks that data left by older versions of the app is taken into the current database when the
 * launcher activity starts. setUp removes user.db and the oldest data.db, so each test sees only
 * the old files it writes itself. The first test writes an old user.db and two book.db files in
 * their former schema, and the second writes the oldest data.db with its table_info and user3
 * tables. After Screens.launch() both read the result back through CbbBookDataAdapter and check
 * that the old files are gone. create gives an empty database at a path, and rows flattens a
 * cursor into space-joined strings.
 */
package com.zenretra.physicalreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenretra.database.CbbBookDataAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {

	/**
	 * The app's private data directory as the tests' Android environment lays it out; the old
	 * files are written under it.
	 */
	private static final String APP = "/data/data/com.zenretra.physicalreport/";

	@Before
	public void setUp() {
		Screens.clearUserData();
		// Without this, a data.db left by an earlier test would also be imported.
		new File(APP + "databases/data.db").delete();
	}

	@Test
	public void anOlderVersionsReadingsUsersAndBooksAreTakenInAtStart() {
		File oldUser = new File(APP + "files/user.db");
		File oldBookFiles = new File(APP + "files/book.db");
		File oldBookDatabases = new File(APP + "databases/book.db");
		SQLiteDatabase old = create(oldUser);
		old.execSQL("create table user (_id integer primary key, userId integer, name text, "
				+ "category text, itemId integer, item text, value text, time text)");
		String insert = "insert into user (userId, name, category, itemId, item, value, time) "
				+ "values (0, ?, ?, 1, ?, ?, '2012-5-1 10:00')";
		old.execSQL(insert, new Object[] { "李四", "血常规", "白细胞计数", "5.5" });
		old.execSQL(insert, new Object[] { "李四", "空腹血糖", "空腹血糖", "5.0" });
		old.execSQL(insert, new Object[] { "王五", "肿瘤检测", "甲胎蛋白", "10" });
		old.execSQL(insert, new Object[] { "王五", "甲状腺", "促甲状腺激素", "2.1" });
		old.close();
		// One old book database sits in files/ and one in databases/, each with a different user,
		// so both places must be read.
		for (File file : new File[] { oldBookFiles, oldBookDatabases }) {
			SQLiteDatabase books = create(file);
			books.execSQL("create table book (_id integer primary key, name text, start_time text, end_time text)");
			books.execSQL("insert into book (name, start_time, end_time) values (?, '2012-5-1', '2012-6-1')",
					new Object[] { file == oldBookFiles ? "李四" : "王五" });
			books.close();
		}

		Screens.launch();

		CbbBookDataAdapter db = new CbbBookDataAdapter(Screens.context());
		db.open();
		// Each old category lands in a main table: 血常规 in general, 空腹血糖 in diabetic, 肿瘤检测 in
		// tumour, 甲状腺 in other.
		assertEquals(Arrays.asList("李四 general 血常规 白细胞计数 5.5", "李四 diabetic 空腹血糖 空腹血糖 5.0",
				"王五 tumour 肿瘤检测 甲胎蛋白 10", "王五 other 甲状腺 促甲状腺激素 2.1"),
				rows(db.fetchAllExamData(), "userName", "mainTable", "categoryName", "subName", "value"));
		// The default user 体检报告 comes first, then the two users found in the old readings.
		assertEquals(Arrays.asList("体检报告", "李四", "王五"), rows(db.fetchAllUser(), "userName"));
		assertEquals(Arrays.asList("李四 2012-5-1 2012-6-1", "王五 2012-5-1 2012-6-1"),
				rows(db.getAllData(), "userName", "start_time", "end_time"));
		db.close();
		assertFalse(oldUser.exists());
		assertFalse(oldBookFiles.exists());
		assertFalse(oldBookDatabases.exists());
	}

	@Test
	public void theOldestVersionsDataDbIsTakenInAtStart() {
		new File(APP + "files/user.db").delete();
		// Removing files/ too leaves data.db as the only old source, as on a device that never ran
		// the later version.
		new File(APP + "files").delete(); // as on a first start
		SQLiteDatabase old = create(new File(APP + "databases/data.db"));
		old.execSQL("create table table_info (_id integer primary key, name text, age integer, date text)");
		old.execSQL("insert into table_info (_id, name, age, date) values (3, '赵六', 40, '2011-8-1')");
		old.execSQL("create table user3 (_id integer primary key, item text, content text)");
		// Separate height and weight become one 体重指数 reading "170/65", the two blood pressures
		// become 血压 "120/80" with the systolic value first, and the spaces in the HBV signs are
		// dropped.
		for (String[] row : new String[][] { { "身高", "170" }, { "体重", "65" }, { "舒张压", "80" },
				{ "收缩压", "120" }, { "白细胞计数", "5.5" }, { "乙肝五项", "+ - + - +" } }) {
			old.execSQL("insert into user3 (item, content) values (?, ?)", row);
		}
		old.close();

		Screens.launch();

		CbbBookDataAdapter db = new CbbBookDataAdapter(Screens.context());
		db.open();
		assertEquals(Arrays.asList("体检报告", "赵六"), rows(db.fetchAllUser(), "userName"));
		assertEquals(Arrays.asList("general 体重指数 体重指数 170/65", "general 血压 血压 120/80", "general 血常规 白细胞计数 5.5",
				"general 乙肝五项 +-+-+ +-+-+"),
				rows(db.fetchAllExamDataByUserName("赵六"), "mainTable", "categoryName", "subName", "value"));
		db.close();
		// Deleting data.db means a later start does not import the same readings a second time.
		assertFalse(new File(APP + "databases/data.db").exists()); // not taken in again at the next upgrade
	}

	private static SQLiteDatabase create(File file) {
		file.getParentFile().mkdirs();
		// Deleting first means old tables from an earlier run cannot survive into this one.
		file.delete();
		return SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	private static List<String> rows(Cursor cur, String... columns) {
		List<String> rows = new ArrayList<String>();
		while (cur.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (String column : columns) {
				// A space is put only between columns, never before the first.
				row.append(row.length() == 0 ? "" : " ").append(cur.getString(cur.getColumnIndex(column)));
			}
			rows.add(row.toString());
		}
		cur.close();
		return rows;
	}
}
