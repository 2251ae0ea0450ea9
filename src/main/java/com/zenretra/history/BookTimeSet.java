/*
 * Lets the user pick a start date and an end date on two rows of year, month and day wheels, then
 * opens the report for that range. initData sizes the wheel text for the screen density, gives
 * each wheel its numeric range and sets both dates to today. onOkClick turns the wheel positions
 * back into unpadded "year-month-day" strings. It passes them, with the user name saved in the
 * "user" preferences, to Book and finishes this screen.
 */
package com.zenretra.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zenretra.data.CommonData;
import com.zenretra.physicalreport.Main;
import com.zenretra.physicalreport.R;
import com.zenretra.wheelview.NumericWheelAdapter;
import com.zenretra.wheelview.WheelView;
import com.mobclick.android.MobclickAgent;

import java.util.Calendar;

/**
 * 选择报告书的起止日期
 */
public class BookTimeSet extends Activity {

	private WheelView wvStartYear;
	private WheelView wvStartMonth;
	private WheelView wvStartDay;
	
	private WheelView wvEndYear;
	private WheelView wvEndMonth;
	private WheelView wvEndDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_set_time);
		initViews();
		initData();
	}

	private void initViews() {
		wvStartYear = (WheelView) findViewById(R.id.wv_start_year);
		wvStartMonth = (WheelView) findViewById(R.id.wv_start_month);
		wvStartDay = (WheelView) findViewById(R.id.wv_start_day);
		
		wvEndYear = (WheelView) findViewById(R.id.wv_end_year);
		wvEndMonth = (WheelView) findViewById(R.id.wv_end_month);
		wvEndDay = (WheelView) findViewById(R.id.wv_end_day);
	}
	
	private void initData(){
		// Scales a size of 28 at 240 dpi; the division is integer, and the compound assignments
		// below truncate back to int. Example: at 160 dpi with density 1.0, 28*160/240 = 18, then
		// 18*0.6 = 10.8 is stored as 10. At 120 dpi with density 0.75, 14*0.75 = 10.5 is stored as
		// 10.
		int TEXT_SIZE = 28 * Main.densityDPI / 240;
		//对于低分辨率，缩小字体
		if(Main.densityDPI<240 ){
			if(Main.density>=1){
				TEXT_SIZE *= 0.6;
			}else{
				TEXT_SIZE *= Main.density;
			}
		}
		
        wvStartYear.TEXT_SIZE = TEXT_SIZE;
        wvStartMonth.TEXT_SIZE = TEXT_SIZE;
        wvStartDay.TEXT_SIZE = TEXT_SIZE;
        
        wvEndYear.TEXT_SIZE = TEXT_SIZE;
        wvEndMonth.TEXT_SIZE = TEXT_SIZE;
        wvEndDay.TEXT_SIZE = TEXT_SIZE;
        
        // 起始年月日
		wvStartYear.setAdapter(new NumericWheelAdapter(1900, 2100));
		wvStartMonth.setAdapter(new NumericWheelAdapter(1, 12));
		wvStartDay.setAdapter(new NumericWheelAdapter(1, 31));
		
        // 截止年月日
		wvEndYear.setAdapter(new NumericWheelAdapter(1900, 2100));
		wvEndMonth.setAdapter(new NumericWheelAdapter(1, 12));
		// Every month offers days 1 to 31, and nothing orders the start before the end. An end
		// before the start makes Book's inclusive check match no row, so Book shows its empty
		// notice.
		wvEndDay.setAdapter(new NumericWheelAdapter(1, 31));
		
		// 设置当前时间
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		// Item indexes count from each adapter's minimum, so year 1900 is index 0. Calendar.MONTH
		// is already zero-based and is used as is, while the day is reduced by one.
		wvStartYear.setCurrentItem(year - 1900);
		wvStartMonth.setCurrentItem(month);
		wvStartDay.setCurrentItem(day - 1);
		
		wvEndYear.setCurrentItem(year - 1900);
		wvEndMonth.setCurrentItem(month);
		wvEndDay.setCurrentItem(day - 1);
	}

	// 按键监听
	public void onOkClick(View view) {
		// Positions are turned back with the same offsets: indexes 126, 2 and 4 give "2026-3-5".
		// There is no zero padding here, because Book pads both dates itself before comparing.
		String date_start = (wvStartYear.getCurrentItem() + 1900) + "-"
				+ (wvStartMonth.getCurrentItem() + 1) + "-"
				+ (wvStartDay.getCurrentItem() + 1);
		
		String date_end = (wvEndYear.getCurrentItem() + 1900) + "-"
				+ (wvEndMonth.getCurrentItem() + 1) + "-"
				+ (wvEndDay.getCurrentItem() + 1);

		// 获得已填写资料的user名
		SharedPreferences userPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// An empty name is passed on as is, and Book replaces it.
		String userString = userPreferences.getString(CommonData.USER_NAME_HISTORY, "");
		Intent intent = new Intent(BookTimeSet.this, Book.class);
		intent.putExtra("name", userString);
		intent.putExtra("date_start", date_start);
		intent.putExtra("date_end", date_end);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only finishes. BookList finished itself before opening this screen, so Back lands on
			// whatever screen was below the list.
			this.finish();
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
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
