/*
 * Lists the saved reports of the user whose name is kept in the "user" preferences under
 * CommonData.USER_NAME_HISTORY, and lets each be reopened or deleted. initDatas turns each stored
 * row into an entry that shows the name and a short date label and also keeps the raw "start~end"
 * pair. listArray positions match the list rows, so both item listeners read that pair back by
 * position. A tap passes the pair to Book. A confirmed long press deletes the matching stored row
 * and restarts this screen to reload it. The button opens the date picker and finishes this
 * screen.
 */
package com.zenretra.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenretra.data.CommonData;
import com.zenretra.database.CbbBookDataAdapter;
import com.zenretra.dataconvert.DataConvert;
import com.zenretra.listadapter.DetailAdapter;
import com.zenretra.listadapter.DetailEntity;
import com.zenretra.physicalreport.R;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

/**
 * Book的历史记录列表
 */
public class BookList extends Activity {
	ListView listView;
	DetailAdapter detailAdapter;
	ArrayList<DetailEntity> listArray;
	Button btnBook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		initViews();
		initDatas();
		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnItemLongClickListener(onItemLongClickListener);
		btnBook.setOnClickListener(onBtnClickListener);
	}

	// 实例化控件
	private void initViews() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_head);
		tvTitle.setText("体检报告书");

		listView = (ListView) findViewById(R.id.list_history);
		findViewById(R.id.ll_book).setVisibility(View.VISIBLE);
		// 生成新报告书按钮
		btnBook = (Button) findViewById(R.id.btn_book);
		btnBook.setText("生成新报告书");
		findViewById(R.id.btn_edit).setVisibility(View.GONE);
	}

	// 导入数据
	private void initDatas() {
		listArray = new ArrayList<DetailEntity>();

		SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		String userName = preferences.getString(CommonData.USER_NAME_HISTORY,"");

		CbbBookDataAdapter db = new CbbBookDataAdapter(this);
		db.open();
		Cursor cur = db.getAllDataByUser(userName);
		if (cur != null) {
			cur.moveToFirst();
			String name, date_start, date_end, date,dateTmp;
			int index;
			while (!cur.isAfterLast()) {

				// Columns are read by position: 0 as the name, 1 as the start date, 2 as the end
				// date.
				name = cur.getString(0);
				date_start = cur.getString(1);
				date_end = cur.getString(2);
				date = date_start;
				dateTmp = date_start + "~" + date_end;
				// 当起止时间不相同时
				if (!date_start.equals(date_end)) {
					// 去除止时间的年
					index = date_end.indexOf("-");
					if (index > -1) {
						date_end = date_end.substring(index + 1, date_end.length());
					}
					// Example: start "2026-3-5" and end "2026-4-1" give "2026-3-5(~4-1)", which is
					// shown as "2026/3/5(~4/1)". Equal dates show just "2026/3/5".
					date += "(~" + date_end + ")";
				}
				date = date.replaceAll("-", "/");
				// dateTmp keeps the unchanged "start~end" pair, which the listeners split again;
				// the shortened label is for display only.
				DetailEntity d = new DetailEntity(name, dateTmp, date,R.layout.list_item2);
				listArray.add(d);
				cur.moveToNext();
			}
			cur.close();
		}
		db.close();

		// 判断是否有数据，如果无记录则添加一条信息
		if(listArray.size()==0){
			// Placeholder with an empty date. Both listeners find no "~" in it and return without
			// acting.
			DetailEntity d = new DetailEntity("无报告书", "","", R.layout.list_item2);
			listArray.add(d);
		}
		detailAdapter = new DetailAdapter(this, listArray);
		listView.setAdapter(detailAdapter);

	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String currentName = listArray.get(position).getName();
			String currentDate = listArray.get(position).getDate();
			int index = currentDate.indexOf("~");
			// A missing "~", or one at the very start, means there is no start date, so the tap is
			// ignored.
			if(index <= 0 || index>= currentDate.length()) return;
			String startDate = currentDate.substring(0, index);
			// Example: "2026-3-5~2026-4-1" splits into "2026-3-5" and "2026-4-1", the same strings
			// Book stored.
			String endDate = currentDate.substring(index+1, currentDate.length());
			Intent intent = new Intent(BookList.this, Book.class);
			intent.putExtra("name", currentName);
			intent.putExtra("date_start", startDate);
			intent.putExtra("date_end", endDate);
			
			BookList.this.startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
		}
	};

	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// The dialog only asks. Deletion happens in the positive button's handler, which runs
			// later and reads the entry through the captured final position.
			AlertDialog.Builder builder = new AlertDialog.Builder(BookList.this);
			builder.setTitle("确认删除？");
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String currentName = listArray.get(position).getName();
					String currentDate = listArray.get(position).getDate();
					int index = currentDate.indexOf("~");
					if(index <= 0 || index>= currentDate.length()) return;
					String startDate = currentDate.substring(0, index);
					String endDate = currentDate.substring(index+1, currentDate.length());

					CbbBookDataAdapter db = new CbbBookDataAdapter(BookList.this);
					db.open();
					// 转义单引号，避免拼接的条件语句被破坏
					String safeName = currentName == null ? null : currentName.replace("'", "''");
					// Matches the stored row on all three columns, using the raw dates from the
					// pair rather than the display label.
					String condition = "userName='" + safeName
									+ "' and start_time='" + startDate.replace("'", "''")
									+ "' and end_time='" + endDate.replace("'", "''") + "'";
					int count = db.deleteOneData(condition);
					// On success this screen is finished and started again so initDatas rereads
					// the table. When no row was deleted, only the log line is written and the
					// list stays as it is.
					if (count > 0) {
						Toast.makeText(BookList.this, "删除成功!", Toast.LENGTH_SHORT)
								.show();
						BookList.this.finish();
						Intent intent = new Intent(BookList.this,
								BookList.class);
						BookList.this.startActivity(intent);
						overridePendingTransition(R.anim.alpha_in,R.anim.scale_rotate_out);

					} else {
						Log.e("database", "删除历史记录失败");
					}
					db.close();
				}
			});
			builder.show();
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	};

	// 按键监听
	View.OnClickListener onBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(BookList.this, BookTimeSet.class);
			BookList.this.startActivity(intent);
			// Finishing here is why Book's Back handler creates a new list instead of returning to
			// this one.
			BookList.this.finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
	};

	// 按键监听
	public void OnEditClick(View view) {
		// Public with a single View parameter, the form a layout's onClick attribute calls.
		Intent intent = new Intent(this, DataConvert.class);
		startActivity(intent);
	}

	// 返回按键监听
	public void OnBackClick(View view) {
		this.finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Any view serves as the argument, since OnBackClick ignores it; super.onKeyDown still
			// runs afterwards.
			OnBackClick(listView);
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
