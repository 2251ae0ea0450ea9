/*
 * Base activity for a flat, editable history list. onCreate sets the layout, reads "editStatus",
 * calls initViews and then the subclass's initData, and only then attaches the click listeners. A
 * tap goes to gotoNext in browse mode and to doInLongClick in edit mode, while a long press
 * confirms before calling doInLongClick. The base initData, gotoNext and doInLongClick do nothing,
 * so a subclass supplies them.
 */
package com.zenretra.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zenretra.listadapter.DetailEntity;
import com.zenretra.physicalreport.R;

import java.util.ArrayList;

public class SuperHistory extends Activity{
	protected ListView listView;
	protected ArrayList<DetailEntity> listArray;
	/**
	 * Not set here; a subclass fills it, and onBookClick forwards it to BookList.
	 */
	protected String m_userName;
	protected boolean m_bEditStatus;
    
    @Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		m_bEditStatus = getIntent().getBooleanExtra("editStatus", false);
		
		initViews();
		initData();
		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnItemLongClickListener(onItemLongClickListener);
	}
	
	protected void initViews(){
		// listView is found here, so initViews has to run before any initData that sets an adapter
		// on it.
		listView = (ListView)findViewById(R.id.list_history);
		final Button btnEdit = (Button)findViewById(R.id.btn_edit);
		String strEditShow = m_bEditStatus ? "完成" : "编辑";
		btnEdit.setText(strEditShow);
	}
	
	protected void initData(){
	}
	
	protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// In edit mode a tap skips the confirmation dialog that the long press shows.
			if (!m_bEditStatus)
				gotoNext(position);
			else
				doInLongClick(position);
		}
	};
	
	// long click, pop up delete window
	protected AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener(){
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id){
			AlertDialog.Builder builder = new AlertDialog.Builder(SuperHistory.this);
			builder.setTitle("确认删除？");
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					doInLongClick(position);
				}
			});
			builder.show();
			return true;
		}
	};
	
	public void OnBackClick(View view)
	{
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
			OnBackClick(listView);
		
		return super.onKeyDown(keyCode, event);
	}
	
	protected void gotoNext(int pos) {
	}
	
	protected void doInLongClick(int position) {
	}

    public void OnEditClick(View view)
    {
        // Both init steps rerun so the button label and the list rows follow the new mode.
        m_bEditStatus = !m_bEditStatus;
        initViews();
        initData();
    }
    
    public void onBookClick(View view) {
    	Intent intent = new Intent(SuperHistory.this, BookList.class);
		intent.putExtra("userName", m_userName);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
}
