/*
 * Builds two popup windows shown over a parent view: a menu of app actions, and a password prompt
 * that guards the history screen. Each method inflates a layout and wraps it in a focusable
 * PopupWindow with a rounded background. It then wires click listeners that capture the context
 * and the popup, and shows the popup near the top of the parent's window. The context must be an
 * Activity, because the listeners cast it to call overridePendingTransition. No state is kept
 * between calls, so every call creates a fresh popup.
 */
package com.zenretra.alertdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenretra.history.History;
import com.zenretra.physicalreport.About;
import com.zenretra.physicalreport.Help;
import com.zenretra.physicalreport.PWActivity;
import com.zenretra.physicalreport.R;
import com.feedback.UMFeedbackService;

public class AlertDialogManager {

	/**
	 * 标签切换主界面右侧更多按钮弹出框
	 */
	public static void TabMorePopUpWindow(final Context context, View parent) {
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater.inflate(R.layout.popupwindow,
				null, false);

		dialogView.setBackgroundResource(R.drawable.rounded_corners_view);
		// The final true argument makes the popup focusable, so it receives key and text input.
		final PopupWindow popw = new PopupWindow(dialogView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// Giving the popup a background drawable lets it close on an outside touch or the Back key
		// on older platform versions.
		popw.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.rounded_corners_pop));

		LinearLayout llFeedBack = (LinearLayout) dialogView
				.findViewById(R.id.ll_feedback);
		LinearLayout llPassword = (LinearLayout) dialogView
				.findViewById(R.id.ll_password);
		LinearLayout llShare = (LinearLayout) dialogView
				.findViewById(R.id.ll_share);
		LinearLayout llHelp = (LinearLayout) dialogView
				.findViewById(R.id.ll_help);
		LinearLayout llAbout = (LinearLayout) dialogView
				.findViewById(R.id.ll_about);
		LinearLayout llExit = (LinearLayout) dialogView
				.findViewById(R.id.ll_exit);

		llFeedBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the feedback screen through UMFeedbackService, then closes the menu.
				UMFeedbackService.openUmengFeedbackSDK(context);
				popw.dismiss();
			}
		});

		llPassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PWActivity.class);
				// overridePendingTransition must follow startActivity directly for the slide-down
				// animation to apply to this launch.
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.slide_down_in, R.anim.slide_down_out);
				popw.dismiss();
			}
		});

		llShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends plain text with a fixed subject and the text from R.string.share. The
				// chooser lets the user pick any app that accepts text/plain.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "体检报告");
				intent.putExtra(Intent.EXTRA_TEXT,
						context.getResources().getString(R.string.share));
				context.startActivity(Intent.createChooser(intent, "选择分享方式"));
				((Activity) context).overridePendingTransition(
						R.anim.slide_down_in, R.anim.slide_down_out);
				popw.dismiss();
			}
		});

		llHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Help.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.slide_down_in, R.anim.slide_down_out);
				popw.dismiss();
			}
		});

		llAbout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, About.class);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.slide_down_in, R.anim.slide_down_out);
				popw.dismiss();
			}
		});

		llExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exit first asks for confirmation, and the menu popup stays open while this
				// dialog shows. The positive button ends the whole process with System.exit(0).
				// The negative button has a null listener, so it only closes the dialog.
				AlertDialog.Builder mDialog = new AlertDialog.Builder(context);
				mDialog.setTitle("操作提示");
				mDialog.setMessage("确定退出吗？");
				mDialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								System.exit(0);
							}
						});

				mDialog.setNegativeButton("取消", null);
				mDialog.show();
			}
		});

		// RIGHT|TOP gravity with a y offset of 120 pins the menu to the top-right corner of the
		// parent's window, 120 px down. The parent view only supplies the window to attach to.
		popw.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 0, 120);
	}

	/**
	 * 历史记录密码验证弹出框
	 */
	public static void HistoryPasswordPopUpWindow(final Context context,
			View parent, final String strOrgPW) {
		// Reuses the sub_more layout as a login form. The back button and the second password
		// field are hidden so that a single entry field remains.
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = mLayoutInflater
				.inflate(R.layout.sub_more, null, false);

		dialogView.setBackgroundResource(R.drawable.rounded_corners_view);
		final PopupWindow popw = new PopupWindow(dialogView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popw.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.rounded_corners_pop));

		TextView tvMainTitle = (TextView) dialogView
				.findViewById(R.id.tvMainTitle);
		TextView tvSubTitle = (TextView) dialogView
				.findViewById(R.id.tvSubTitle);
		final EditText etPassord = (EditText) dialogView
				.findViewById(R.id.et_password1);
		Button btnOk = (Button) dialogView.findViewById(R.id.btn_PWOK);

		dialogView.findViewById(R.id.im_back).setVisibility(View.GONE);
		dialogView.findViewById(R.id.et_password2).setVisibility(View.GONE);
		tvMainTitle.setText("历史记录");
		tvSubTitle.setText("登录 ");
		tvMainTitle.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);

		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strNowPW = etPassord.getText().toString();
				// The entry must equal strOrgPW exactly. For example, with a stored "1234", typing
				// "1234" closes the popup and opens History, while "123" shows a toast and leaves
				// the popup open for another try. If strOrgPW is null, every entry is rejected.
				if (strOrgPW != null && strOrgPW.equals(strNowPW)) {
					popw.dismiss();
					Intent intent = new Intent(context, History.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.slide_down_in, R.anim.slide_down_out);
				} else {
					Toast.makeText(context, "密码错误！", Toast.LENGTH_SHORT).show();
				}
			}
		});

		popw.showAtLocation(parent, Gravity.TOP, 0, 120);
	}
}
