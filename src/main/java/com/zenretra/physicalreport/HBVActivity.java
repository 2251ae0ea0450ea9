/*
 * Screen for the five-item hepatitis B panel. Five image buttons each toggle one slot of hints
 * between "-" and "+". The OK button joins the slots into a five-character pattern and looks it up
 * with fetchHBVData. Each eight-column row becomes tableEntity and is saved to the user history
 * through SaveData2Db, and a found entity is then shown in a dialog. When opened with the
 * "history" extra, initData preloads the slots from "value" and SaveData2Db writes nothing. The
 * home button starts Main and closes the activities registered in ActivityList.activityListHBV.
 */
package com.zenretra.physicalreport;

import SQLite3.TableResult;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenretra.data.CommonData;
import com.zenretra.data.HistoryData;
import com.zenretra.database.CbbMedicineDataAdapterS;
import com.zenretra.database.CbbUserDataAdapter;
import com.zenretra.database.TableEntity;
import com.zenretra.util.ActivityList;
import com.mobclick.android.MobclickAgent;

public class HBVActivity extends Activity {

	TextView tvMore;
	ImageButton ib1, ib2, ib3, ib4, ib5;
	TextView tv1, tv2, tv3, tv4, tv5;
	Button btnHome;
	Button btnReturn;
	/**
	 * Slot i belongs to the button tagged i, and joining the slots in index order gives the lookup
	 * pattern.
	 */
	String[] hints = { "-", "-", "-", "-", "-" };

	Button btnOK;

