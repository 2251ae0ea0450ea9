/*
 * Lists search hits for the "search" string extra and opens the right input screen for the one
 * tapped. initData looks the key up through CbbMedicineDataAdapterS with the user's age type,
 * keeps the raw TableResult in a field and shows column 3 of each row that has more than five
 * columns. The click listener indexes that same TableResult by the tapped position, rebuilds a
 * ReportData from the row and picks the next activity by its category name. Back-key and
 * back-button exits share one path that plays the slide-right animation.
 */
package com.zenretra.physicalreport;

import SQLite3.TableResult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenretra.data.CommonData;
import com.zenretra.data.ReportData;
import com.zenretra.database.CbbMedicineDataAdapterS;
import com.zenretra.listadapter.DetailAdapter;
import com.zenretra.listadapter.DetailEntity;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

public class SearchActivity extends Activity {
	protected ListView mListView;
	protected ArrayList<DetailEntity> listArray;
	/**
	 * Rows from the last search, kept so the click listener can rebuild a ReportData for the
	 * tapped position; it stays null when the key is empty.
	 */
	TableResult tableResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itemselect);
		initView();
		initData();
		// 为每个项绑定一个事件监听器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps on positions past the end of the result rows.
				if(tableResult.rows.size() <= position)return;
				String[] row = tableResult.rows.get(position);
				// Rows of two or fewer columns are skipped before a ReportData is built from them.
				if(row.length <= 2)return;
				ReportData data = new ReportData(row);
				Intent intent = new Intent();
				
				// The BMI and blood-pressure categories share BMIInputActivity, told apart only by
				// the "item" extra, "BMI" or "PR".
				if("体重指数".equals(data.categoryName)){
					intent.putExtra("item", "BMI");
					intent.setClass(SearchActivity.this, BMIInputActivity.class);
				} else if("血压".equals(data.categoryName)) {
					intent.putExtra("item","PR");
					intent.setClass(SearchActivity.this, BMIInputActivity.class);
				} else if("乙肝五项".equals(data.categoryName)) {
					intent.setClass(SearchActivity.this, HBVActivity.class);
				} else {
					// Any other category gets the whole ReportData under CommonData.DATA_KEY, plus
					// its main table name; getTableName opens a second database connection and
					// gives null if the lookup throws.
					Bundle bundle = new Bundle();
					bundle.putSerializable(CommonData.DATA_KEY,data);
					intent.setClass(SearchActivity.this, ItemInputActivity.class);
					intent.putExtra(CommonData.MAIN_TABLE, getTableName(data.categoryName));
					intent.putExtras(bundle);
				}
				// 跳转到目标activity
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
			}
		});

	}

	protected void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		TextView tv_head = (TextView) findViewById(R.id.tv_head);
		tv_head.setText("搜索结果");
	}

	protected void initData() {
		listArray = new ArrayList<DetailEntity>();
		String key = getIntent().getStringExtra("search");
		// A missing or empty key shows a prompt, hides ll_select and returns before any query, so
		// no adapter is set.
		if(key == null || key.length() == 0) {
			Toast.makeText(this, "请输入要查询的项目!", Toast.LENGTH_LONG).show();
			findViewById(R.id.ll_select).setVisibility(View.INVISIBLE);
			return;
		}
		CbbMedicineDataAdapterS dbS= new CbbMedicineDataAdapterS(this);
		try {
			dbS.open();
			// The age type's ordinal is passed so the search is narrowed to the user's age group.
			tableResult = dbS.fetchSearchedItem(key,CommonData.getAgeType(this).ordinal());
			if ( tableResult != null) {
				for(String[] row : tableResult.rows) {
					// Only rows with more than five columns become list items; column 3 is the
					// text shown.
					if(row.length <= 5)continue;
					DetailEntity d = new DetailEntity(row[3], "", "",
							R.layout.list_item);
					listArray.add(d);
				}
			}
		} catch (SQLite3.Exception e) {
			e.printStackTrace();
		}
		// Closing after the try means a caught SQLite3.Exception still releases the database.
		dbS.close();
		if (listArray.size() > 0) {
			DetailAdapter detailAdapter = new DetailAdapter(this, listArray);
			mListView.setAdapter(detailAdapter);
		} else {
			findViewById(R.id.ll_select).setVisibility(View.INVISIBLE);
			Toast toast = Toast.makeText(getApplicationContext(), "没找到！请重新搜索！", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			LinearLayout toastView = (LinearLayout) toast.getView();
			ImageView searchImage = new ImageView(getApplicationContext());
			searchImage.setImageResource(R.drawable.buttombar_search_pressed);
			// The search icon goes in at index 0 so it sits before the toast's message text.
			toastView.addView(searchImage, 0);
			toast.show();
		}
	}

	/**
	 * Public with a single View parameter, the signature used for layout onClick handlers; also
	 * called from onKeyDown.
	 */
	public void OnBackClick(View v) {
		finish();
		overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
 			// After the shared exit runs, the back event still goes on to the superclass.
 			OnBackClick(mListView);
 		}
		return super.onKeyDown(keyCode, event);
	}
	
	public String getTableName(String categoryName){
		CbbMedicineDataAdapterS dbS= new CbbMedicineDataAdapterS(this);
		String name = null;
		try {
			dbS.open();
			name = dbS.fetchTableNameByCategoryName(categoryName);
		} catch (SQLite3.Exception e) {
			e.printStackTrace();
		}
		dbS.close();
		return name;
	}

	@Override
    protected void onResume() {
        super.onResume();
        // Paired MobclickAgent calls in onResume and onPause mark each visible period of this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
}
