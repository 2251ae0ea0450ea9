/*
 * Shows a user's saved history as a two-level expandable list: each group is a category read from
 * the database for the "userName" extra, and its children are that category's sub-item names.
 * initData fills three index-aligned lists through addInfo, and InfoDetailsAdapter reads those
 * lists to draw rows. In browse mode a child tap opens History_sub2 for that sub-item. In edit
 * mode it confirms, deletes the sub-item's rows and restarts this screen to reload. OnEditClick
 * flips the mode and reruns initViews and initData.
 */
package com.zenretra.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenretra.database.CbbUserDataAdapter;
import com.zenretra.physicalreport.R;

import java.util.ArrayList;
import java.util.List;

// 二级二级列表
public class HistoryFold extends Activity {
	ExpandableListView expandList;
	/**
	 * group, mainTables and child are parallel: index i in each describes the same category, and
	 * addInfo is the only place that appends to them, so they stay aligned.
	 */
	List<String> group;
	List<String> mainTables;
	List<List<String>> child;
	InfoDetailsAdapter mAdapter;
	View.OnClickListener clickListener;
	/**
	 * False means browse mode and true means delete mode; the flag sets the button label, the text
	 * color in the adapter and what a child tap does.
	 */
	boolean m_bEditStatus;
	String m_userName;
	Activity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historyfold);
		activity = this;
		m_bEditStatus = getIntent().getBooleanExtra("editStatus", false);
		
		initViews();
		initData(); // add info from database
		
		// expandList is only assigned in initData, so the listener has to be attached after
		// initData runs.
		expandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent,
					View view, int groupPosition, final int childPosition, long id) {
				// The group and child positions index the parallel lists; the values are final so
				// the dialog callback below can use them.
				final String mainTable = mainTables.get(groupPosition);
				final String categoryName = group.get(groupPosition);
				final String subItem = child.get(groupPosition).get(childPosition);
				
				// Browse mode passes user, main table, category and sub-item, so History_sub2
				// takes its user-filtered query path.
				if (!m_bEditStatus) {
					Intent intent = new Intent(HistoryFold.this, History_sub2.class);
					intent.putExtra("userName", m_userName);
					intent.putExtra("mainTable", mainTable);
					intent.putExtra("categoryName", categoryName);
					intent.putExtra("subItemName", subItem);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(HistoryFold.this);
					builder.setTitle("确认删除？");
					builder.setNegativeButton("取消", null);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							CbbUserDataAdapter db = new CbbUserDataAdapter(HistoryFold.this);
							db.open();
							// single quotes are doubled so the values stay inside their SQL literals
							String conditionString = "userName='" +
													 String.valueOf(m_userName).replace("'", "''") + "' and " +
													 "mainTable='" + 
													 String.valueOf(mainTable).replace("'", "''") + "' and " +
													 "categoryName='" +
													 String.valueOf(categoryName).replace("'", "''") + "' and " +
													 "subName='" +
						 	                         String.valueOf(subItem).replace("'", "''") + "'";
							// The condition names this user, main table, category and sub-item but
							// no single record, so it is not limited to one row of the tapped
							// sub-item.
							if(db.deleteHistoryData(conditionString)) {                 
								Toast.makeText(HistoryFold.this, "删除成功", Toast.LENGTH_LONG).show();
							}
							else {
								Toast.makeText(HistoryFold.this, "删除失败", Toast.LENGTH_LONG).show();
							}
							db.close();
							
							// The screen finishes and starts a fresh copy with the same user and
							// edit flag, which rebuilds the list from the database and keeps
							// delete mode on.
							HistoryFold.this.finish();
							Intent intent = new Intent(HistoryFold.this, HistoryFold.class);
							intent.putExtra("userName", m_userName);
							intent.putExtra("editStatus", m_bEditStatus);
							startActivity(intent);
							overridePendingTransition(R.anim.alpha_in, R.anim.scale_rotate_out);
						}
					});
					builder.show();
				}
				return false;
			}
		});
	}
	
	protected void initViews()
	{
		final Button btnEdit = (Button)findViewById(R.id.btn_edit);
		// Edit mode shows "完成" and browse mode shows "编辑"; OnEditClick calls this again after
		// flipping the flag.
		String strEditShow = m_bEditStatus ? "完成" : "编辑";
		btnEdit.setText(strEditShow);
	}
	
	// initialize data
	public void initData() {
		expandList = (ExpandableListView) findViewById(R.id.expandList);
		// The lists are recreated on every call, so a rerun from OnEditClick rebuilds them instead
		// of appending duplicates.
		group = new ArrayList<String>();
		mainTables = new ArrayList<String>();
		child = new ArrayList<List<String>>();
		m_userName = getIntent().getStringExtra("userName");
		// Without a user name no query runs, the lists stay empty and the no-history branch below
		// hides the list.
		if (m_userName != null && m_userName.length() > 0) {
			CbbUserDataAdapter db = new CbbUserDataAdapter(this);
			db.open();
			Cursor cur = db.getCategoryByUserName(m_userName);
			if(cur != null) {
				cur.moveToFirst();
				while(!cur.isAfterLast()) {
					// add category main name
					String categoryName = cur.getString(cur.getColumnIndex("categoryName"));
					String mainTable = cur.getString(cur.getColumnIndex("mainTable"));
					
					// add category sub name
					Cursor subCursor = db.getSubItemByUserName(m_userName, categoryName);
					if(subCursor != null) {
						// The array is sized from the row count so the index never passes its end;
						// a category with no sub rows still becomes an empty group.
						String[] vctStrings = new String[subCursor.getCount()];
						int i = 0;
						subCursor.moveToFirst();
						while(!subCursor.isAfterLast()) {
							vctStrings[i++] = subCursor.getString(subCursor.getColumnIndex("subName"));
							subCursor.moveToNext();
						}
						addInfo(categoryName,mainTable, vctStrings);
						subCursor.close();
					}
					
					cur.moveToNext();
				}
			}
			cur.close();
			db.close();
		}
		
		// A new adapter is set on each call, so after OnEditClick the rows are redrawn in the
		// colors of the new mode.
		if (group.size() > 0) {
			mAdapter = new InfoDetailsAdapter(this);
			expandList.setAdapter(mAdapter);
		} else {
			Toast.makeText(HistoryFold.this, "无历史记录", Toast.LENGTH_SHORT).show();
			expandList.setVisibility(View.INVISIBLE);
		}
	}
	
	public void onBookClick(View view) {
		Intent intent = new Intent(HistoryFold.this, BookList.class);
		intent.putExtra("userName", m_userName);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
	
	/**
	 * Appends one category to all three lists; for example addInfo("A", "T", {"x", "y"}) on empty
	 * lists gives group [A], mainTables [T] and child [[x, y]].
	 */
	public void addInfo(String categoryName, String mainTable, String[] subItems) {
		group.add(categoryName);
		mainTables.add(mainTable);
		List<String> item = new ArrayList<String>();
		for (int i = 0; i < subItems.length; ++i) {
			item.add(subItems[i]);
		}
		child.add(item);
	}
	
	public void OnEditClick(View view)
	{
		m_bEditStatus = !m_bEditStatus;
		initViews();
		initData();
	}

	// add data info to expandList
	public class InfoDetailsAdapter extends BaseExpandableListAdapter {
		Activity activity;

		public InfoDetailsAdapter(Activity a) {
			this.activity = a;
		}

		/**
		 * The adapter's row methods read the outer lists by position rather than holding their own
		 * copy; initData sets a new adapter whenever it refills those lists.
		 */
		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			return child.get(groupPosition).size();
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			String children = child.get(groupPosition).get(childPosition);
			return getGenericView(children, false);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return group.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String groupName = group.get(groupPosition);
			return getGenericView(groupName, true);
		}

		/**
		 * Builds a new TextView on every call and ignores convertView; groups get text size 22 and
		 * children 18, rows are 70 high with 70 left padding, and text turns red in edit mode.
		 */
		@SuppressLint("NewApi") 
		public TextView getGenericView(String s, boolean bGroup) {
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 70);
			int textSize = bGroup ? 22:18;
			TextView text = new TextView(activity);
			if (!bGroup) {
				// setBackground is a newer API call, which the NewApi suppression above covers.
				text.setBackground(getResources().getDrawable(R.drawable.bg_history_subitem));
			}
			text.setLayoutParams(lp);
			text.setTextSize(textSize);
			if(m_bEditStatus == false)
				text.setTextColor(Color.BLACK);
			else
				text.setTextColor(Color.RED);
			
			text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			text.setPadding(70, 0, 0, 0);
			text.setText(s);
			return text;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
