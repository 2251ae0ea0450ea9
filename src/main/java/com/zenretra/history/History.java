/*
 * Lists the exam history categories and routes each one to a detail screen. initData reads one
 * entry per row of the main history query, keeping the category name as the entry's name and the
 * main table as its text. The listeners read both values back by list position. A tap passes them
 * to one of two detail screens. A confirmed long press deletes that category's history and
 * restarts this screen so the list is read again. Each instance also registers itself in three
 * lists kept by ActivityList.
 */
package com.zenretra.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenretra.database.CbbUserDataAdapter;
import com.zenretra.listadapter.DetailAdapter;
import com.zenretra.listadapter.DetailEntity;
import com.zenretra.physicalreport.R;
import com.zenretra.util.ActivityList;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

/**
 * 历史记录
 */
public class History extends Activity {
	ListView listView;
	DetailAdapter detailAdapter;
	ArrayList<DetailEntity> listMainArray;
	ArrayList<DetailEntity> listSubArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		initViews();
		initData();
		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnItemLongClickListener(onItemLongClickListener);

		// Added to all three lists on every creation, including the restart that follows a delete.
		ActivityList.activityListBMI.add(this);
		ActivityList.activityListItemAll.add(this);
		ActivityList.activityListHBV.add(this);
	}

	// 实例化控件
	private void initViews() {
		listView = (ListView) findViewById(R.id.list_history);
		findViewById(R.id.ll_book).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_edit).setVisibility(View.GONE);
	}

	// 导入数据
	private void initData() {
		listMainArray = new ArrayList<DetailEntity>();

		CbbUserDataAdapter db = new CbbUserDataAdapter(this);
		db.open();
		Cursor cur = db.fetchMainHistoryData();
		if (cur != null) {
			cur.moveToFirst();
			String strMainTable, strCategoryName;
			while (!cur.isAfterLast()) {
				strMainTable = cur.getString(cur.getColumnIndex("mainTable"));
				strCategoryName = cur.getString(cur
						.getColumnIndex("categoryName"));

				DetailEntity d = new DetailEntity(strCategoryName, "",
						strMainTable, R.layout.list_item);
				listMainArray.add(d);
				cur.moveToNext();
			}
			cur.close();
		}
		db.close();

		// With no rows the list gets no adapter and is hidden in favour of tv_default, so the
		// listeners never run on an empty array.
		if (listMainArray.size() > 0) {
			detailAdapter = new DetailAdapter(this, listMainArray);
			listView.setAdapter(detailAdapter);
		} else {
			listView.setVisibility(View.GONE);
			findViewById(R.id.tv_default).setVisibility(View.VISIBLE);
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent();
			// getText holds the main table and getName the category, as initData stored them.
			String mainTable = listMainArray.get(position).getText();
			String categoryName = listMainArray.get(position).getName();
			intent.putExtra("mainTable", mainTable);
			intent.putExtra("categoryName", categoryName);

			// BMI、血压和乙肝使用History_sub2显示，其它项目使用History_sub1
			if ("bmi".equals(categoryName) || "press".equals(categoryName)
					|| "HBV".equals(categoryName)) {
				// The category names are matched case-sensitively, so "BMI" would go to
				// History_sub1.
				intent.setClass(History.this, History_sub2.class);
			} else {
				intent.setClass(History.this, History_sub1.class);
			}
			History.this.startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}

	};

	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			AlertDialog.Builder builder = new AlertDialog.Builder(History.this);
			builder.setTitle("确认删除？");
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// Deletion is by main table and category, so all history rows of that row's
					// category are removed.
					String categoryName = listMainArray.get(position).getName();
					// 转义单引号，避免拼接的条件语句被破坏
					String safeCategoryName = categoryName == null ? null : categoryName.replace("'", "''");
					// Single quotes are doubled in both values, so a category such as a'b stays
					// one SQL string literal.
					String condition = "mainTable='" + String.valueOf(listMainArray.get(position).getText()).replace("'", "''")
							+ "' and categoryName='" + safeCategoryName + "'";

					CbbUserDataAdapter mDb = new CbbUserDataAdapter(History.this);
					mDb.open();
					// deleteHistoryData reports success as a boolean, unlike the report table's
					// row count.
					if (mDb.deleteHistoryData(condition)) {
						Toast.makeText(History.this, "删除成功!", Toast.LENGTH_SHORT)
								.show();
					} else {
						Log.e("database", "删除历史记录失败");
					}
					mDb.close();

					// The restart runs whether or not the delete succeeded, after the database is
					// closed, so the list is reread either way.
					History.this.finish();
					Intent intent = new Intent(History.this, History.class);
					History.this.startActivity(intent);
					overridePendingTransition(R.anim.alpha_in,
							R.anim.scale_rotate_out);
				}
			});
			builder.show();
			// Consumes the long press so no item click follows it.
			return true;
		}
	};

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

	// 按键监听
	public void onBookClick(View view) {
		// This screen is not finished, so it stays below the report list, and the list's own Back
		// returns here.
		Intent intent = new Intent(this, BookList.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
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
