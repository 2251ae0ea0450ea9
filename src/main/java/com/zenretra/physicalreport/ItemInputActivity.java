/*
 * Shows one report item from the ReportData passed under CommonData.DATA_KEY. Tapping the value
 * row opens DataInputActivity with request code 1, passing the item name, range and unit. The
 * returned "value" is written into mValue. Next forwards the same ReportData, the main table and
 * that value to ItemResultActivity.
 */
package com.zenretra.physicalreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenretra.data.CommonData;
import com.zenretra.data.ReportData;
import com.zenretra.util.ActivityList;
import com.mobclick.android.MobclickAgent;

/**
 * 一个Activity
 */
public class ItemInputActivity extends Activity {

	private TextView mHead;
	private TextView mItemName;
	private TextView mValue;
	private TextView mUnit;

	private int itemId;

	private String itemName;
	private ReportData data;
	private String table, mainName;

	// 正常范围
	String lowResult;
	String normalResult;
	String highResult;

	String unit;
	String lowValue;
	String highValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iteminput);
		initView();
		initData();

		ActivityList.activityListItemAll.add(this);
		ActivityList.activityListItemSelect.add(this);
	}

	private void initView() {
		mHead = (TextView) this.findViewById(R.id.tv_head);
		mItemName = (TextView) this.findViewById(R.id.tv_itemname);
		mValue = (TextView) this.findViewById(R.id.tv_value);
		mUnit = (TextView) this.findViewById(R.id.tv_unit);
	}

	private void initData() {
		// 获取intent里面传递过来的参数。
		Intent intent = this.getIntent();
		this.table = intent.getStringExtra(CommonData.MAIN_TABLE);

		data = (ReportData) intent.getSerializableExtra(CommonData.DATA_KEY);
		mHead.setText(data.categoryName);
		mItemName.setText(data.subName);

		// 单位
		if ((data.unit == null) || (data.unit.length() == 0)) {
			this.findViewById(R.id.ll_unit).setVisibility(View.GONE);
		} else {
			mUnit.setText(data.unit);
		}

	}

	public void onRlValueClick(View view) {
		// 得到命名（传递参数）
		Intent intent = new Intent(this, DataInputActivity.class);
		intent.putExtra("itemName", data.subName);
		intent.putExtra("lowValue", data.lowValue);
		intent.putExtra("highValue", data.highValue);
		intent.putExtra("unit", data.unit);// 单位
		// Request code 1 is the one onActivityResult checks.
		startActivityForResult(intent, 1);
		// (Activity A开启Activity B，B结束时会有返回值给Activity A，这时候需要用startActivityForResult这个函数。
		// 在Activity A中重写onActivityResult(int requestCode, int resultCode,Intent data)这个方法就可以获取到
		// 返回值进行处理。)

		// 动画
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if(data != null){
				// Only result code 0 carries "value". DataInputActivity sets code 0 for non-BMI/PR
				// items, including when it is left with the back key, so leaving the wheels still
				// updates mValue.
				switch (resultCode) {
				case 0:
					String value = data.getStringExtra("value");
					mValue.setText(value);
					break;
				}
			}
			break;
		}
	}

	public void onNextClick(View view) {
		String valueString = mValue.getText().toString();
		// An empty value shows a toast but still continues, sending "0" to the result screen.
		if (valueString == null || valueString.length() == 0) {
			Toast.makeText(this, "输入为空!", Toast.LENGTH_SHORT).show();// 自定义提示消息
			valueString = "0";
		}

		// 进入结果界面
		Intent intent = new Intent(this, ItemResultActivity.class);
		Bundle bundle = new Bundle();
		// The ReportData goes out under the same key it arrived with, so ItemResultActivity can
		// read it the same way.
		bundle.putSerializable(CommonData.DATA_KEY, data);
		intent.putExtra(CommonData.MAIN_TABLE, table);
		intent.putExtra("value", valueString);
		intent.putExtras(bundle);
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
			this.OnBackClick(mValue);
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
