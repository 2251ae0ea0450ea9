/*
 * Copies the app's user database to a timestamped file under Checkup/Backup on external storage,
 * or copies the newest file there back over the database, off the main thread. The command string
 * passed to execute picks the direction. doInBackground returns 1 after a backup, 2 after a
 * restore and -1 when the copy throws. onPostExecute shows a dialog with the file name only for a
 * backup.
 */
package com.zenretra.dataconvert;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.zenretra.database.CbbUserDataAdapter;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Arrays;

public class BackupTask extends AsyncTask<String, Void, Integer> {
	public static final String COMMAND_BACKUP = "backupDatabase";
	public static final String COMMAND_RESTORE = "restroeDatabase";

	private Context mContext;
	private String mFileName;

	public BackupTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected Integer doInBackground(String... params) {
		File dbFile = mContext.getDatabasePath(CbbUserDataAdapter.DB_PATH_OUTER + "/user.db");

		File exportDir = new File(Environment.getExternalStorageDirectory(), "Checkup/Backup");
		if (!exportDir.exists()) {
			exportDir.mkdirs();
		}
		// The fixed-width digits make these names sort by time as plain strings, which the restore
		// branch relies on when it takes the last name.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		mFileName = "体检报告_" + formatter.format(curDate) + ".dbb";
		File backup = new File(exportDir, mFileName);

		// Stays null when the command matches neither constant.
		Integer action = null;
		String command = params[0];
		if (command.equals(COMMAND_BACKUP)) {
			try {
				backup.createNewFile();
				DataConvert.fileCopy(dbFile, backup);
				action = 1;
				Log.d("backup", "ok");
			} catch (Exception e) {
				e.printStackTrace();
				action = -1;
				Log.d("backup", "fail");
			}
		} else if (command.equals(COMMAND_RESTORE)) {
			try {
				// The newest backup: the names hold the time each was made.
				String[] names = exportDir.list();
				Arrays.sort(names);
				// On restore the freshly built name is replaced, so the field names the file
				// actually copied.
				mFileName = names[names.length - 1];
				backup = new File(exportDir, mFileName);
				DataConvert.fileCopy(backup, dbFile);
				action = 2;
				Log.d("restore", "success");
			} catch (Exception e) {
				e.printStackTrace();
				action = -1;
				Log.d("restore", "fail");
			}
		}

		return action;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		if (result == 1) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
			alertDialog.setTitle("备份成功！").setMessage("文件名:" + mFileName).setPositiveButton("确定", null);
			alertDialog.show();
		}
	}
}
