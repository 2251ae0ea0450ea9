/*
 * Lists the saved users from CbbUserDataAdapter and lets one be picked, in one of two modes set by
 * the "isHistory" extra. In normal mode a trailing "add new user" row is appended, and tapping a
 * user writes name, birth year and sex to the "user" preferences before opening Main. In history
 * mode there is no add row and a backup button is shown; tapping a user records it under
 * CommonData.USER_NAME_HISTORY and opens HistoryFold with the name. A long press offers editing in
 * UserAdd, or deleting the user and their history, after which the screen restarts itself.
 */
package com.zenretra.physicalreport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenretra.data.CommonData;
import com.zenretra.database.CbbUserDataAdapter;
import com.zenretra.dataconvert.DataConvert;
import com.zenretra.history.HistoryFold;
import com.zenretra.listadapter.DetailAdapter;
import com.zenretra.listadapter.DetailEntity;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

public class UserSelect extends Activity {

	ListView listView;
	boolean m_bHistory;
	/**
	 * Rows are kept in cursor order. In normal mode the last element is always the add row, which
	 * both click handlers rely on.
	 */
	ArrayList<DetailEntity> listArray;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useselect);
		initViews();
		initData();
		listView.setOnItemLongClickListener(onItemLongClickListener);
		listView.setOnItemClickListener(onItemClickListener);
	}
	
	@SuppressLint("NewApi")
	private void initViews() {
		TextView tvTitleTextView = (TextView)findViewById(R.id.tv_bookName);
		tvTitleTextView.setText("选择当前用户");
		tvTitleTextView.setTextColor(0xff00bfff);
		listView = (ListView) this.findViewById(R.id.list_result);
		m_bHistory = getIntent().getBooleanExtra("isHistory", false);
		if(m_bHistory)
		{
			findViewById(R.id.btn_backup).setVisibility(View.VISIBLE);
			tvTitleTextView.setText("选择用户");
		}
	}
	private void initData() {

		listArray = new ArrayList<DetailEntity>();
		// 用户信息列表
		CbbUserDataAdapter db = new CbbUserDataAdapter(this);
		db.open();
		Cursor cur = db.fetchAllUser();
		if(cur != null)
		{
			// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never runs
			// when there are no users.
			cur.moveToFirst();
			while(!cur.isAfterLast())
			{
				int sex =  cur.getInt(cur.getColumnIndex("userSex"));
				DetailEntity d_me = new DetailEntity(cur.getString(cur.getColumnIndex("userName")),
													cur.getString(cur.getColumnIndex("userBirthDate")),
													""+sex,
													R.layout.list_item3);

				listArray.add(d_me);
				cur.moveToNext();
			}
			cur.close();
		}
		db.close();
		m_bHistory = getIntent().getBooleanExtra("isHistory", false);
		if(!m_bHistory)
		{
			// 最后一行 添加新用户
			DetailEntity d = new DetailEntity(
					"添加新用户" // 标题
					, "" // 日期
					, ""
					, R.layout.list_item);
			listArray.add(d);
		}
		// Normal mode always has the add row. Only history mode with no stored users reaches the
		// else branch, which redirects to UserAdd.
		if(listArray.size() > 0)
		{
			// 生成适配器的Item和动态数组对应的元素
			DetailAdapter detailAdapter = new DetailAdapter(this, listArray);
			listView.setAdapter(detailAdapter);
		}
		else
		{
			Toast.makeText(UserSelect.this, "没有设置任何用户", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(); 
			intent.setClass(this,UserAdd.class); 
			startActivity(intent); 
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
		}
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			// Counts how many leading rows are real users. With 3 users in normal mode the list
			// has 4 rows and nSize is 3, so position 3 is the add row; in history mode every row
			// is a user.
			int nSize = listArray.size()  - 1;
			if(m_bHistory)
				nSize = listArray.size();
			
			Intent intent = new Intent();
			SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			if(position < nSize)
			{
				if(m_bHistory) // 点击之后就保存到历史用户
				{
					editor.putString(CommonData.USER_NAME_HISTORY, listArray.get(position).getName());
					intent.putExtra("userName", listArray.get(position).getName());
					intent.setClass(UserSelect.this, HistoryFold.class);
				}
				else // 其他时候是把用户信息存入配置文件
				{
					String[] s_date = listArray.get(position).getDate().split("-");
					// A birth date that does not split into three dash-separated parts leaves the
					// preferences untouched, yet Main still opens.
					if(s_date.length == 3)
					{
						
						editor.putString("user", listArray.get(position).getName());
						// Only the year is kept from the date; for "1985-01-01", birthYear becomes
						// 1985.
						editor.putInt("birthYear", Integer.valueOf(s_date[0]));
						editor.putInt("sex", Integer.valueOf(listArray.get(position).getText()));
					}
					intent.setClass(UserSelect.this, Main.class);
				}
				editor.commit(); //提交修改
				startActivity(intent); 
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
			else // 点击“添加新用户”
			{
				intent.setClass(UserSelect.this, UserAdd.class);
				startActivity(intent); 
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
			// History mode keeps this screen on the back stack so another user can be picked on
			// return; normal mode finishes it.
			if(!m_bHistory)
				finish();
		}
	};
	
	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// The add row has no user to edit or delete; the press goes on as a tap.
			if (!m_bHistory && position >= listArray.size() - 1)
				return false;
			// In history mode there is no add row, so every row can be edited or deleted.
			AlertDialog.Builder builder = new AlertDialog.Builder(UserSelect.this); 
	        builder.setTitle("编辑或删除？"); 
	        builder.setMessage("编辑：只能修改生日和性别！\n删除：将删除用户信息及其名下的历史记录！");
	        builder.setNegativeButton("编辑",new DialogInterface.OnClickListener()
	        { 
	            public void onClick(DialogInterface dialog, int which) 
	            {  
	            	Intent intent = new Intent(UserSelect.this, UserAdd.class);
	            	// The name goes with "edit" set to true, which UserAdd uses to preset and lock
	            	// the name field.
	            	intent.putExtra("userName", listArray.get(position).getName());
	            	intent.putExtra("edit", true);
	    			startActivity(intent); 
	    			finish();
	    			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	            } 
	        }); 
	        builder.setPositiveButton("删除",new DialogInterface.OnClickListener()
	        { 
	            public void onClick(DialogInterface dialog, int which) 
	            {  
	            	// 执行删除操作
	            	String user = listArray.get(position).getName();
	            	// 单引号转义，防止用户名破坏SQL条件
	            	String condition = "userName='" + (user != null ? user.replace("'", "''") : null) + "'";
					// Example: the name O'Neil yields userName='O''Neil'. The same condition is
					// used for deleting both the user row and the history rows.
					CbbUserDataAdapter mDb = new CbbUserDataAdapter(UserSelect.this);
					mDb.open();
					// History rows are removed only when the user row was deleted; on failure only
					// a log entry is written.
					if(mDb.deleteUserInfoData(condition))
					{
						// 删除历史数据
						mDb.deleteHistoryData(condition);
						Toast.makeText(UserSelect.this, "删除成功!", Toast.LENGTH_LONG).show();
						SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
						String user_selected = settings.getString("user", "");	
						// clear wipes the whole "user" preferences file: the selected name, birth
						// year and sex all go. Item taps and searches in SuperMain then lead back
						// to user selection.
						if(user != null && user.equals(user_selected)) // 如果删除的用户是选中的用户，则清空所有配置信息
						{
							SharedPreferences.Editor editor = settings.edit();
							editor.clear();
							editor.commit(); //提交修改
						}
					}
					else
					{
						Log.e("database", "删除用户失败");
					}
					
					mDb.close();
					finish();
					// The restarted screen gets no isHistory extra, so it opens in normal mode
					// whichever mode the delete came from.
					Intent intent = new Intent(UserSelect.this,UserSelect.class);
					startActivity(intent);
					overridePendingTransition(R.anim.alpha_in, R.anim.scale_rotate_out);
	            } 
	        }); 
	        builder.show();
			// Consumed, so no tap follows the long press.
			return true;
		}
	};
	public void onBackUpClick(View view) {

		Intent intent = new Intent(this, DataConvert.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
	}
	
	// 点击手机上的返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always opens Main and finishes this screen, and the key is still passed to the
		// superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, Main.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
