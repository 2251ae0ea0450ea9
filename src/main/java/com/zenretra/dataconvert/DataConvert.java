/*
 * Shows where backups are kept and routes the screen's buttons. Backup runs a BackupTask with the
 * backup command. Restore and send both open DataRecover and pass the mode through the "type"
 * extra. fileCopy is the byte copy BackupTask uses in both directions.
 */
package com.zenretra.dataconvert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.zenretra.physicalreport.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class DataConvert extends Activity {
	TextView tvTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup);

		initView();
	}

	private void initView() {
		String strDir = "数据保存至" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/Checkup/Backup文件夹中";
		tvTip = (TextView) findViewById(R.id.tv_tip);
		tvTip.setText(strDir);
	}

	public void OnBackUpClick(View view) {
		dataBackup();
	}

	public void OnRestoreClick(View view) {
		Intent intent = new Intent(this, DataRecover.class);
		// DataRecover treats "recover" as restore mode and any other value as send mode.
		intent.putExtra("type", "recover");
		startActivity(intent);
	}

	public void OnSendMailClick(View view) {
		Intent intent = new Intent(this, DataRecover.class);
		intent.putExtra("type", "email");
		startActivity(intent);
	}

	private void dataRecover() {
		new BackupTask(this).execute(BackupTask.COMMAND_RESTORE);
	}

	private void dataBackup() {
		new BackupTask(this).execute(BackupTask.COMMAND_BACKUP);
	}

	public static void fileCopy(File dbFile, File backup) throws IOException {
		FileChannel inChannel = new FileInputStream(dbFile).getChannel();
		FileChannel outChannel = null;
		try {
			// Opening the output stream empties an existing target before any bytes arrive.
			outChannel = new FileOutputStream(backup).getChannel();
			// Copies from offset 0 for the source's whole current size.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (IOException e) {
			e.printStackTrace();
			throw e; // the caller reports the failed copy
		} finally {
			if (inChannel != null) {
				inChannel.close();
			}
			if (outChannel != null) {
				outChannel.close();
			}
		}
	}
}
