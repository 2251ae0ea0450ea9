/*
 * Stand-in for the UMeng feedback service: a small working replacement that opens a form to write
 * feedback and keeps what is sent on the device, in feedback.txt among the app's files. No server
 * answers, so there are no replies to announce.
 */
package com.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

public class UMFeedbackService {

	public static final String FILE_NAME = "feedback.txt";

	public static void openUmengFeedbackSDK(final Context context) {
		final EditText editText = new EditText(context);
		editText.setHint("请输入您的意见或建议");
		new AlertDialog.Builder(context).setTitle("反馈").setView(editText)
				.setNegativeButton("取消", null)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = editText.getText().toString().trim();
						if (text.length() == 0) {
							Toast.makeText(context, "反馈内容不能为空！", Toast.LENGTH_SHORT).show();
							return;
						}
						try {
							FileOutputStream out = context.openFileOutput(FILE_NAME,
									Context.MODE_APPEND);
							out.write((text + "\n").getBytes("UTF-8"));
							out.close();
							Toast.makeText(context, "反馈已保存，谢谢！", Toast.LENGTH_SHORT).show();
						} catch (IOException e) {
							Toast.makeText(context, "反馈保存失败！", Toast.LENGTH_SHORT).show();
						}
					}
				}).show();
	}

	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}
}
