/*
 * Lets the user pick a value on scroll wheels and hands it back as an activity result. onCreate
 * binds the views, then initData reads the "itemName" and "id" extras. BMI and PR get one wheel of
 * 1..500 with a fixed default. Any other item goes to InitItemGeneral_Sub, which builds either a
 * two-position negative/positive wheel or an integer wheel plus a two-digit fraction wheel sized
 * from the item's range. The two wheel listeners copy each selection into tvData and tvData2, and
 * OnImgBackClick packs that displayed text into the result before finishing.
 */
package com.zenretra.physicalreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenretra.util.ActivityList;
import com.zenretra.wheelview.NumericWheelAdapter;
import com.zenretra.wheelview.OnWheelChangedListener;
import com.zenretra.wheelview.WheelView;
import com.mobclick.android.MobclickAgent;

/**
 * 一个Activity
 */
public class DataInputActivity extends Activity {

	private TextView tvTitleMain;
	private TextView tvTitleSub;
	private TextView tvData;
	private TextView tvUnit;
	private WheelView wvData;
	private TextView tvData2;
	private WheelView wvData2;
	private NumericWheelAdapter numericWheelAdapter2;

	private int id;
	private String itemNameString = "BMI";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datainput);
		initViews();
		initData();

		wvData.addChangingListener(onDataChangedListener);
		wvData2.addChangingListener(onDataChangedListener2);
		ActivityList.activityListBMI.add(this);
		ActivityList.activityListItemAll.add(this);
		ActivityList.activityListItemSelect.add(this);
	}

	private void initViews() {
		tvTitleMain = (TextView) this.findViewById(R.id.tv_title_main);
		tvTitleSub = (TextView) this.findViewById(R.id.tv_title_sub);
		tvData = (TextView) this.findViewById(R.id.tv_data);
		tvUnit = (TextView) this.findViewById(R.id.tv_unit);
		wvData = (WheelView) this.findViewById(R.id.wv_data);
		tvData2 = (TextView) this.findViewById(R.id.tv_data2);
		wvData2 = (WheelView) this.findViewById(R.id.wv_data2);

		// Text size is scaled from 32 at 240 dpi, for example 32 * 160 / 240 = 21 with integer
		// division, and screens below 240 dpi are then multiplied by Main.density as well.
		wvData.TEXT_SIZE = 32 * Main.densityDPI / 240;
		if (Main.densityDPI < 240)
			wvData.TEXT_SIZE *= Main.density;

		// The fraction wheel uses the same size so both wheels line up as one number.
		wvData2.TEXT_SIZE = wvData.TEXT_SIZE;
	}

	private void initData() {
		// 获取intent里面传递过来的参数。
		Intent intent = getIntent();
		itemNameString = intent.getStringExtra("itemName");
		// A missing "id" defaults to 1, so the first branch (height, or the high pressure for PR)
		// is chosen.
		id = intent.getIntExtra("id", 1);
		if ("BMI".equals(itemNameString)) {// BMI
			tvTitleMain.setText("BMI");
			if (id == 1) {
				tvTitleSub.setText("身高");
				tvData.setText("170");
				tvUnit.setText("cm");
				wvData.setAdapter(new NumericWheelAdapter(1, 500));
				// The adapter starts at 1, so index 169 shows 170, which matches the "170" already
				// put in tvData.
				wvData.setCurrentItem(169);
			} else {
				tvTitleSub.setText("体重");
				tvData.setText("60");
				tvUnit.setText("kg");
				wvData.setAdapter(new NumericWheelAdapter(1, 500));
				wvData.setCurrentItem(59);
			}
		} else if("PR".equals(itemNameString)){
			tvTitleMain.setText("血压");
			if (id == 1) {
				tvTitleSub.setText("高压");
				tvData.setText("110");
				tvUnit.setText("mmHg");
				wvData.setAdapter(new NumericWheelAdapter(1, 500));
				wvData.setCurrentItem(109);
			} else {
				tvTitleSub.setText("低压");
				tvData.setText("70");
				tvUnit.setText("mmHg");
				wvData.setAdapter(new NumericWheelAdapter(1, 500));
				wvData.setCurrentItem(69);
			}
		} else {
			InitItemGeneral_Sub();
		}
	}

	/**
	 * 为海量的数据中的各项指标做初始化赋值
	 */
	boolean ration = true;
	
	/**
	 * Reads the item's normal range and unit from the intent. Both bounds default to 0, so an item
	 * with no range falls into the qualitative negative/positive wheel and sets ration to false
	 * for the change listener.
	 */
	private void InitItemGeneral_Sub() {
		Intent intent = getIntent();
		double lowValue = intent.getDoubleExtra("lowValue", 0);
		double highValue = intent.getDoubleExtra("highValue", 0);
		String unitString = intent.getStringExtra("unit");

		tvTitleMain.setText(itemNameString);

		// 大头换位置
		if (itemNameString.length() > 8) {
			// Names longer than 8 characters are shortened to the text between full-width
			// parentheses, or to their first 8 characters when either parenthesis is missing.
			int index1 = itemNameString.indexOf("（");
			int index2 = itemNameString.indexOf("）");

			if (index1 != -1 && index2 != -1) {
				tvTitleMain.setText(itemNameString.substring(index1 + 1, index2));
			} else {
				tvTitleMain.setText(itemNameString.substring(0, 8));
			}
		}

		tvTitleSub.setVisibility(View.GONE);
		this.findViewById(R.id.tv_fenge).setVisibility(View.GONE);
		if ((lowValue == 0) && (highValue == 0)) {
			ration = false;

			tvData.setText("阴性");
			wvData.setAdapter(new NumericWheelAdapter(0, 1, "plus-minus"));
			wvData.setCurrentItem(0);
		} else {
			double dLow = lowValue;
			double dHigh = highValue;
			// With only a lower bound (an upper of 0 or -1), the upper bound becomes 100 times the
			// lower, for example 3.5 gives 350.
			if (dLow > 0 && (dHigh == 0 || dHigh == -1)) {
				dHigh = 100 * dLow;
			}
			// lowValue为正常值下限，highValue为正常值上限
			int defaultValue = (int) (dLow + dHigh) / 2;// WheelView初始化默认值

			// The wheel runs from 0 to upper*10-1, so an upper of 5.5 gives 0..54. The default
			// index equals the shown value because the adapter starts at 0. For example, low 3.5
			// and high 5.5 give (int)9.0 / 2 = 4.
			wvData.setAdapter(new NumericWheelAdapter(0, (int) (dHigh * 10) - 1));
			wvData.setCurrentItem(defaultValue);
			
			// The "." label joins the integer wheel to the fraction wheel beside it.
			wvData.setLabel(".");
			wvData2.setVisibility(View.VISIBLE);
			this.tvData2.setVisibility(View.VISIBLE);
			// This is the only place numericWheelAdapter2 is assigned, and the second listener
			// reads its zeroCount.
			numericWheelAdapter2 = new NumericWheelAdapter(0, 99, "add_zero");
			wvData2.setAdapter(numericWheelAdapter2);
			wvData2.setCurrentItem(0);
			
			tvData.setText(defaultValue + "");// 设置默认值
			tvData2.setText(".0");
			tvUnit.setText(unitString);
		}
	}

	/**
	 * BMI and PR return the value under "height" with result code 1 when id is 1, or under
	 * "weight" with code 2 when id is 2, and PR reuses the same keys. Other items return integer
	 * text plus fraction text with code 0, which ItemInputActivity reads in onActivityResult.
	 */
	public void OnImgBackClick(View view) {
		Intent intent = new Intent();
		if ("BMI".equals(itemNameString) || "PR".equals(itemNameString)) {
			intent.setClass(this, BMIInputActivity.class);
			if (id == 1) {
				intent.putExtra("height", tvData.getText().toString());
				this.setResult(1, intent);
			} else if (id == 2) {
				intent.putExtra("weight", tvData.getText().toString());
				this.setResult(2, intent);
			}

		} else {
			intent.setClass(this, ItemInputActivity.class);
			// For example, "4" and ".05" give "4.05".
			String value = tvData.getText().toString() + tvData2.getText().toString();
			intent.putExtra("value", value);
			this.setResult(0, intent);
		}

		this.finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Routing the back key through OnImgBackClick sets the result before the activity
			// finishes.
			this.OnImgBackClick(tvTitleMain);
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
	
	// 滚轮
	OnWheelChangedListener onDataChangedListener = new OnWheelChangedListener() {
		// The BMI and PR adapters start at 1, so the index is one below the value. The general
		// adapter starts at 0, so the index is the value. When ration is false, index 0 means
		// negative and anything else positive.
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (ration) {
				if ("BMI".equals(itemNameString)
						|| "PR".equals(itemNameString)) {
					tvData.setText((newValue + 1) + "");
				} else {
					tvData.setText((newValue) + "");
				}
			} else {
				tvData.setText((newValue == 0)?"阴性":"阳性");
			}
		}
	};
	OnWheelChangedListener onDataChangedListener2 = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Pads the index with numericWheelAdapter2.zeroCount leading zeros before adding the
			// point.
			String strValue = newValue + "";
			for (int i = 0; i < numericWheelAdapter2.zeroCount; i++) {
				strValue = "0" + strValue;
			}
			tvData2.setText("." + strValue);
		}
	};

}
