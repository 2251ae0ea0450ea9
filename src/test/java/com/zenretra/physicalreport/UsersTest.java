/*
 * Robolectric tests of user management and the password guard, each begun from the Main screen
 * that Screens.startFresh gives. One test adds, chooses, edits and deletes users through UserAdd
 * and UserSelect, checking the current user in the user preferences through assertCurrent after
 * each step; the others cover history mode with no users and a password's whole life.
 */
package com.zenretra.physicalreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zenretra.database.CbbUserDataAdapter;
import com.zenretra.history.History;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {

	private Main main;

	@Before
	public void setUp() {
		main = Screens.startFresh();
	}

	@Test
	public void usersAreAddedChosenEditedAndDeleted() {
		main.OnUserClick(null);
		UserSelect select = (UserSelect) Screens.next(main);
		assertEquals("选择当前用户", Screens.text(select, R.id.tv_bookName));
		// The backup button is hidden in this plain select mode; rows read name, sex and birth
		// date, and the last row adds a user.
		assertFalse(Screens.shown(select.findViewById(R.id.btn_backup)));
		assertEquals(Arrays.asList("体检报告 男 2012-11-30", "添加新用户"), Screens.rows(select, R.id.list_result));

		Screens.clickRow(select, R.id.list_result, 1);
		UserAdd add = (UserAdd) Screens.next(select);
		// OK is pressed with nothing filled in, then again after each field, and each time the
		// dialog names the first field still missing.
		add.OnOKClick(null);
		assertEquals("姓名未设置！", shadowOf(Screens.dialog()).getMessage().toString());
		add.rlNameOnClick(add.findViewById(R.id.rlName));
		View popup = latestPopup().getContentView();
		((EditText) popup.findViewById(R.id.username_edit)).setText("张三");
		popup.findViewById(R.id.BtnOK).performClick();
		assertEquals("张三", Screens.text(add, R.id.tvName));
		add.OnOKClick(null);
		assertEquals("出生日期未设置！", shadowOf(Screens.dialog()).getMessage().toString());
		// Confirming the missing-birth dialog opens a DatePickerDialog; its month is zero-based,
		// so 4 becomes May, shown as 1990-05-06.
		Screens.confirm(DialogInterface.BUTTON_POSITIVE);
		DatePickerDialog picker = (DatePickerDialog) Screens.dialog();
		picker.updateDate(1990, 4, 6);
		Screens.confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1990-05-06", Screens.text(add, R.id.tvBirth));
		Screens.click(add, R.id.rbrgFemale);
		add.OnOKClick(null);
		// Saving makes the new user current: birth year 1990 and sex 2 for the female button,
		// where the default male user has 1.
		assertCurrent("张三", 1990, 2);

		select = (UserSelect) Screens.next(add);
		// The list writes the same date unpadded, 1990-5-6, unlike the zero-padded field on the
		// add screen.
		assertEquals(Arrays.asList("体检报告 男 2012-11-30", "张三 女 1990-5-6", "添加新用户"), Screens.rows(select, R.id.list_result));
		// The add row has no user to edit or delete: held, it adds one as a tap does.
		AlertDialog shown = Screens.dialog();
		Screens.holdRow(select, R.id.list_result, 2);
		// No new dialog appears for the held add row; the dialog shown before is still the latest.
		assertSame(shown, Screens.dialog());
		Intent adds = Screens.nextIntent(select);
		assertEquals(UserAdd.class.getName(), adds.getComponent().getClassName());
		assertFalse(adds.getBooleanExtra("edit", false));
		Screens.clickRow(select, R.id.list_result, 0);
		assertCurrent("体检报告", 2012, 1);
		assertEquals(Main.class.getName(), Screens.nextIntent(select).getComponent().getClassName());

		Screens.longClickRow(select, R.id.list_result, 1);
		// The long-click dialog's negative button edits: the title reads 编辑用户 and the name row is
		// not clickable.
		Screens.confirm(DialogInterface.BUTTON_NEGATIVE);
		UserAdd edit = (UserAdd) Screens.next(select);
		assertEquals("编辑用户", Screens.text(edit, R.id.tv_title));
		assertEquals("张三", Screens.text(edit, R.id.tvName));
		assertFalse(edit.findViewById(R.id.rlName).isClickable());

		// Deleting the current user takes their readings and the current choice with it.
		select = Screens.start(UserSelect.class, new Intent());
		Screens.clickRow(select, R.id.list_result, 1);
		assertCurrent("张三", 1990, 2);
		Screens.store("张三", "血常规", "血红蛋白", "120", "2024-1-1 8:00");
		CbbUserDataAdapter db = new CbbUserDataAdapter(main);
		db.open();
		Screens.longClickRow(select, R.id.list_result, 1);
		// Deleting the current user removes their readings and row, keeps the default user and
		// clears the current-user name.
		Screens.confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, db.fetchAllExamDataByUserName("张三").getCount());
		assertEquals(1, db.fetchAllUser().getCount());
		db.close();
		assertNull(main.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user", null));
	}

	@Test
	public void historyModeWithNoUserAsksForOne() {
		// After Screens.clearUserData, history mode shows a toast, sends the user to UserAdd and
		// finishes the select screen.
		Screens.clearUserData();
		UserSelect select = Screens.start(UserSelect.class, new Intent().putExtra("isHistory", true));
		assertEquals("没有设置任何用户", ShadowToast.getTextOfLatestToast());
		assertEquals(UserAdd.class.getName(), Screens.nextIntent(select).getComponent().getClassName());
		assertTrue(select.isFinishing());
	}

	@Test
	public void aPasswordIsSetGuardsTheHistoryAndIsCleared() {
		PWActivity set = openPassword();
		assertEquals("设置密码", Screens.text(set, R.id.tvSubTitle));
		// The two fields differ first, so the mismatch toast shows; matching entries save the
		// password and finish the screen.
		enter(set, R.id.et_password1, "1234");
		enter(set, R.id.et_password2, "1243");
		Screens.click(set, R.id.btn_PWOK);
		assertEquals("两次输入密码不一致，请重新输入!", ShadowToast.getTextOfLatestToast());
		enter(set, R.id.et_password2, "1234");
		Screens.click(set, R.id.btn_PWOK);
		assertEquals("密码设置成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(set.isFinishing());

		main.OnHistoryClick(null);
		View popup = latestPopup().getContentView();
		// With a password set, the history popup shows one field; a wrong password gives a toast
		// and starts nothing, the right one opens History.
		assertEquals(View.GONE, popup.findViewById(R.id.et_password2).getVisibility());
		((EditText) popup.findViewById(R.id.et_password1)).setText("0000");
		popup.findViewById(R.id.btn_PWOK).performClick();
		assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.nextIntent(main));
		((EditText) popup.findViewById(R.id.et_password1)).setText("1234");
		popup.findViewById(R.id.btn_PWOK).performClick();
		assertEquals(History.class.getName(), Screens.nextIntent(main).getComponent().getClassName());

		PWActivity clear = openPassword();
		// A stored password puts PWActivity in clearing mode, which asks for that password before
		// removing it from the preferences.
		assertEquals("清除密码", Screens.text(clear, R.id.tvSubTitle));
		enter(clear, R.id.et_password1, "0000");
		Screens.click(clear, R.id.btn_PWOK);
		assertEquals("您输入的密码不正确!", ShadowToast.getTextOfLatestToast());
		enter(clear, R.id.et_password1, "1234");
		Screens.click(clear, R.id.btn_PWOK);
		assertEquals("密码清除成功!", ShadowToast.getTextOfLatestToast());
		assertNull(main.getSharedPreferences("password", Context.MODE_PRIVATE).getString("password", null));
	}

	/** The More menu's password entry. */
	private PWActivity openPassword() {
		main.OnMoreClick(null);
		latestPopup().getContentView().findViewById(R.id.ll_password).performClick();
		return (PWActivity) Screens.next(main);
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void enter(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void assertCurrent(String name, int birthYear, int sex) {
		SharedPreferences user = main.getSharedPreferences("user", Context.MODE_PRIVATE);
		assertEquals(name, user.getString("user", null));
		assertEquals(birthYear, user.getInt("birthYear", 0));
		assertEquals(sex, user.getInt("sex", 0));
	}
}
