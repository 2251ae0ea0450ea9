/*
 * Introduction page for one check category. initData takes the "maintable" and "name" extras,
 * shows the name as the heading and fills the "abstract" column of the category found by
 * fetchCategoryDataById(name). The time label is fixed at "约1分钟". Next opens HBVActivity for 乙肝五项
 * and otherwise ItemSelectActivity with the name and table. Registering in activityListHBV lets
 * the HBV home button close this page.
 */
package com.zenretra.physicalreport;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenretra.database.CbbCategoryAdapter;
import com.zenretra.util.ActivityList;
import com.mobclick.android.MobclickAgent;

/**
 * 一个Activity
 */
public class ItemInfoActivity extends Activity {

	TextView tvHead;
	TextView tvJianjie;
	TextView tvTime;

	String table, name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iteminfo);
		initView();
		initData();
	
		ActivityList.activityListItemAll.add(this);
		ActivityList.activityListHBV.add(this);
	}

	private void initView() {
		tvHead = (TextView) this.findViewById(R.id.tv_head);
		tvJianjie = (TextView) this.findViewById(R.id.tv_jianjie);
		tvTime = (TextView) this.findViewById(R.id.tv_time);
	}

	private void initData() {
		// 获取intent里面传递过来的参数。
		Intent intent = this.getIntent();
		table = intent.getStringExtra("maintable");
		name = intent.getStringExtra("name");

		tvHead.setText(name);
	
		CbbCategoryAdapter db = new CbbCategoryAdapter(this);
		db.open();
		Cursor cur = db.fetchCategoryDataById(name);
		// Only the first row is read. A null or empty cursor leaves the abstract text as it is in
		// the layout.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			String strJianjie = cur.getString(cur
					.getColumnIndexOrThrow("abstract"));
			tvJianjie.setText(strJianjie);
		}
		if (cur != null)
			cur.close();
		db.close();
		String time = "1";
		tvTime.setText("约" + time + "分钟");
	}

	public void onNextClick(View view) {
		// 进入检查选择界面
		Intent intent = new Intent();
		// name comes straight from the intent, so this equals call needs the "name" extra to be
		// present.
		if(name.equals("乙肝五项")){
			intent.setClass(this, HBVActivity.class);
		}else{
			intent.setClass(this, ItemSelectActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("table", table);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	public void OnBackClick(View view) {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key uses the same finish and slide animation as the back button.
			this.OnBackClick(tvTime);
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
