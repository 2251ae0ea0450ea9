package com.zenretra.physicalreport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenretra.data.HistoryData;
import com.zenretra.database.CbbDataBaseSuperAdapter;
import com.zenretra.database.CbbUserDataAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app's screens the way a user does: start from the launcher, tap views, follow the
 * activity each screen starts.
 */
public class Screens {

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The app as a user finds it, with a fresh user.db. */
	public static Main startFresh() {
		clearUserData();
		return startApp();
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

	/** A long press on a row: what it shows stands alone, no screen opens from it. */
	public static void longClickRow(Activity activity, int listId, int position) {
		Intent before = shadowOf(activity).peekNextStartedActivity();
		holdRow(activity, listId, position);
		assertSame("the long press tapped the row too", before, shadowOf(activity).peekNextStartedActivity());
	}

	/** A finger held on a row for a second, then lifted. */
	public static void holdRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(1);
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pauses a screen, as one that covers it does, and resumes it: the app hears that it paused,
	 * and not that it stopped.
	 */
	public static void pauseAndResume(Activity activity) {
		final List<String> heard = new ArrayList<String>();
		Application.ActivityLifecycleCallbacks ear = (Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				Screens.class.getClassLoader(), new Class<?>[] { Application.ActivityLifecycleCallbacks.class },
				(proxy, method, args) -> heard.add(method.getName()) && "equals".equals(method.getName()) ? proxy == args[0] : null);
		Instrumentation instrumentation = ReflectionHelpers.getField(activity, "mInstrumentation");
		activity.getApplication().registerActivityLifecycleCallbacks(ear);
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnResume(activity);
		activity.getApplication().unregisterActivityLifecycleCallbacks(ear);
		assertTrue(heard.toString(), heard.contains("onActivityPaused"));
		assertFalse(heard.toString(), heard.contains("onActivityStopped"));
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

	/** Stores a reading of the general table, as the result screens do. */
	public static void store(String user, String category, String item, String value, String time) {
		store("general", user, category, item, value, time);
	}

	public static void store(String mainTable, String user, String category, String item, String value, String time) {
		HistoryData data = new HistoryData();
		data.userName = user;
		data.mainTable = mainTable;
		data.categoryName = category;
		data.subName = item;
		data.value = value;
		data.time = time;
		CbbUserDataAdapter db = new CbbUserDataAdapter(context());
		db.open();
		assertTrue(db.addData2TableUser(data));
		db.close();
	}

	/** Each row of a list as the texts it shows, joined by spaces. */
	public static List<String> rows(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
		}
		return rows;
	}

	private static String texts(View view) {
		String texts = "";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts += " " + ((TextView) view).getText();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return texts;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}
}
