/*
 * Lists the files in Checkup/Backup oldest first and lets the user pick one. It then either merges
 * that file's contents into the app's databases or hands the file to a send intent, depending on
 * the mode read from the launching intent. initData fills the files array and the list rows in the
 * same order, so the position saved by the click listener indexes both. Each action handler first
 * checks that a row is selected and in range.
 */
package com.zenretra.dataconvert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenretra.data.HistoryData;
import com.zenretra.data.UserInfo;
import com.zenretra.database.CbbBookDataAdapter;
import com.zenretra.database.CbbUserDataAdapter;
import com.zenretra.listadapter.DetailAdapter;
import com.zenretra.listadapter.DetailEntity;
import com.zenretra.physicalreport.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DataRecover extends Activity {
	protected ListView listView;

	protected ArrayList<DetailEntity> listArray;
	/**
	 * Parallel to listArray: entry i is the file shown in row i. It stays null when the directory
	 * could not be listed.
	 */
	File[] files;
	/**
	 * Row last checked, so the next click can uncheck it.
	 */
	View preView;
	/**
	 * Selected row index, -1 until a row is clicked.
	 */
	int position;
	/**
	 * True only when the type extra is exactly "recover"; a missing extra gives send mode.
	 */
	boolean m_bRecover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recover);
		initViews();
		initData();

		listView.setOnItemClickListener(onItemClickListener); // 绑定点击监听
	}

	void initViews() {
		listView = (ListView) findViewById(R.id.back_file_list);

		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		if ("recover".equals(type)) {
			m_bRecover = true;
		} else {
			m_bRecover = false;
			((Button) findViewById(R.id.btn_recover_go)).setText("发送");
			findViewById(R.id.btn_go_back).setVisibility(View.GONE);
		}

	}

	@SuppressLint("NewApi")
	protected void initData() {
		position = -1;
		listArray = new ArrayList<DetailEntity>();

		File exportDir = new File(Environment.getExternalStorageDirectory(), "Checkup/Backup");
		// listFiles returns null when the directory is missing or unreadable, which leaves files
		// null and the list hidden.
		File[] filesNotsort = exportDir.listFiles();
		if (filesNotsort != null) {
			// Sorted by time, oldest first.
			Map<Double, String> mapFiles = new TreeMap<Double, String>();
			for (int i = 0; i < filesNotsort.length; i++) {
				String filePath = filesNotsort[i].getAbsolutePath();
				double modifyTime = filesNotsort[i].lastModified();
				// Files of the same time stay apart, each just after the one before.
				while (mapFiles.containsKey(modifyTime)) {
					// Example: two files both modified at 1000 ms get keys 1000.0 and the next
					// double above it, so neither entry overwrites the other.
					modifyTime = Math.nextUp(modifyTime);
				}

				mapFiles.put(modifyTime, filePath);
			}

			Set<Map.Entry<Double, String>> set = mapFiles.entrySet();
			Iterator<Map.Entry<Double, String>> it = set.iterator();
			// Each listed file gets exactly one key, so the loop below fills every slot.
			files = new File[filesNotsort.length];

			int index = 0;
			while (it.hasNext()) {
				Map.Entry<Double, String> entry = it.next();
				System.out.println(entry.getKey() + ":" + entry.getValue());
				File file = new File(entry.getValue());
				files[index++] = file;

				String fileName = file.getName();
				// Integer division truncates: a 1536-byte file shows as 1K and anything under 1024
				// bytes as 0K.
				String fileSize = ((file.length() / 1024) + "K");
				DetailEntity d = new DetailEntity(fileName, "", fileSize, R.layout.list_single_selection_item);
				listArray.add(d);
			}

		}

		if (listArray.size() > 0) {
			DetailAdapter detailAdapter = new DetailAdapter(this, listArray);
			listView.setAdapter(detailAdapter);
		} else {
			listView.setVisibility(View.INVISIBLE);
			Toast.makeText(this, "无备份文件", Toast.LENGTH_LONG).show();
		}
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	}

	/**
	 * Keeps a single visible check mark by clearing the previous row's CheckedTextView before
	 * checking the clicked one, and records the row index for the action handlers.
	 */
	protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

			if (preView != null && preView != view) {
				CheckedTextView c = (CheckedTextView) preView.findViewById(R.id.ctvListItem); // 数据项中的CheckedTextView组件
				c.setChecked(false); // 单击时取消原CheckedTextView的选中状态
			}

			CheckedTextView c = (CheckedTextView) view.findViewById(R.id.ctvListItem); // 数据项中的CheckedTextView组件
			c.setChecked(true); // 单击时设置当前点击的CheckedTextView的选中状态
			preView = view;
			position = pos;
		}
	};

	private void recoverData() {
		// An out-of-range position returns silently; only the no-selection case shows a toast.
		if (files == null || position < 0 || position >= files.length) {
			if (position < 0) {
				Toast.makeText(this, "未选中文件!", Toast.LENGTH_SHORT).show();
			}
			return;
		}

		int countUserAdd = 0, countMedicineDataAdd = 0, countBookAdd = 0;
		File file = files[position];
		// The path-taking constructor opens the backup file itself as a database, while the
		// no-path constructor opens the app's own one.
		CbbUserDataAdapter dbUserFrom = new CbbUserDataAdapter(this, file.getPath());
		CbbUserDataAdapter dbUserTo = new CbbUserDataAdapter(this);
		dbUserFrom.open();
		dbUserTo.open();

		// 恢复用户
		Cursor cur = dbUserFrom.fetchAllUser();
		if (cur != null) {
			// On an empty cursor moveToFirst leaves it past the last row, so the loop body never
			// runs.
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				UserInfo userInfo = new UserInfo();
				userInfo.SetName(cur.getString(cur.getColumnIndex("userName")));
				userInfo.SetDate(cur.getString(cur.getColumnIndex("userBirthDate")));
				userInfo.SetSex(cur.getInt(cur.getColumnIndex("userSex")));

				// Only rows whose add returns true are counted, so the summary reports rows added,
				// not rows read.
				boolean success = dbUserTo.addUserInfo(userInfo);
				if (success) {
					countUserAdd++;
				}

				cur.moveToNext();
			}
			cur.close();
		}

		// 恢复检查数据
		cur = dbUserFrom.fetchAllExamData();
		if (cur != null) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				HistoryData historyData = new HistoryData();
				historyData.userId = cur.getInt(cur.getColumnIndex("userId"));
				historyData.userName = cur.getString(cur.getColumnIndex("userName"));
				historyData.mainTable = cur.getString(cur.getColumnIndex("mainTable"));
				historyData.categoryId = cur.getInt(cur.getColumnIndex("categoryId"));
				historyData.categoryName = cur.getString(cur.getColumnIndex("categoryName"));
				historyData.subId = cur.getInt(cur.getColumnIndex("subId"));
				historyData.subName = cur.getString(cur.getColumnIndex("subName"));
				historyData.value = cur.getString(cur.getColumnIndex("value"));
				historyData.time = cur.getString(cur.getColumnIndex("time"));

				boolean success = dbUserTo.addData2TableUser(historyData);
				if (success) {
					countMedicineDataAdd++;
				}

				cur.moveToNext();
			}
			cur.close();
		}

		// The user adapters are closed before the book adapters open the same backup file.
		dbUserFrom.close();
		dbUserTo.close();

		CbbBookDataAdapter dbBookFrom = new CbbBookDataAdapter(this, file.getPath());
		CbbBookDataAdapter dbBookTo = new CbbBookDataAdapter(this);
		dbBookFrom.open();
		dbBookTo.open();

		cur = dbBookFrom.getAllData();
		if (cur != null) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				ContentValues initialValues = new ContentValues();
				initialValues.put("userName", cur.getString(cur.getColumnIndex("userName")));
				initialValues.put("start_time", cur.getString(cur.getColumnIndex("start_time")));
				initialValues.put("end_time", cur.getString(cur.getColumnIndex("end_time")));

				boolean success = dbBookTo.addBookData(initialValues);
				if (success) {
					countBookAdd++;
				}

				cur.moveToNext();
			}
			cur.close();
		}
		dbBookFrom.close();
		dbBookTo.close();

		// Three counts, one per line: users, exam data, then book rows.
		String strCount = "用户:" + countUserAdd + "条" + "\n"
				+ "体检数据:" + countMedicineDataAdd + "条" + "\n"
				+ "报告书:" + countBookAdd + "条" ;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("恢复完成！").setMessage(strCount)
				.setPositiveButton("确定", null);
		alertDialog.show();
	}

	private void sendMail() {
		if (files == null || position < 0 || position >= files.length) {
			if (position < 0) {
				Toast.makeText(this, "未选中文件!", Toast.LENGTH_SHORT).show();
			}
			return;
		}

		File file = files[position];
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
		intent.putExtra(Intent.EXTRA_TEXT, "android123 - email sender");

		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		// The MIME type comes from the extension alone, so a .dbb backup goes out as
		// application/octet-stream.
		if (file.getName().endsWith(".gz")) {
			intent.setType("application/x-gzip");
		} else if (file.getName().endsWith(".txt")) {
			intent.setType("text/plain");
		} else {
			intent.setType("application/octet-stream");
		}

		startActivity(intent);
	}

	/**
	 * In restore mode the merge runs only after the dialog's positive button is pressed. In send
	 * mode the intent starts at once.
	 */
	public void OnRecoverClick(View view) {
		if (files == null || position < 0 || position >= files.length) {
			if (position < 0) {
				Toast.makeText(this, "未选中文件!", Toast.LENGTH_SHORT).show();
			}
			return;
		}

		if (m_bRecover) { // 恢复
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("确认恢复？").setMessage("已有体检数据不会被删除，相同的数据将合并。")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							recoverData();
						}
					});
			alertDialog.show();

		} else { // 发送
			sendMail();
		}

	}

	public void OnDeleteClick(View view) {
		if (files == null || position < 0 || position >= files.length) {
			if (position < 0) {
				Toast.makeText(this, "未选中文件!", Toast.LENGTH_SHORT).show();
			}
			return;
		}

		File file = files[position];

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("确认删除？").setMessage(file.getName())
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// position is read when the button is pressed, not when the dialog opened.
						boolean success = files[position].delete();
						String str = success ? "删除成功!" : "删除失败!";
						Toast.makeText(DataRecover.this, str, Toast.LENGTH_LONG).show();
						// Finishing and starting a fresh instance with the same type extra reruns
						// initData. The list then shows only the remaining files and the selection
						// resets to -1.
						finish();
						Intent intent = new Intent(DataRecover.this, DataRecover.class);
						intent.putExtra("type", getIntent().getStringExtra("type"));
						startActivity(intent);
						overridePendingTransition(R.anim.alpha_in, R.anim.scale_rotate_out);
					}
				});
		alertDialog.show();

	}
}
