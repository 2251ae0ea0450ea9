/*
 * Lists the dated values recorded for one sub-item, named by the "mainTable", "categoryName" and
 * "subItemName" extras. Results are filtered by user only when a "userName" extra is present.
 * SuperHistory.onCreate drives the screen: it reads the edit flag, calls initViews and then this
 * initData, then routes taps to gotoNext in browse mode and to doInLongClick in edit mode or after
 * a long press. gotoNext fetches reference data for the sub-item and opens one of three result
 * screens. dataDelete confirms, deletes one record and restarts the screen.
 */
package com.zenretra.history;

import SQLite3.TableResult;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zenretra.data.CommonData;
import com.zenretra.data.ReportData;
import com.zenretra.database.CbbMedicineDataAdapterS;
import com.zenretra.database.CbbUserDataAdapter;
import com.zenretra.listadapter.DetailAdapter;
import com.zenretra.listadapter.DetailEntity;
import com.zenretra.physicalreport.BMIResultActivity;
import com.zenretra.physicalreport.HBVActivity;
import com.zenretra.physicalreport.ItemResultActivity;
import com.zenretra.physicalreport.R;
import com.zenretra.util.ActivityList;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

public class History_sub2 extends SuperHistory{
    String mainTable;
    String categoryName;
    String subItemName;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate has already run initViews and this initData before the registrations
        // below.
        super.onCreate(savedInstanceState);
        
        ActivityList.activityListBMI.add(this);
        ActivityList.activityListItemAll.add(this);
        ActivityList.activityListHBV.add(this);
    }
	@Override
	protected void initData(){
		listArray = new ArrayList<DetailEntity>();
		DetailEntity d;
		
		Intent intent = getIntent();
		// The extras are kept in fields because gotoNext, dataDelete and the restart intent reuse
		// them.
		m_userName = intent.getStringExtra("userName");
		mainTable = intent.getStringExtra("mainTable");
		categoryName = intent.getStringExtra("categoryName");
		subItemName = intent.getStringExtra("subItemName");
		
		CbbUserDataAdapter db = new CbbUserDataAdapter(this);
		db.open();
		Cursor cur;
		// History_sub1 sends no user name and gets the three-argument query; HistoryFold sends one
		// and gets the user-filtered query.
		if (m_userName == null || m_userName.length() == 0) {
			cur = db.fetchSubHistoryData(mainTable, categoryName, subItemName);
		}
		else {
			cur = db.fetchSubHistoryData(m_userName, mainTable, categoryName, subItemName);
		}
		if(cur != null) {
			cur.moveToFirst();
			while(!cur.isAfterLast()) {
				String valueString = cur.getString(cur.getColumnIndex("value"));
				String timeString = cur.getString(cur.getColumnIndex("time"));
				
				// OnEditClick reruns initData, so every row is rebuilt with the layout of the new
				// mode.
				int layoutId = m_bEditStatus ? R.layout.list_item2_deletestatus : R.layout.list_item2;
				// The time goes into the name field and the value into the text field; gotoNext
				// and dataDelete read them back with getName and getText.
				d = new DetailEntity(timeString, "", valueString, layoutId);
				listArray.add(d);
				cur.moveToNext();
			}
			cur.close();
		}
		db.close();
		if(listArray.size()>0){
			DetailAdapter detailAdapter = new DetailAdapter(this, listArray);
			listView.setAdapter(detailAdapter);
		}else{
			listView.setVisibility(View.GONE);
	 		findViewById(R.id.tv_default).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void gotoNext(int pos) {
		try {
			Intent intent = new Intent();
			String valueString = listArray.get(pos).getText();
			intent.putExtra("history", true);
			
			//查询到的数据
			ReportData data = null;
			CbbMedicineDataAdapterS dbS = new CbbMedicineDataAdapterS(this);
			try {
				dbS.open();
				// The age type from CommonData is passed as its ordinal. Only the first returned
				// row is used; with no row or a SQLite3.Exception, data stays null and null goes
				// into the bundle.
				TableResult tableResult = dbS.fetchSingleData(mainTable, categoryName,
						subItemName, CommonData.getAgeType(this).ordinal());
				
				if (tableResult.rows.size() >= 1)
					data = new ReportData(tableResult.rows.get(0));
			} catch (SQLite3.Exception e) {
				e.printStackTrace();
			}
			
			dbS.close();
			// 传递数据
			Bundle bundle = new Bundle();
			bundle.putSerializable(CommonData.DATA_KEY, data);
			intent.putExtra(CommonData.MAIN_TABLE, mainTable);
			intent.putExtra("value", valueString);
			intent.putExtras(bundle);
			// The checks run in order: any value with a slash, such as "12/34", goes to
			// BMIResultActivity even in the named category. Otherwise that category name picks
			// HBVActivity, and all others go to ItemResultActivity.
			if (valueString.contains("/"))
				intent.setClass(History_sub2.this, BMIResultActivity.class);
			else if ("乙肝五项".equals(categoryName))
				intent.setClass(History_sub2.this, HBVActivity.class);
			else
				intent.setClass(History_sub2.this, ItemResultActivity.class);
			
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		} catch (NumberFormatException nfe) {
			Log.e("data", "String to int error!");
		}
	}
    
	@Override
	protected void doInLongClick(int pos) {
		// In edit mode a tap reaches this directly, while a long press has already passed the base
		// class's dialog, so dataDelete's dialog is a second one there.
		dataDelete(pos);
	}
	
	private void dataDelete(final int pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确认删除？");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String value = listArray.get(pos).getText();
				String time = listArray.get(pos).getName();
				// single quotes are doubled so the values stay inside their SQL literals
				String condition = "categoryName='" + String.valueOf(categoryName).replace("'", "''") + "' and " 
						+ "subName='" + String.valueOf(subItemName).replace("'", "''") + "' and " + 
						 "value='" + String.valueOf(value).replace("'", "''") + "' and " + "time='" + String.valueOf(time).replace("'", "''") + "'";
				CbbUserDataAdapter mDb = new CbbUserDataAdapter(History_sub2.this);
				mDb.open();
				
				if(mDb.deleteHistoryData(condition))
					Toast.makeText(History_sub2.this, "删除成功!", Toast.LENGTH_SHORT).show();
				else
					Log.e("database", "删除历史记录失败");
				mDb.close();
				
				// The restart carries every extra, including the edit flag, so the screen comes
				// back in the same mode on the same query path.
				History_sub2.this.finish();
				Intent intent = new Intent(History_sub2.this, History_sub2.class);
				intent.putExtra("userName", m_userName);
				intent.putExtra("mainTable", mainTable);
				intent.putExtra("categoryName", categoryName);
				intent.putExtra("subItemName", subItemName);
				intent.putExtra("editStatus", m_bEditStatus);
				startActivity(intent);
				overridePendingTransition(R.anim.alpha_in, R.anim.scale_rotate_out);
			} 
		});
		builder.show();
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
