/*
 * Robolectric tests of the search started from Main's field: the search helper types text, sends
 * it with Enter or the search button and returns the SearchActivity that opens, and each test then
 * checks its rows, the screen a tapped hit leads to, or the toasts for empty or unmatched text.
 */
package com.zenretra.physicalreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenretra.data.CommonData;
import com.zenretra.database.CbbUserDataAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private Main main;

	@Before
	public void setUp() {
		main = Screens.startFresh();
	}

	@Test
	public void aHitOpensItsEntryAndTheReadingGoesUnderItsTable() {
		// The current user is set to born 1980, sex 2 before searching, so later screens run with
		// these values.
		main.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putInt("birthYear", 1980).putInt("sex", 2).commit();
		SearchActivity search = search("孕酮", true);
		assertEquals("搜索结果", Screens.text(search, R.id.tv_head));
		assertEquals(Arrays.asList("孕酮", "血清孕酮"), Screens.rows(search, R.id.listview));

		Screens.clickRow(search, R.id.listview, 0);
		ItemInputActivity input = (ItemInputActivity) Screens.next(search);
		assertEquals("women", input.getIntent().getStringExtra(CommonData.MAIN_TABLE));
		// Going on from the input screen stores the reading for the default user 体检报告 under the
		// table women that the intent named.
		input.onNextClick(null);
		Screens.next(input);
		CbbUserDataAdapter db = new CbbUserDataAdapter(main);
		db.open();
		Cursor cur = db.fetchAllExamDataByUserName("体检报告");
		cur.moveToFirst();
		assertEquals("women", cur.getString(cur.getColumnIndex("mainTable")));
		cur.close();
		db.close();
	}

	@Test
	public void bmiPressureAndHbvHitsOpenTheirOwnScreens() {
		SearchActivity search = search("血压", false);
		Screens.clickRow(search, R.id.listview, 0);
		// The 血压 hit leads to BMIInputActivity with item PR rather than the generic input screen.
		Intent intent = Screens.nextIntent(search);
		assertEquals(BMIInputActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("PR", intent.getStringExtra("item"));

		search = search("+-+-+", false);
		Screens.clickRow(search, R.id.listview, 0);
		assertEquals(HBVActivity.class.getName(), Screens.nextIntent(search).getComponent().getClassName());
	}

	@Test
	public void anEmptyTextOrNoMatchIsSaid() {
		// Even empty text opens SearchActivity; its ll_select area stays invisible.
		SearchActivity empty = search("", false);
		assertEquals("请输入要查询的项目!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, empty.findViewById(R.id.ll_select).getVisibility());

		SearchActivity none = search("没有这一项", false);
		assertEquals("没找到！请重新搜索！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, none.findViewById(R.id.ll_select).getVisibility());
		// The no-match toast has its own view: a LinearLayout whose first child is an ImageView
		// from the pressed search-button drawable.
		LinearLayout toast = (LinearLayout) ShadowToast.getLatestToast().getView();
		assertEquals(R.drawable.buttombar_search_pressed,
				shadowOf(((ImageView) toast.getChildAt(0)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theTableOfACategoryIsTheOneThatHoldsIt() {
		SearchActivity search = search("锌", false);
		assertEquals("microelement", search.getTableName("微量元素"));
		assertEquals("general", search.getTableName("血常规"));
		// A category found in no table gives null.
		assertEquals(null, search.getTableName("没有这一类"));
	}

	/** Types text into Main's search field and ends it with Enter or the search button. */
	private SearchActivity search(String text, boolean enter) {
		EditText field = (EditText) main.findViewById(R.id.et_search);
		field.setText(text);
		if (enter) {
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		} else {
			Screens.click(main, R.id.iv_search);
		}
		Activity next = Screens.next(main);
		// Screens.next has taken the started screen, so no intent may remain: the Enter down-up
		// pair, or the click, must start exactly one search.
		assertNull("one search a key press", Screens.nextIntent(main));
		return (SearchActivity) next;
	}
}
