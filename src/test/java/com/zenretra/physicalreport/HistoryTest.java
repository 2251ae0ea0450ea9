/*
 * Drives the history screens the way a user does, through the Screens helpers. setUp starts the
 * app with a fresh user.db and stores four general-table readings for user 体检报告. The first test
 * goes from user selection into HistoryFold, opens each item's readings in History_sub2 and, from
 * there, the result screens. It then deletes readings in both delete modes, counting stored rows
 * with readings() after each step. The second test gets past the password popup and walks History,
 * History_sub1 and History_sub2, checking long-press deletes, empty screens and deletes kept to
 * one main table.
 */
package com.zenretra.physicalreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.zenretra.database.CbbUserDataAdapter;
import com.zenretra.history.History;
import com.zenretra.history.HistoryFold;
import com.zenretra.history.History_sub1;
import com.zenretra.history.History_sub2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	private Main main;

	@Before
	public void setUp() {
		main = Screens.startFresh();
		// Two readings of 白细胞计数 give the value list two rows; the other three items each open a
		// different result screen (plain value, BMI, HBV).
		Screens.store("体检报告", "血常规", "白细胞计数", "9.17", "2024-3-1 8:00");
		Screens.store("体检报告", "血常规", "白细胞计数", "5.2", "2024-4-5 8:00");
		Screens.store("体检报告", "体重指数", "体重指数", "170/65", "2024-3-1 9:00");
		Screens.store("体检报告", "乙肝五项", "+-+-+", "+-+-+", "2024-3-2 9:00");
	}

	@Test
	public void aUsersReadingsAreReopenedAndDeleted() {
		main.OnHistoryClick(null);
		UserSelect users = (UserSelect) Screens.next(main);
		assertEquals("选择用户", Screens.text(users, R.id.tv_bookName));
		assertTrue(Screens.shown(users.findViewById(R.id.btn_backup)));
		Screens.clickRow(users, R.id.list_result, 0);
		HistoryFold fold = (HistoryFold) Screens.next(users);
		// Each group is an item as "category: item"; the two 白细胞计数 readings make a single group,
		// so three groups stand for four readings.
		assertEquals(Arrays.asList("血常规: 白细胞计数", "体重指数: 体重指数", "乙肝五项: +-+-+"), groups(fold));

		History_sub2 values = (History_sub2) openChild(fold, 0);
		// Each row is the reading's time followed by its value.
		assertEquals(Arrays.asList("2024-3-1 8:00 9.17", "2024-4-5 8:00 5.2"), Screens.rows(values, R.id.list_history));
		Screens.clickRow(values, R.id.list_history, 0);
		ItemResultActivity result = (ItemResultActivity) Screens.next(values);
		assertEquals("9.17", Screens.text(result, R.id.tv_value));
		assertEquals("4.0 ~ 10.0 (10^9/L)", Screens.text(result, R.id.tv_rangle));
		assertEquals(4, readings()); // reopened, not stored again

		Screens.clickRow(openChild(fold, 1), R.id.list_history, 0);
		BMIResultActivity bmi = (BMIResultActivity) Screens.next(openChild(fold, 1));
		// The stored 170/65 gives 65 / 1.70² ≈ 22.49, which the screen shows as 22.5.
		assertEquals("22.5", Screens.text(bmi, R.id.tv_bmi));
		History_sub2 hbvValues = (History_sub2) openChild(fold, 2);
		Screens.clickRow(hbvValues, R.id.list_history, 0);
		HBVActivity hbv = (HBVActivity) Screens.next(hbvValues);
		// In "+-+-+" the third sign is + and the fourth is -, so the third marker shows positive
		// and the fourth negative.
		assertEquals(R.drawable.hbv_positive, shadowOf(((ImageButton) hbv.findViewById(R.id.im_neg3)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.hbv_negative, shadowOf(((ImageButton) hbv.findViewById(R.id.im_neg4)).getDrawable()).getCreatedFromResId());
		assertEquals(4, readings());
		Screens.longClickRow(values, R.id.list_history, 0); // asks to delete, and opens nothing
		// Declining keeps all four readings; the count drops only after a positive answer below.
		Screens.confirm(DialogInterface.BUTTON_NEGATIVE);

		// Delete mode in History_sub2: a tap deletes that reading, a long press asks the same.
		Screens.click(values, R.id.btn_edit);
		assertEquals("完成", Screens.text(values, R.id.btn_edit));
		// In delete mode a tap on row 1, the 5.2 reading, asks to delete instead of opening a
		// result.
		Screens.clickRow(values, R.id.list_history, 1);
		assertEquals("确认删除？", shadowOf(Screens.dialog()).getTitle().toString());
		Screens.confirm(DialogInterface.BUTTON_POSITIVE);
		// One reading fewer: 4 becomes 3.
		assertEquals(3, readings());
		// After the delete a fresh History_sub2 is started, so the remaining rows are read from it
		// rather than from values.
		History_sub2 again = (History_sub2) Screens.next(values);
		assertEquals(Arrays.asList("2024-3-1 8:00 9.17"), Screens.rows(again, R.id.list_history));
		Screens.longClickRow(again, R.id.list_history, 0);
		Screens.confirm(DialogInterface.BUTTON_POSITIVE);
		// The long press needs two positive answers before the reading is gone; the count then
		// goes from 3 to 2.
		Screens.confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, readings());

		// Delete mode in HistoryFold, which reads the readings again: a tap deletes that item's.
		Screens.click(fold, R.id.btn_edit);
		assertEquals("完成", Screens.text(fold, R.id.btn_edit));
		// With both 白细胞计数 readings deleted, its group no longer shows.
		assertEquals(Arrays.asList("体重指数: 体重指数", "乙肝五项: +-+-+"), groups(fold));
		// In delete mode the tap on the first child (体重指数) starts no screen, so openChild returns
		// null and a confirmation dialog is left to answer.
		openChild(fold, 0);
		Screens.confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, readings());
		// The delete restarts HistoryFold; the refreshed copy holds only the 乙肝五项 group.
		HistoryFold refreshed = (HistoryFold) Screens.next(fold);
		assertEquals(Arrays.asList("乙肝五项: +-+-+"), groups(refreshed));

		Screens.clearUserData();
		// With user.db removed there are no readings for the user, so the screen toasts and hides
		// its expandable list.
		HistoryFold empty = Screens.start(HistoryFold.class, new Intent().putExtra("userName", "体检报告"));
		assertEquals("无历史记录", ShadowToast.getTextOfLatestToast());
		assertFalse(Screens.shown(empty.findViewById(R.id.expandList)));
	}

	@Test
	public void allReadingsBehindThePassword() {
		// A stored password makes OnHistoryClick show a password popup instead of the user
		// selection seen in the other test.
		main.getSharedPreferences("password", Context.MODE_PRIVATE).edit().putString("password", "1234").commit();
		main.OnHistoryClick(null);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.et_password1)).setText("1234");
		popup.findViewById(R.id.btn_PWOK).performClick();
		History history = (History) Screens.next(main);
		// The lists must still be filled after a pause and resume.
		Screens.pauseAndResume(history);
		assertEquals(Arrays.asList("血常规", "体重指数", "乙肝五项"), Screens.rows(history, R.id.list_history));

		Screens.clickRow(history, R.id.list_history, 0);
		History_sub1 items = (History_sub1) Screens.next(history);
		// Only one item under 血常规, though it has two readings.
		assertEquals(Arrays.asList("白细胞计数"), Screens.rows(items, R.id.list_history));
		Screens.clickRow(items, R.id.list_history, 0);
		History_sub2 values = (History_sub2) Screens.next(items);
		assertEquals(2, Screens.rows(values, R.id.list_history).size());
		// History_sub2 has an edit button with a real width; History and History_sub1, checked
		// with tabAndEnter below, have no key path to one.
		assertTrue(measuredWidth(values.findViewById(R.id.btn_edit)) > 0);

		// A long press on the item deletes all of its readings, so both 白细胞计数 rows go and the
		// count falls from 4 to 2.
		Screens.longClickRow(items, R.id.list_history, 0);
		Screens.confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, readings());
		History_sub1 none = (History_sub1) Screens.next(items);
		// With no items left, the default text shows instead of a list.
		assertTrue(Screens.shown(none.findViewById(R.id.tv_default)));
		tabAndEnter(none); // History and History_sub1 have no OnEditClick: no key reaches btn_edit

		// Row 1 is 体重指数; deleting it leaves only the 乙肝五项 reading.
		Screens.longClickRow(history, R.id.list_history, 1);
		assertEquals("确认删除？", shadowOf(Screens.dialog()).getTitle().toString());
		Screens.confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, readings());
		Screens.clearUserData();
		History empty = (History) Screens.next(history);
		assertFalse(Screens.shown(empty.findViewById(R.id.list_history)));
		assertTrue(Screens.shown(empty.findViewById(R.id.tv_default)));
		tabAndEnter(empty);

		// Two items of one category: the category stands once.
		Screens.store("体检报告", "血常规", "白细胞计数", "5.2", "2024-4-5 8:00");
		Screens.store("体检报告", "血常规", "血小板计数", "200", "2024-4-5 8:00");
		assertEquals(Arrays.asList("血常规"), Screens.rows(Screens.start(History.class, new Intent()), R.id.list_history));

		// A category that an older version's import put under general, read again in its own group:
		// each delete keeps to the main table of the row it is asked on.
		Screens.store("体检报告", "性激素", "睾酮", "20", "2012-5-1 10:00");
		Screens.store("women", "体检报告", "性激素", "睾酮", "25", "2024-4-5 8:00");
		History both = Screens.start(History.class, new Intent());
		// Each main table lists its own 性激素 row, so the category appears twice.
		assertEquals(Arrays.asList("血常规", "性激素", "性激素"), Screens.rows(both, R.id.list_history));
		Screens.longClickRow(both, R.id.list_history, 1);
		Screens.confirm(DialogInterface.BUTTON_POSITIVE);
		// The long press on row 1 removed the general 性激素 reading, as the count at the end depends
		// on: 2 blood readings + general + women = 4, and only the women one is deleted below.
		assertEquals(Arrays.asList("血常规", "性激素"), Screens.rows(Screens.next(both), R.id.list_history));
		// The general reading is stored again so that the women-only delete can be told apart from
		// it.
		Screens.store("体检报告", "性激素", "睾酮", "20", "2012-5-1 10:00");
		History_sub1 women = Screens.start(History_sub1.class,
				new Intent().putExtra("mainTable", "women").putExtra("categoryName", "性激素"));
		Screens.longClickRow(women, R.id.list_history, 0);
		Screens.confirm(DialogInterface.BUTTON_POSITIVE);
		// Four readings before, three after: only the women table's 睾酮 is removed.
		assertEquals(3, readings()); // the general one stays
	}

	private static int readings() {
		// Counts every stored reading across all users and main tables.
		CbbUserDataAdapter db = new CbbUserDataAdapter(Screens.context());
		db.open();
		android.database.Cursor cur = db.fetchAllExamData();
		int count = cur.getCount();
		cur.close();
		db.close();
		return count;
	}

	/** With keys instead of touch: Tab moves the focus on from 返回, Enter presses what it lands on. */
	private static void tabAndEnter(Activity activity) {
		// The decor view's root takes the key events, as a hardware keyboard's would.
		View decor = activity.getWindow().getDecorView();
		// The window must hold focus or key events are not delivered to its views.
		decor.getViewRootImpl().windowFocusChanged(true);
		((Instrumentation) ReflectionHelpers.getField(activity, "mInstrumentation")).setInTouchMode(false);
		for (int key : new int[] { KeyEvent.KEYCODE_TAB, KeyEvent.KEYCODE_ENTER }) {
			// Each key is sent as a down then an up, since a click on Enter fires on the up.
			decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
			// Runs the click handlers and any activity start the key posted before the next key is
			// sent.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static int measuredWidth(View view) {
		// Measured without limits, the width comes from the view's own content alone.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredWidth();
	}

	private static Activity openChild(HistoryFold fold, int group) {
		ExpandableListView list = (ExpandableListView) fold.findViewById(R.id.expandList);
		// A child has a flat list position only while its group is expanded.
		list.expandGroup(group);
		// Child 0 of the group is clicked through its flat position; the clicked view itself is
		// passed as null.
		list.performItemClick(null, list.getFlatListPosition(
				ExpandableListView.getPackedPositionForChild(group, 0)), 0);
		Intent intent = Screens.nextIntent(fold);
		// Null when the click started no activity, as in delete mode where it only asks for
		// confirmation.
		return intent == null ? null : Screens.start(intent);
	}

	private static List<String> groups(HistoryFold fold) {
		ExpandableListAdapter adapter = ((ExpandableListView) fold.findViewById(R.id.expandList)).getExpandableListAdapter();
		List<String> groups = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// Builds "group: child child …", the form the assertions compare against.
			String text = adapter.getGroup(g) + ":";
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				text += " " + adapter.getChild(g, c);
			}
			groups.add(text);
		}
		return groups;
	}
}
