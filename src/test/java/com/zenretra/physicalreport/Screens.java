package com.zenretra.physicalreport;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zenretra.database.CbbDataBaseSuperAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

/**
 * Drives the app's screens the way a user does: start from the launcher, tap views, follow the
 * activity each screen starts.
 */
public class Screens {

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** A fresh user.db, where the app keeps users, readings and books. */
	public static void clearUserData() {
		new File(CbbDataBaseSuperAdapter.DB_PATH_OUTER).mkdirs();
		new File(CbbDataBaseSuperAdapter.DB_PATH_OUTER, "user.db").delete();
	}

	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return cls.cast(start(intent.setClass(context(), cls)));
	}

	/** The intent the launcher starts the app with, found through the package manager. */
	public static Intent launcher() {
		return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
	}

	/** Starts the launcher activity and lets its one-second hand-over run. */
	public static Activity launch() {
		Activity splash = start(launcher());
		idle(1);
		return splash;
	}

	/** The app as a user finds it: the screen in front after the splash. */
	public static Main startApp() {
		return (Main) next(launch());
	}

	public static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The activity that from started last, started. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return start(intent);
	}

	public static Intent nextIntent(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void clickRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void longClickRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
	}

	/** A finger pressed at (x1, y1), moved to (x2, y2) and lifted. */
	public static void drag(View view, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	public static void confirm(int which) {
		dialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	public static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}
}