	TableEntity tableEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hbv_activity);
		((TextView) this.findViewById(R.id.tv_main_title_bar)).setText("乙肝两对半");
		this.findViewById(R.id.btn_search).setVisibility(View.GONE);

		btnReturn = (Button) this.findViewById(R.id.btn_return);
		btnReturn.setVisibility(View.VISIBLE);
		// Reuses the btn_search view hidden just above, relabels it and shows it again as the home
		// button.
		btnHome = (Button) this.findViewById(R.id.btn_search);
		btnHome.setText("主页");
		btnHome.setVisibility(View.VISIBLE);

		tvMore = (TextView) this.findViewById(R.id.tv_hbv_detail);
		tvMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", "HBV");
				intent.setClass(HBVActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});

		tv1 = (TextView) this.findViewById(R.id.tv_hbv1);
		tv2 = (TextView) this.findViewById(R.id.tv_hbv2);
		tv3 = (TextView) this.findViewById(R.id.tv_hbv3);
		tv4 = (TextView) this.findViewById(R.id.tv_hbv4);
		tv5 = (TextView) this.findViewById(R.id.tv_hbv5);
		// The labels are applied only when CommonData.mHBV has exactly five entries. Otherwise the
		// layout text stays.
		if (CommonData.mHBV.length == 5) {
			tv1.setText(CommonData.mHBV[0]);
			tv2.setText(CommonData.mHBV[1]);
			tv3.setText(CommonData.mHBV[2]);
			tv4.setText(CommonData.mHBV[3]);
			tv5.setText(CommonData.mHBV[4]);
		}

		ib1 = (ImageButton) this.findViewById(R.id.im_neg1);
		ib2 = (ImageButton) this.findViewById(R.id.im_neg2);
		ib3 = (ImageButton) this.findViewById(R.id.im_neg3);
		ib4 = (ImageButton) this.findViewById(R.id.im_neg4);
		ib5 = (ImageButton) this.findViewById(R.id.im_neg5);
		// Each tag is the index that listener uses for hints and setEachItemImg.
		ib1.setTag(0);
		ib2.setTag(1);
		ib3.setTag(2);
		ib4.setTag(3);
		ib5.setTag(4);
		ib1.setOnClickListener(listener);
		ib2.setOnClickListener(listener);
		ib3.setOnClickListener(listener);
		ib4.setOnClickListener(listener);
		ib5.setOnClickListener(listener);

		// 在最上面查询
		initData();

		btnOK = (Button) this.findViewById(R.id.btn_ok_hbv);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 点击后弹出提示
				// For example, slots +, -, +, -, - give "+-+--".
				String pattern = "";
				for (int i = 0; i < hints.length; i++) {
					pattern += hints[i];
				}
				CbbMedicineDataAdapterS dbS = new CbbMedicineDataAdapterS(
						HBVActivity.this);
				// A pattern that the lookup does not find keeps no earlier result.
				tableEntity = null;
				try {
					dbS.open();
					TableResult tableResult = dbS.fetchHBVData(pattern);
					// Rows without exactly eight columns are skipped. Each matching row replaces
					// tableEntity and saves another history record, so with several rows the
					// dialog shows the last one.
					for (String[] rowData : tableResult.rows) {
						if (rowData.length == 8) {
							tableEntity = new TableEntity(
									Integer.valueOf(rowData[0]),
									rowData[1],
									Float.valueOf(rowData[2]),
									Float.valueOf(rowData[3]),
									rowData[4],
									rowData[5],
									rowData[6],
									rowData[7]);
							// 添加到数据库中的UserTable里面保存起来
							SaveData2Db(pattern, // itemName
									Integer.valueOf(rowData[0]), // itemId
									pattern); // value
						}
					}
				} catch (SQLite3.Exception e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				// Runs after both a normal lookup and a caught exception.
				dbS.close();

				// 弹出结果
				if (tableEntity != null)
					showAlertDialog(HBVActivity.this);
			}
		});

		// 返回按钮
		btnReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		});

		// 主页按钮
		btnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HBVActivity.this, Main.class);
				startActivity(intent);
				HBVActivity.this.finish();

				HBVActivity.this.overridePendingTransition(R.anim.alpha_in,
						R.anim.scale_rotate_out);

				// 结束所有Activity（除Main）
				ActivityList.killall(ActivityList.activityListHBV);
			}
		});

		super.onCreate(savedInstanceState);
	}

	/**
	 * Only a history launch with a "value" of exactly five characters changes the slots, copying
	 * each character as-is. setEachItemImg shows any character other than "-" as positive.
	 */
	private void initData() {
		Intent intent = HBVActivity.this.getIntent();
		boolean flag = intent.getBooleanExtra("history", false);
		if (flag) {
			String value = intent.getStringExtra("value");
			if (value == null || value.length() != 5)
				return;
			for (int i = 0; i < value.length(); i++) {
				hints[i] = value.charAt(i) + "";
				setEachItemImg(i);
			}
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A tap flips the slot, and the image is redrawn from the new value.
			int index = (Integer) v.getTag();
			if (hints[index].equals("-")) {
				hints[index] = "+";
			} else {
				hints[index] = "-";
			}
			setEachItemImg(index);
		}
	};

	private void showAlertDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.lock);
		builder.setTitle("结果");
		// Called only after the lookup set tableEntity, so the message comes from the matched row.
		builder.setMessage(tableEntity.Normal());
		builder.setNegativeButton("返回",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		builder.show();
	}

	/**
	 * Any value other than "-" shows the positive image. Indexes outside 0..4 change nothing.
	 */
	protected void setEachItemImg(int index) {
		switch (index) {
		case 0:
			if (hints[index].equals("-")) {
				ib1.setImageResource(R.drawable.hbv_negative);
			} else {
				ib1.setImageResource(R.drawable.hbv_positive);
			}
			break;
		case 1:
			if (hints[index].equals("-")) {
				ib2.setImageResource(R.drawable.hbv_negative);
			} else {
				ib2.setImageResource(R.drawable.hbv_positive);
			}
			break;
		case 2:
			if (hints[index].equals("-")) {
				ib3.setImageResource(R.drawable.hbv_negative);
			} else {
				ib3.setImageResource(R.drawable.hbv_positive);
			}
			break;
		case 3:
			if (hints[index].equals("-")) {
				ib4.setImageResource(R.drawable.hbv_negative);
			} else {
				ib4.setImageResource(R.drawable.hbv_positive);
			}
			break;
		case 4:
			if (hints[index].equals("-")) {
				ib5.setImageResource(R.drawable.hbv_negative);
			} else {
				ib5.setImageResource(R.drawable.hbv_positive);
			}
			break;
		}
	}

	/**
	 * Skips history launches, so reopening a saved record does not store it again. The user name
	 * comes from the "user" preference, defaulting to "我". The record is filed under category 10
	 * with the pattern as both name and value.
	 */
	private void SaveData2Db(String item, int itemId, String value) {
		// 1.判断是查询记录还是正常获取的值
		boolean flag = HBVActivity.this.getIntent().getBooleanExtra("history",
				false);
		if (flag) {
			return;
		}

		SharedPreferences pre = getSharedPreferences("user", MODE_PRIVATE);
		String userName = pre.getString("user", "我");

		assert (CommonData.mMainTable.length > 0);
		CbbUserDataAdapter db = new CbbUserDataAdapter(this);
		db.open();
		HistoryData historyData = new HistoryData();
		historyData.userName = userName;
		historyData.mainTable = CommonData.mMainTable[0];
		historyData.categoryId = 10;// hbv 10
		historyData.categoryName = "乙肝五项";
		historyData.subId = itemId;
		historyData.subName = item;
		historyData.value = value;
		historyData.time = CommonData.GetCurrentTime();
		db.addData2TableUser(historyData);
		db.close();

		// mobclick
		MobclickAgent.onEvent(this, "category", "乙肝五项");
		MobclickAgent.onEvent(this, "item", "乙肝五项");
		// The analytics text maps "+" to 正 and anything else to 负, so "+-+--" becomes 乙肝五项:正负正负负.
		String testString = "乙肝五项:";
		for(int i = 0;i < value.length();i++){
			if(value.substring(i, i+1).equals("+")){
				testString += "正";
			}else{
				testString += "负";
			}
		}
		MobclickAgent.onEvent(this, "itemAndValue", testString);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
