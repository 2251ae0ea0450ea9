/*
 * Second-level screen that lists the categories of one main table in a paged icon grid. findViews
 * turns the "mainId" extra into a table name, reads its category rows and loads each category's
 * icon from a separate category database. setGrid and the page listener then lay them out as on
 * the home screen. Tapping a category opens BMIInfoActivity or ItemInfoActivity with the table,
 * name and abbreviation, and a table with a single category skips the grid and opens it directly.
 */
package com.zenretra.physicalreport;

import SQLite3.TableResult;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.zenretra.data.CommonData;
import com.zenretra.database.CbbCategoryAdapter;
import com.zenretra.database.CbbMedicineDataAdapterS;
import com.zenretra.util.ActivityList;
import com.zenretra.util.Info;
import com.zenretra.util.ScrollLayout;
import com.mobclick.android.MobclickAgent;

public class MainItem extends SuperMain {

	/**
	 * Stays empty when mainId is out of range, and then no rows are loaded.
	 */
	private String strMainTable = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initLayoutParam();
		findViews();
		setGrid();

		setCurPage(0);
		curPage.setPageListener(new ScrollLayout.PageListener() {
			
			@Override
			public void page(int page) {
				setCurPage(page);
			}
		});
		
		ActivityList.activityListItemAll.add(this);
		ActivityList.activityListHBV.add(this);
	}

	private void findViews() {

		curPage = (ScrollLayout) findViewById(R.id.scr);
		layoutBottom = (LinearLayout) findViewById(R.id.layout_scr_bottom);

		Intent intent = getIntent();
		// getInt falls back to 0 when the extra is absent, which selects the first main table.
		int mainId = intent.getExtras().getInt("mainId");

		if (mainId < CommonData.mMainTable.length && mainId >= 0) {
			strMainTable = CommonData.mMainTable[mainId];
			// 使用DataAdapter链接SQLite数据库,并通过列表显示数据
			TableResult tableResult;
			CbbMedicineDataAdapterS dbS = new CbbMedicineDataAdapterS(this);
			try {
				dbS.open();
				tableResult = dbS.fetchMeterialByTable(strMainTable);
				for (String[] value : tableResult.rows) {
					Info info = new Info();
					// Only rows with exactly three columns are used: column 1 is the display name
					// and column 2 the short code passed on as "item".
					if (value.length == 3) {
						info.name = value[1];
						info.nameAbbr = value[2];
						info.id = R.drawable.gd_blood;
						setEachId(info);
						lstDate.add(info);
					}
				}
				// 只有一个分类时直接进入该分类
				if (lstDate.size() == 1) {
					StartNewIntent(0);
					finish();
				}
			} catch (SQLite3.Exception e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			dbS.close();
		}
	}

	private void setEachId(Info info) {
		CbbCategoryAdapter db = new CbbCategoryAdapter(this);
		db.open();
		// Looks up the category by its display name, not by a numeric id.
		Cursor cur = db.fetchCategoryDataById(info.name);
		if (cur != null && cur.getCount() > 0) {
			// If several rows match, the last one with a non-null icon wins; categories without
			// one keep gd_blood.
			while (cur.moveToNext()) {
				byte[] b = cur.getBlob(cur.getColumnIndexOrThrow("icon"));
				if (b != null) {
					info.bitmap = BitmapFactory.decodeByteArray(b, 0,
							b.length, null);
				}
			}
		}
		if (cur != null)
			cur.close();
		db.close();
	}

	@Override
	void StartNewIntent(int position) {
		// Protects calls such as the direct jump above from an index past the loaded list; in that
		// case nothing is started.
		if (position >= lstDate.size())
			Log.e("MainItem", "下标越界!");
		else {
			Intent intent = new Intent();
			intent.putExtra("maintable", strMainTable);
			intent.putExtra("name", lstDate.get(position).name);
			intent.putExtra("item", lstDate.get(position).nameAbbr);
			
			String strItem = lstDate.get(position).nameAbbr;
			// BMI and PR in the first main table get their own screen; the same codes in other
			// tables use the generic item screen.
			if (CommonData.mMainTable[0].equals(strMainTable) && (("BMI".equals(strItem)) || ("PR".equals(strItem)))) {
				intent.setClass(this, BMIInfoActivity.class);
			} else {
				intent.setClass(this, ItemInfoActivity.class);
			}

			startActivity(intent);
			overridePendingTransition(R.anim.alpha_scale_in, R.anim.my_alpha_action);
		}
	}

	/** 按键响应事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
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
