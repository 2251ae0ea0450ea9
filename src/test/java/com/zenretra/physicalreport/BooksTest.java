/*
 * Robolectric tests of report books and backups. setUp stores three blood readings for 体检报告 on
 * 2024-3-1, 4-5 and 4-6. The first test walks from history to a book over a date range, reopens
 * the book and deletes it. The other tests back up user.db into Checkup/Backup on external
 * storage, then restore, list, mail and delete the backups. backUp empties that folder first, so
 * each call leaves exactly one file to return.
 */
package com.zenretra.physicalreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.zenretra.database.CbbBookDataAdapter;
import com.zenretra.database.CbbDataBaseSuperAdapter;
import com.zenretra.database.CbbUserDataAdapter;
import com.zenretra.dataconvert.BackupTask;
import com.zenretra.dataconvert.DataConvert;
import com.zenretra.dataconvert.DataRecover;
import com.zenretra.history.Book;
import com.zenretra.history.BookList;
import com.zenretra.history.BookTimeSet;
import com.zenretra.history.HistoryFold;
import com.zenretra.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BooksTest {

	private Main main;

	@Before
	public void setUp() {
		// main also serves as the Context for the database adapter in the restore test.
		main = Screens.startFresh();
		Screens.store("体检报告", "血常规", "白细胞计数", "9.17", "2024-3-1 8:00");
		Screens.store("体检报告", "血常规", "血红蛋白", "120", "2024-4-5 8:00");
		Screens.store("体检报告", "血常规", "血小板计数", "200", "2024-4-6 8:00");
	}

	@Test
	public void reportBooksAreMadeForADateRangeReopenedAndDeleted() {
		main.OnHistoryClick(null);
		UserSelect users = (UserSelect) Screens.next(main);
		Screens.clickRow(users, R.id.list_result, 0);
		HistoryFold fold = (HistoryFold) Screens.next(users);
		fold.onBookClick(null);
		BookList books = (BookList) Screens.next(fold);
		Screens.pauseAndResume(books);
		assertEquals("体检报告书", Screens.text(books, R.id.tv_head));
		// With no books, the list holds one placeholder row instead of being empty.
		assertEquals(Arrays.asList("无报告书"), Screens.rows(books, R.id.list_history));

		Screens.click(books, R.id.btn_book);
		BookTimeSet set = (BookTimeSet) Screens.next(books);
		Screens.pauseAndResume(set);
		Calendar today = Calendar.getInstance();
		// The date wheels are offset: the year item is year−1900, the month item is the 0-based
		// month and the day item is day−1. setDate uses the same offsets.
		assertEquals(today.get(Calendar.YEAR) - 1900, wheel(set, R.id.wv_start_year).getCurrentItem());
		assertEquals(today.get(Calendar.MONTH), wheel(set, R.id.wv_end_month).getCurrentItem());
		assertEquals(today.get(Calendar.DATE) - 1, wheel(set, R.id.wv_end_day).getCurrentItem());
		setDate(set, R.id.wv_start_year, R.id.wv_start_month, R.id.wv_start_day, 2024, 3, 1);
		setDate(set, R.id.wv_end_year, R.id.wv_end_month, R.id.wv_end_day, 2024, 4, 5);
		set.onOkClick(null);
		// The range 2024-3-1 to 2024-4-5 takes the readings of 3-1 and 4-5 but not 4-6, so two
		// rows follow the header.
		Book book = (Book) Screens.next(set);
		Screens.pauseAndResume(book);
		assertEquals("体检报告的体检报告", Screens.text(book, R.id.tv_bookName));
		assertEquals("2024-3-1 ~ 2024-4-5", Screens.text(book, R.id.tv_date));
		assertEquals(Arrays.asList("项目 结果", "白细胞计数 9.17", "血红蛋白 120"), Screens.rows(book, R.id.list_result));

		// A range with no readings shows a toast and leaves only the header row.
		Book none = Screens.start(Book.class, new Intent().putExtra("name", "体检报告")
				.putExtra("date_start", "2023-1-1").putExtra("date_end", "2023-12-31"));
		assertEquals("起止日期中没有体检项目!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Screens.rows(none, R.id.list_result).size());

		books = Screens.start(BookList.class, new Intent());
		// The saved book is listed as its user with the start date, and the end month/day in
		// brackets.
		assertEquals(Arrays.asList("体检报告 2024/3/1(~4/5)"), Screens.rows(books, R.id.list_history));
		Screens.clickRow(books, R.id.list_history, 0);
		Book again = (Book) Screens.next(books);
		assertEquals("2024-3-1 ~ 2024-4-5", Screens.text(again, R.id.tv_date));
		Screens.longClickRow(books, R.id.list_history, 0);
		assertEquals("确认删除？", shadowOf(Screens.dialog()).getTitle().toString());
		Screens.confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		// After deleting, a new list screen is started, and it shows the placeholder again.
		assertEquals(Arrays.asList("无报告书"), Screens.rows(Screens.next(books), R.id.list_history));

		// A range across two-digit months and days holds its readings as dates, both ends included.
		Screens.store("体检报告", "血常规", "血小板计数", "210", "2024-10-15 8:00");
		Book autumn = Screens.start(Book.class, new Intent().putExtra("name", "体检报告")
				.putExtra("date_start", "2024-4-6").putExtra("date_end", "2024-10-15"));
		// As plain strings "2024-10-15" sorts before "2024-4-6", so only a date-aware comparison
		// returns both rows.
		assertEquals(Arrays.asList("项目 结果", "血小板计数 200", "血小板计数 210"), Screens.rows(autumn, R.id.list_result));
	}

	@Test
	public void backupCopiesUserDbIntoCheckupBackup() throws Exception {
		UserSelect users = Screens.start(UserSelect.class, new Intent().putExtra("isHistory", true));
		Screens.click(users, R.id.btn_backup);
		DataConvert convert = (DataConvert) Screens.next(users);
		File backupDir = new File(Environment.getExternalStorageDirectory(), "Checkup/Backup");
		assertEquals("数据保存至" + Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Checkup/Backup文件夹中", Screens.text(convert, R.id.tv_tip));

		File backup = backUp(convert);
		// The name is the user name, then an 8-digit and a 6-digit group, then .dbb.
		assertTrue(backup.getName().matches("体检报告_\\d{8}_\\d{6}\\.dbb"));
		assertEquals(backupDir, backup.getParentFile());
		assertEquals("文件名:" + backup.getName(), shadowOf(Screens.dialog()).getMessage().toString());
		// The backup has the same length as user.db under DB_PATH_OUTER.
		assertEquals(new File(CbbDataBaseSuperAdapter.DB_PATH_OUTER, "user.db").length(), backup.length());

		// Later, the restore command copies the newest backup back over user.db.
		Screens.idle(2);
		Screens.store("体检报告", "血常规", "白细胞计数", "6.0", "2024-5-1 8:00");
		assertEquals(2, (int) new BackupTask(convert).execute(BackupTask.COMMAND_RESTORE).get());
		CbbUserDataAdapter db = new CbbUserDataAdapter(convert);
		db.open();
		Cursor readings = db.fetchAllExamData();
		// Three readings remain: the one stored after the backup was overwritten by the restore.
		assertEquals(3, readings.getCount());
		readings.close();
		db.close();

		BookList books = Screens.start(BookList.class, new Intent());
		books.OnEditClick(null);
		// BookList's edit button leads to the backup screen, DataConvert.
		assertEquals(DataConvert.class.getName(), Screens.nextIntent(books).getComponent().getClassName());
	}

	@Test
	public void aBackupIsRestoredDeletedOrSent() throws Exception {
		DataConvert convert = Screens.start(DataConvert.class, new Intent());
		convert.OnRestoreClick(null);
		DataRecover empty = (DataRecover) Screens.next(convert);
		assertEquals("无备份文件", ShadowToast.getTextOfLatestToast());
		// With no backup files, a toast says so and the file list is hidden.
		assertFalse(Screens.shown(empty.findViewById(R.id.back_file_list)));

		// A book row is added before backing up, so the backup has a book to bring back.
		CbbBookDataAdapter db = new CbbBookDataAdapter(main);
		db.open();
		android.content.ContentValues book = new android.content.ContentValues();
		book.put("userName", "体检报告");
		book.put("start_time", "2024-3-1");
		book.put("end_time", "2024-4-5");
		db.addBookData(book);
		db.close();
		File backup = backUp(convert);

		// What the backup holds and user.db lacks comes back; the rest is not added twice.
		db.open();
		// After these deletions the restore reports 0 users, 1 reading and 1 book added, and the
		// reading count is back to 3.
		db.deleteHistoryData("subName='血红蛋白'");
		db.deleteOneData(null);
		db.close();
		convert.OnRestoreClick(null);
		DataRecover recover = (DataRecover) Screens.next(convert);
		assertEquals(Arrays.asList(backup.getName()), Screens.rows(recover, R.id.back_file_list));
		Screens.click(recover, R.id.btn_recover_go);
		// Pressing go with no row selected only shows a toast.
		assertEquals("未选中文件!", ShadowToast.getTextOfLatestToast());
		Screens.clickRow(recover, R.id.back_file_list, 0);
		Screens.click(recover, R.id.btn_recover_go);
		assertEquals("确认恢复？", shadowOf(Screens.dialog()).getTitle().toString());
		Screens.confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals("用户:0条\n体检数据:1条\n报告书:1条", shadowOf(Screens.dialog()).getMessage().toString());
		db.open();
		Cursor readings = db.fetchAllExamData();
		assertEquals(3, readings.getCount());
		readings.close();
		db.close();

		convert.OnSendMailClick(null);
		DataRecover send = (DataRecover) Screens.next(convert);
		// In send mode the go button reads 发送 and the delete button is hidden.
		assertEquals("发送", Screens.text(send, R.id.btn_recover_go));
		assertFalse(Screens.shown(send.findViewById(R.id.btn_go_back)));
		Screens.clickRow(send, R.id.back_file_list, 0);
		Screens.click(send, R.id.btn_recover_go);
		Intent mail = Screens.nextIntent(send);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail intent attaches the chosen backup by its file URI.
		assertEquals(Uri.fromFile(backup), mail.getParcelableExtra(Intent.EXTRA_STREAM));

		// The restore screen is still open, so the same backup is deleted from there. Its list is
		// rebuilt with no adapter once no files remain.
		Screens.clickRow(recover, R.id.back_file_list, 0);
		Screens.click(recover, R.id.btn_go_back);
		assertEquals("确认删除？", shadowOf(Screens.dialog()).getTitle().toString());
		Screens.confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(backup.exists());
		assertNull(((ListView) Screens.next(recover).findViewById(R.id.back_file_list)).getAdapter());
	}

	/** Backs up from DataConvert and waits for the task to say so. */
	private static File backUp(DataConvert convert) throws InterruptedException {
		File backupDir = new File(Environment.getExternalStorageDirectory(), "Checkup/Backup");
		for (File old : listOrNone(backupDir)) {
			old.delete();
		}
		convert.OnBackUpClick(null);
		// Polls up to 100 times, 20 ms apart (about 2 s), and runs the main looper each time. That
		// lets the background backup post its result dialog. The loop stops early once a dialog
		// titled 备份成功！ is showing.
		for (int i = 0; i < 100 && (Screens.dialog() == null
				|| !"备份成功！".equals(shadowOf(Screens.dialog()).getTitle().toString())); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("备份成功！", shadowOf(Screens.dialog()).getTitle().toString());
		// The folder was emptied first, so its one file is the new backup.
		assertEquals(1, listOrNone(backupDir).length);
		return listOrNone(backupDir)[0];
	}

	private static File[] listOrNone(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null when the folder does not exist yet; an empty array keeps the
		// callers' loops and counts working.
		return files == null ? new File[0] : files;
	}

	private static WheelView wheel(Activity activity, int id) {
		return (WheelView) activity.findViewById(id);
	}

	private static void setDate(Activity set, int year, int month, int day, int y, int m, int d) {
		// 2024-3-1 sets the wheels to items 124, 2 and 0.
		wheel(set, year).setCurrentItem(y - 1900);
		wheel(set, month).setCurrentItem(m - 1);
		wheel(set, day).setCurrentItem(d - 1);
	}
}
