/*
 * Robolectric test of a first launch: after the data files are removed, starting the launcher
 * activity must show SplashActivity, copy medicine.db and category.db, store the default user in
 * the database and in the user preferences, and open Main only after a wait.
 */
package com.zenretra.physicalreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.zenretra.database.CbbDataBaseSuperAdapter;
import com.zenretra.database.CbbUserDataAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartStoresTheDefaultUserCopiesTheDataAndOpensMain() {
		// A first start: nothing has made Checkup/Workplace or copied the data yet.
		assertFalse(new File(CbbDataBaseSuperAdapter.DB_PATH_OUTER).exists());
		// Deleting both files makes the splash screen copy them again; a non-empty length
		// afterwards proves the copy.
		File medicine = new File(CbbDataBaseSuperAdapter.DB_PATH_INNER, "medicine.db");
		File category = new File(CbbDataBaseSuperAdapter.DB_PATH_INNER, "category.db");
		medicine.delete();
		category.delete();

		Activity splash = Screens.start(Screens.launcher());
		assertTrue(splash instanceof SplashActivity);
		assertEquals("健康生活, 预防为主", Screens.text(splash, R.id.showText));
		assertEquals(" Version:3.0", Screens.text(splash, R.id.versionNumber));
		assertTrue(medicine.length() > 0);
		assertTrue(category.length() > 0);

		CbbUserDataAdapter db = new CbbUserDataAdapter(splash);
		db.open();
		Cursor users = db.fetchAllUser();
		assertEquals(1, users.getCount());
		users.moveToFirst();
		// Columns 0 to 2 hold the name, birth date and sex code; sex 1 matches the sex kept in the
		// preferences.
		assertEquals("体检报告", users.getString(0));
		assertEquals("2012-11-30", users.getString(1));
		assertEquals(1, users.getInt(2));
		users.close();
		db.close();
		SharedPreferences user = splash.getSharedPreferences("user", Context.MODE_PRIVATE);
		assertEquals("体检报告", user.getString("user", null));
		assertEquals(2012, user.getInt("birthYear", 0));
		assertEquals(1, user.getInt("sex", 0));

		// Main is not started at once; it comes only after Screens.idle(1) lets the splash delay
		// pass.
		assertNull(Screens.nextIntent(splash));
		Screens.idle(1);
		assertTrue(Screens.next(splash) instanceof Main);
	}
}
