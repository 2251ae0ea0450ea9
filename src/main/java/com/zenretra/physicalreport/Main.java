/*
 * Home screen that shows the main check-up categories as a paged grid of icons. onCreate sizes the
 * grid from the screen height and fills lstDate with one Info per name in CommonData.mMainItem. It
 * then builds the grid with the inherited setGrid and setCurPage and keeps the current page in
 * step with swipes through the page listener. Tapping an entry opens MainItem with its index, and
 * the back key asks for confirmation before ending the process. onCreate also starts update
 * checks, feedback notifications and analytics settings.
 */
package com.zenretra.physicalreport;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretra.alertdialog.AlertDialogManager;
import com.zenretra.data.CommonData;
import com.zenretra.util.ActivityList;
import com.zenretra.util.Info;
import com.zenretra.util.ScrollLayout;
import com.feedback.NotificationType;
import com.feedback.UMFeedbackService;
import com.mobclick.android.MobclickAgent;

/** 主界面类 */
public class Main extends SuperMain {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: the page size must be known before setGrid, and findViews must fill
		// lstDate and find curPage before the grid is built and the listener attached.
		initLayoutParam();
		findViews();
		setGrid();

		// Starts on the first page; the listener below updates the page as the user scrolls.
		setCurPage(0);
		curPage.setPageListener(new ScrollLayout.PageListener() {
			@Override
			public void page(int page) {
				setCurPage(page);
			}
		});
		
		ActivityList.activityListItemAll.add(this);
		ActivityList.activityListHBV.add(this);
		
        //检测更新
 		MobclickAgent.update(this);
 		
 		//只在WiFi下检测更新
 		MobclickAgent.setUpdateOnlyWifi(true);
        //用户反馈有新回复时在通知栏提示
 		UMFeedbackService.enableNewReplyNotification(this, NotificationType.NotificationBar);
 		//设置统计数据的发送策略
 		MobclickAgent.setDefaultReportPolicy(this, 0);
 		//在线参数配置
 		MobclickAgent.updateOnlineConfig(this);
	}
	
	@Override
	protected void initLayoutParam() {
		super.initLayoutParam();
		// Two columns, with items per page chosen by screen height: a 320-pixel-high screen gets
		// 4, an 800-pixel one 6, and 1280 or more gets 8.
		nColumnNum = 2;
		if (screenHeight < 480)
			PAGE_SIZE = 4;
		else if (screenHeight < 1280)
			PAGE_SIZE = 6;
		else
			PAGE_SIZE = 8;
	}

	private void findViews() {

		curPage = (ScrollLayout) findViewById(R.id.scr);
		layoutBottom = (LinearLayout) findViewById(R.id.layout_scr_bottom);

		// The list follows the order of mMainItem, and the index i is also what setEachId and
		// StartNewIntent use as the category id.
		for (int i = 0; i < CommonData.mMainItem.length; i++) {
			Info info = new Info();
			info.name = CommonData.mMainItem[i];
			// Fallback icon for any index that setEachId does not map.
			info.id = R.drawable.icon;
			setEachId(i, info);
			lstDate.add(info);
		}

		SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
		String userString = preferences.getString("user", "");
		// An empty stored name keeps the title bar text from the layout.
		if (userString.length() > 0) {
			TextView tvTitle = (TextView) findViewById(R.id.tv_main_title_bar);
			tvTitle.setText(userString);
		}
	}

	/**
	 * Maps indexes 0 to 7 to their category icons; any other index keeps the icon set by the
	 * caller.
	 */
	private void setEachId(int i, Info info) {
		switch (i) {
		case 0:
			info.id = R.drawable.gd_general;
			break;
		case 1:
			info.id = R.drawable.gd_female;
			break;
		case 2:
			info.id = R.drawable.gd_male;
			break;
		case 3:
			info.id = R.drawable.gd_infect;
			break;
		case 4:
			info.id = R.drawable.gd_zhongliu;
			break;
		case 5:
			info.id = R.drawable.gd_sugar;
			break;
		case 6:
			info.id = R.drawable.gd_microelement;
			break;
		case 7:
			info.id = R.drawable.gd_others;
			break;
		default:
			break;
		}
	}

	/** 按键响应事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 退出提示
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
			mDialog.setTitle("操作提示");
			mDialog.setMessage("确定退出吗？");
			mDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Ends the whole process rather than finishing this screen, so every
							// open activity goes with it.
							System.exit(0);
						}
					});
			mDialog.setNegativeButton("取消", null);
			mDialog.show();
			// The answer decides: the key does not go on to close the screen.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	void StartNewIntent(int position) {
		Intent intent = new Intent();
		// MainItem reads "mainId" and uses it to pick the table from CommonData.mMainTable, so
		// indexes here must line up with that array.
		intent.putExtra("mainId", position);
		intent.setClass(this, MainItem.class);
		startActivity(intent);
		overridePendingTransition(R.anim.alpha_scale_in, R.anim.my_alpha_action);
	}

	@Override
	public void OnMoreClick(View view) {
		// Shows a pop-up anchored to the more button instead of starting a new screen.
		AlertDialogManager.TabMorePopUpWindow(this,
				findViewById(R.id.im_more));
		this.overridePendingTransition(R.anim.slide_down_in,
				R.anim.slide_down_out);
	}

	/** 更换用户时直接返回用户选择窗体 */
	@Override
	public void OnUserClick(View view) {
		Intent intent=new Intent(this, UserSelect.class);
		startActivity(intent);
		// Main is finished so the user selector replaces it; the new user's name is read from
		// preferences when Main is created again.
		finish();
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
