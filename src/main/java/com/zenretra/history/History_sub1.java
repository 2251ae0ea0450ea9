/*
 * Lists the history sub-items for the "mainTable" and "categoryName" extras with no user filter,
 * each row showing a sub-item name and a second integer column. A tap opens History_sub2 for that
 * sub-item. A long press confirms, deletes that sub-item's rows under the table and category, then
 * restarts this screen to reload. The screen also joins three shared ActivityList collections and
 * reports resume and pause to MobclickAgent.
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

public class History_sub1 extends Activity{
	ListView listView;
	ArrayList<DetailEntity> listArray;
	String categoryName;
	String mainTable;
	String currentTable;
	String currentTableName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		
		initViews();
		initData();
		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnItemLongClickListener(onItemLongClickListener);
		
		ActivityList.activityListBMI.add(this);
		ActivityList.activityListItemAll.add(this);
		ActivityList.activityListHBV.add(this);
	}
	
	private void initViews(){
		listView = (ListView)findViewById(R.id.list_history);
		// This screen has no edit mode, so the edit button is hidden; deletion goes through the
		// long press.
		findViewById(R.id.btn_edit).setVisibility(View.GONE);
	}
	
	private void initData(){
		listArray = new ArrayList<DetailEntity>();
		DetailEntity d;
		
		Intent intent = getIntent();
		mainTable = intent.getStringExtra("mainTable");
		categoryName = intent.getStringExtra("categoryName");
		
		CbbUserDataAdapter db = new CbbUserDataAdapter(this);
		db.open();
		// No user name is passed to the query, only main table and category.
		Cursor cur = db.fetchSubHistoryData(mainTable, categoryName);
		if(cur != null) {
			cur.moveToFirst();
			while(!cur.isAfterLast())
			{
				// Column 0 becomes the entity name, which is the sub-item name read back on tap
				// and on delete, and the integer in column 1 becomes its second field as text.
				d = new DetailEntity(cur.getString(0), cur.getInt(1) + "", "", R.layout.list_item);
				listArray.add(d);
				cur.moveToNext();
			}
		}
		cur.close();
		db.close();
		// An empty result hides the list and shows the tv_default placeholder instead.
		if(listArray.size()>0){
			DetailAdapter detailAdapter = new DetailAdapter(this, listArray);
			listView.setAdapter(detailAdapter);
		}else{
			listView.setVisibility(View.GONE);
			findViewById(R.id.tv_default).setVisibility(View.VISIBLE);
		}
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try{
				Intent intent = new Intent(History_sub1.this, History_sub2.class);
				intent.putExtra("mainTable", mainTable);
				intent.putExtra("categoryName", categoryName);
				// No userName extra is sent, so History_sub2 takes its query path without a user
				// filter.
				intent.putExtra("subItemName", listArray.get(position).getName());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}catch(NumberFormatException nfe){	 
				nfe.getMessage();	
			}	
		}
	};
	
	// long click, pop up delete window
	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener(){
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(History_sub1.this);
			builder.setTitle("确认删除？");
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The name is read when the dialog is confirmed, using the position captured
					// at the long press.
					String itemName = listArray.get(position).getName();
					// single quotes are doubled so the values stay inside their SQL literals; the main
					// table keeps the delete to the rows that the list shows
					String condition = "mainTable='" + String.valueOf(mainTable).replace("'", "''") +
										"' and categoryName='" + String.valueOf(categoryName).replace("'", "''") + 
										"' and subName='" + 
										String.valueOf(itemName).replace("'", "''")  + "'";
					CbbUserDataAdapter mDb = new CbbUserDataAdapter(History_sub1.this);
					mDb.open();
					if(mDb.deleteHistoryData(condition))
						Toast.makeText(History_sub1.this, "删除成功!", Toast.LENGTH_SHORT).show();
					else
						Log.e("database", "删除历史记录失败");
					mDb.close();
					
					// Finishing and restarting with the same main table and category rebuilds the
					// list from the database without the deleted sub-item.
					History_sub1.this.finish();
					Intent intent = new Intent(History_sub1.this, History_sub1.class);
					intent.putExtra("tableName", currentTableName);
					intent.putExtra("table", currentTable);
					intent.putExtra("mainTable", mainTable);
					intent.putExtra("categoryName", categoryName);
					startActivity(intent);
					overridePendingTransition(R.anim.alpha_in, R.anim.scale_rotate_out);
				}
			});
			builder.show();
			// Returning true consumes the long press, so no tap follows it.
			return true;
		}
	};
    
	/**
	 * Closes with the right-slide animation, the reverse of the left slide used when screens open.
	 */
	public void OnBackClick(View view)
	{
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key goes through OnBackClick for its animation and is then still passed to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			OnBackClick(listView);
        
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 统计时长接口
	 */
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
