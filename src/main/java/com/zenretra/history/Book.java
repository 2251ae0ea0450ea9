/*
 * Shows one person's exam results for a date range and records that range as a saved report. The
 * caller passes a name and start and end dates as intent extras. initData reads the exam rows for
 * that name and keeps those whose date falls inside the range, listing them under a header row.
 * Dates are compared as strings only after padded brings both sides to the same zero-padded form.
 * When any item matches, the name and the unpadded dates are stored as a report row, which
 * BookList reads back.
 */
package com.zenretra.history;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenretra.database.CbbBookDataAdapter;
import com.zenretra.database.CbbUserDataAdapter;
import com.zenretra.listadapter.DetailAdapter;
import com.zenretra.listadapter.DetailEntity;
import com.zenretra.physicalreport.R;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

public class Book extends Activity {
	ListView listView;
	TextView tvTitle;
	TextView tvDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book);
		// initViews must run first, because initData writes into the views it looks up.
		initViews();
		initData();
	}

	// 实例化控件
	private void initViews() {
		listView = (ListView) findViewById(R.id.list_result);
		tvTitle = (TextView) findViewById(R.id.tv_bookName);
		tvDate = (TextView) findViewById(R.id.tv_date);
	}

	// 导入数据
	private void initData() {
		Intent intent = getIntent();
		String userString = intent.getStringExtra("name");
		String date_start = intent.getStringExtra("date_start");
		String date_end = intent.getStringExtra("date_end");
		// 避免空指针
		if (userString == null || userString.length() == 0) {
			// The substitute is also the name the exam rows are queried by, not only the title
			// text.
			userString = "我";
		}
		tvTitle.setText(userString + "的体检报告");
		// 不用显示相同的时间字符串
		if (date_start.equals(date_end)) {
			tvDate.setText(date_start);
		} else {
			tvDate.setText(date_start + " ~ " + date_end);
		}

		ArrayList<DetailEntity> listArray = new ArrayList<DetailEntity>();
		// Header row at index 0; the size check after the loop relies on it, so a size of 1 means
		// no item matched.
		DetailEntity d_title = new DetailEntity("项目", "", "结果",
				R.layout.list_item2);
		listArray.add(d_title);

		CbbUserDataAdapter mDb = new CbbUserDataAdapter(this);
		mDb.open();
		Cursor cur = mDb.fetchAllExamDataByUserName(userString);
		if (cur != null) {
			cur.moveToFirst();
			String item, categoryName, value;
			String paddedStart = padded(date_start);
			String paddedEnd = padded(date_end);
			while (!cur.isAfterLast()) {
				String date = cur.getString(cur.getColumnIndex("time"));
				// 只取日期部分，并去掉月、日首位的0，以便与传入的起止日期比较
				int index = date.indexOf(" ");
				if (index > -1) {
					date = date.substring(0, index);
				}
				// Example: "2026-03-05 08:30" is cut to "2026-03-05", becomes "2026-3-5" here, and
				// padded then turns it back into "2026-03-05".
				date = date.replaceAll("-0", "-");
				// Both bounds are inclusive. Each part is padded to two digits before
				// String.compareTo, so that "2026-3-20" comes after "2026-3-5" as a date does.
				date = padded(date);
				int cpe1 = date.compareTo(paddedStart);
				int cpe2 = date.compareTo(paddedEnd);
				// With start "2026-3-1" and end "2026-3-31", the bounds become "2026-03-01" and
				// "2026-03-31", so a row dated "2026-03-05" passes both checks.
				if (cpe1 >= 0 && cpe2 <= 0) {
					item = cur.getString(cur.getColumnIndex("subName"));
					categoryName = cur.getString(cur
							.getColumnIndex("categoryName"));
					// 乙肝五项的项目名统一显示为乙肝五项
					if ("乙肝五项".equals(categoryName)) {
						item = "乙肝五项";
					}
					value = cur.getString(cur.getColumnIndex("value"));
					// Rows whose item name is null or empty are dropped, even when their date is
					// in range.
					if (item != null && item.length() > 0) {
						DetailEntity d_me = new DetailEntity(item, "", value,
								R.layout.list_item2);
						listArray.add(d_me);
					}
				}
				cur.moveToNext();
			}
			cur.close();
		}

		mDb.close();
		DetailAdapter detailAdapter = new DetailAdapter(this, listArray);
		listView.setAdapter(detailAdapter);
		// Only the header is present, so the toast is shown and no report row is stored.
		if (listArray.size() == 1) {
			Toast.makeText(this, "起止日期中没有体检项目!", Toast.LENGTH_SHORT).show();
		} else {
			// 将历史记录保存到数据库
			CbbBookDataAdapter db = new CbbBookDataAdapter(this);
			db.open();
			ContentValues initialValues = new ContentValues();
			initialValues.put("userName", userString);
			initialValues.put("start_time", date_start);
			initialValues.put("end_time", date_end);
			// The dates are stored as received, unpadded. A row is added on each display that
			// finds items, whichever screen started this one.
			db.addBookData(initialValues);
			db.close();
		}
	}

	// "2026-3-5" becomes "2026-03-05"
	private static String padded(String date) {
		// Only a digit standing alone between word boundaries gets a leading zero, so four-digit
		// years and two-digit parts stay as they are.
		return date.replaceAll("\\b(\\d)\\b", "0$1");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens a new report list rather than relying on the back stack. BookList
			// finishes itself before opening the date picker, so on that path no list is left
			// below.
			Intent intent = new Intent(Book.this, BookList.class);
			startActivity(intent);
			this.finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
