/*
 * Lists the test items of one category and opens the input screen for the tapped one. onCreate
 * reads the category name and table from the Intent. initData queries the item rows for that
 * table, name and the user's age group, and keeps the returned TableResult so the click handler
 * can rebuild a ReportData from the raw row at the tapped position. When no row qualifies, a
 * single placeholder entry is shown instead.
 */
package com.zenretra.physicalreport;

import SQLite3.TableResult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenretra.data.CommonData;
import com.zenretra.data.ReportData;
import com.zenretra.database.CbbMedicineDataAdapterS;
import com.zenretra.listadapter.DetailAdapter;
import com.zenretra.listadapter.DetailEntity;
import com.zenretra.util.ActivityList;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

/** 选择具体检测项目的列表界面
 * 点击列表项进入该项目的数值输入界面。代码中使用Adapter加载的数据
 */
public class ItemSelectActivity extends Activity {
	
	protected ListView mListView;
	protected ArrayList<DetailEntity> listArray;
	protected String itemName, table;
	/**
	 * Raw query result kept after initData; list positions are used as indexes into its rows.
	 */
	private TableResult tableResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itemselect);
		
		// Both extras must be read before initView and initData, which use them for the title and
		// the query.
		itemName=getIntent().getStringExtra("name");
		table=getIntent().getStringExtra("table");
		initView();
		initData();
		
		// 注册ListView的单击响应事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Ignores taps beyond the stored rows, such as the placeholder entry when the
				// query returned nothing: with zero rows, position 0 does nothing.
				if (tableResult.rows.size() > position) {
					String[] value = tableResult.rows.get(position);
					// ReportData is built only from rows with more than two columns; shorter rows
					// do nothing on tap.
					if (value.length > 2) {
						ReportData data = new ReportData(value);
						Bundle bundle = new Bundle();
						bundle.putSerializable(CommonData.DATA_KEY, data);
						Intent intent=new Intent(ItemSelectActivity.this, ItemInputActivity.class);
						intent.putExtras(bundle);
						// The table name travels with the item so later screens can record which
						// main table it came from.
						intent.putExtra(CommonData.MAIN_TABLE, table);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_left_in,
								R.anim.slide_left_out);
					}
				}
			}
		});
		
		ActivityList.activityListItemAll.add(this);
	}

	protected void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		TextView tvHead=(TextView) findViewById(R.id.tv_head);
		tvHead.setText(itemName);
	}

	protected void initData() {
		listArray = new ArrayList<DetailEntity>();
		// 使用DataAdapter链接SQLite数据库,并通过列表显示数据
		CbbMedicineDataAdapterS dbS=new CbbMedicineDataAdapterS(this);
		try {
			dbS.open();
			// The age group is passed as its enum ordinal, so the query depends on the declaration
			// order of that enum.
			tableResult=dbS.fetchSubItemByTable(table, itemName, CommonData.getAgeType(this).ordinal());
			for (String[] value : tableResult.rows) {
				// Column 3 holds the label shown in the list; rows with four columns or fewer are
				// left out.
				if (value.length > 3) {
					DetailEntity d = new DetailEntity(value[3], "", "",
							R.layout.list_item);
					listArray.add(d);
				}
			}
		} catch (SQLite3.Exception e) {
			e.printStackTrace();
		}
		dbS.close();
		
		if(listArray.size()==0){
			DetailEntity d = new DetailEntity("您的年龄范围内无此分类！", "", "",
					R.layout.list_item);
			listArray.add(d);
		}

		// Always true here, since the step above ensures at least one entry.
		if (listArray.size() > 0) {
			DetailAdapter adapter = new DetailAdapter(this, listArray);
			mListView.setAdapter(adapter);
		}
	}

	/** 退出界面，返回上一界面 */
	public void OnBackClick(View view) {
		finish();
		this.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	/** 按键响应事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.OnBackClick(mListView);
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
