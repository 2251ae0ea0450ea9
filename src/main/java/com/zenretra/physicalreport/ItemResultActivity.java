/*
 * Shows the outcome for one test item and records it. onCreate builds the views, then initData
 * reads the ReportData, the main table name and the entered value from the launching Intent and
 * chooses the explanation text and reference range. SaveData2Db then stores the value in the user
 * history unless the Intent marks the screen as a history view. The activity registers itself in
 * two ActivityList lists, which the return and home buttons hand to killall.
 */
package com.zenretra.physicalreport;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenretra.data.CommonData;
import com.zenretra.data.HistoryData;
import com.zenretra.data.ReportData;
import com.zenretra.database.CbbUserDataAdapter;
import com.zenretra.util.ActivityList;
import com.mobclick.android.MobclickAgent;

/*
 * 该类为最终的结果显示界面
 */
public class ItemResultActivity extends Activity {

	/**
	 * tvRangle shows the reference range; its row is hidden for negative and positive answers.
	 */
	TextView tvHead, tvGuild, tvValue, tvDetail, tvRangle;
	/**
	 * Item passed in the Intent; its low and high bounds and result texts decide what is shown,
	 * and its ids and names are copied into the history record.
	 */
	private ReportData data;
	String itemName, mainName;
	String mainTable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itemresult);

		// initView must run first because initData writes straight into the text views it looks
		// up.
		initView();
		initData();
		
		ActivityList.activityListItemSelect.add(this);
		ActivityList.activityListItemAll.add(this);
	}

	private void initView() {
		tvHead = (TextView) findViewById(R.id.tv_head);
		tvGuild = (TextView) findViewById(R.id.tv_guild);
		tvValue = (TextView) findViewById(R.id.tv_value);
		tvDetail = (TextView) findViewById(R.id.tv_detail);
		tvRangle = (TextView) findViewById(R.id.tv_rangle);
	}

	private void initData() {
		mainTable = this.getIntent().getStringExtra(CommonData.MAIN_TABLE);
		data = (ReportData) this.getIntent().getSerializableExtra(
				CommonData.DATA_KEY);
		String valueString = this.getIntent().getStringExtra("value");
		// Without item data, nothing is filled in and nothing is saved.
		if (data != null) {
			tvHead.setText(data.subName);
			tvGuild.setText(data.subName + "检测值:");
			tvValue.setText(valueString);

			// 输入结果为阴性阳性时的立即返回结果
			if (valueString.equals("阴性")) {
				tvDetail.setText(data.normalResult);
				this.findViewById(R.id.ll_rangle).setVisibility(View.GONE);
			} else if (valueString.equals("阳性")) {
				tvDetail.setText(data.highResult);
				this.findViewById(R.id.ll_rangle).setVisibility(View.GONE);
			}
			// 输入结果为数值或偏多、偏少、正常时，按参考范围显示结果
			else {
				try {
					// Word answers are turned into numbers relative to the range so they share the
					// comparison below. With min 3.5 and max 5.5, "偏多" gives 6.5 (high text), "偏少"
					// gives 2.5 (low text) and "正常" gives 4.5 (normal text).
					double min = data.lowValue, max = data.highValue;
					double value;
					if (valueString.equals("偏多"))
						value = max + 1d;
					else if (valueString.equals("偏少"))
						value = min - 1d;
					else if (valueString.equals("正常"))
						value = (max + min) / 2d;
					else
						value = Double.valueOf(valueString);

					// Both bounds count as normal: a value exactly equal to min or max falls to
					// the last branch.
					if (value < min) {
						tvDetail.setText(data.lowResult);
					} else if (value > max) {
						tvDetail.setText(data.highResult);
					} else
						tvDetail.setText("指标正常。\n" + data.normalResult);

					String rangle = min + " ~ " + max;
					// A range with min above max and max at or below zero is shown as one-sided,
					// so min 10 and max 0 display as " > 10.0" instead of "10.0 ~ 0.0".
					if (min > max && max <= 0)
						rangle = " > " + min;
					if (data.unit != null && data.unit.length() > 0)
						rangle += " (" + data.unit + ")";
					tvRangle.setText(rangle);
				} catch (NumberFormatException e) {
					e.getStackTrace();
				}
			}
			// Runs for every kind of answer, including negative and positive.
			SaveData2Db(data.subName, 0, valueString);
		}
	}

	/** 返回上一页面 */
	public void OnBackClick(View view) {
		finish();
		this.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	public void OnReturnSelectClick(View view) {
		// This screen added itself to activityListItemSelect in onCreate, so it is part of the
		// list handed to killall.
		ActivityList.killall(ActivityList.activityListItemSelect);
		this.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	public void OnHomeClick(View view) {
		Intent intent = new Intent(this, Main.class);
		startActivity(intent);
		this.overridePendingTransition(R.anim.alpha_in,
				R.anim.scale_rotate_out);
		finish();
		// Runs after Main has been started, handing killall every screen registered under all
		// items.
		ActivityList.killall(ActivityList.activityListItemAll);
	}

	/** 按键响应 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// tvRangle only fills the View argument; OnBackClick does not use it.
			this.OnBackClick(tvRangle);
		}

		return super.onKeyDown(keyCode, event);
	}

	private void SaveData2Db(String item, int itemId, String value) {
		// The "history" flag marks a reopened earlier result, so it is not stored a second time.
		if (!this.getIntent().getBooleanExtra("history", false)) {
			SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
			// Records are tied to the name stored under "user", with the default used when none
			// was chosen.
			String userName = preferences.getString("user", "我");
			CbbUserDataAdapter db = new CbbUserDataAdapter(this);
			db.open();
			HistoryData historyData = new HistoryData();
			historyData.userName = userName;
			historyData.mainTable = mainTable;
			historyData.categoryId = data.categoryId;
			historyData.categoryName = data.categoryName;
			historyData.subId = data.subId;
			historyData.subName = data.subName;
			historyData.value = value;
			historyData.time = CommonData.GetCurrentTime();
			db.addData2TableUser(historyData);
			// The adapter is opened and closed for each save, so nothing holds the database
			// between calls.
			db.close();
			// Three analytics events are sent: the category, the item, and the item joined to its
			// value by a colon.
			MobclickAgent.onEvent(this, "category", data.categoryName);
			MobclickAgent.onEvent(this, "item", data.subName);
			MobclickAgent.onEvent(this, "itemAndValue", data.subName + ":"
					+ value);
		}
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
