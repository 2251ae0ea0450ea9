/*
 * Checks Main's start screen: the main items are split into pages of PAGE_SIZE grids inside a
 * ScrollLayout, with one indicator dot per page. The first test reads every grid cell back against
 * CommonData.mMainItem, swipes between the pages while watching the dots, then taps an item on
 * page two and checks the MainItem intent. The second test clears the current user and checks that
 * a tap sends the user to user selection.
 */
package com.zenretra.physicalreport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretra.data.CommonData;
import com.zenretra.util.ScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void groupsStandInPagesThatASwipeTurnsAndATapOpens() {
		Main main = Screens.startFresh();
		assertEquals("体检报告", Screens.text(main, R.id.tv_main_title_bar));

		ScrollLayout scr = (ScrollLayout) main.findViewById(R.id.scr);
		// A ceiling division: two pages means the item count lies between PAGE_SIZE + 1 and 2 ×
		// PAGE_SIZE.
		int pages = (CommonData.mMainItem.length + main.PAGE_SIZE - 1) / main.PAGE_SIZE;
		assertEquals(2, pages);
		assertEquals(pages, scr.getChildCount());
		List<String> names = new ArrayList<String>();
		for (int p = 0; p < pages; p++) {
			GridView grid = (GridView) scr.getChildAt(p);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				View item = grid.getAdapter().getView(i, null, grid);
				names.add(((TextView) item.findViewById(R.id.tv_itemName)).getText().toString());
			}
		}
		assertEquals(java.util.Arrays.asList(CommonData.mMainItem), names);
		assertIndicators(main, pages, 0);

		// A right-to-left drag across 60% of the width turns to the next page; the reverse drag
		// below turns back.
		Screens.drag(scr, scr.getWidth() * 0.8f, 50, scr.getWidth() * 0.2f, 50);
		assertEquals(1, scr.getCurScreen());
		assertIndicators(main, pages, 1);
		Screens.drag(scr, scr.getWidth() * 0.2f, 50, scr.getWidth() * 0.8f, 50);
		assertEquals(0, scr.getCurScreen());
		assertIndicators(main, pages, 0);

		Screens.drag(scr, scr.getWidth() * 0.8f, 50, scr.getWidth() * 0.2f, 50);
		GridView second = (GridView) scr.getChildAt(1);
		// Item 1 of the second page is item PAGE_SIZE + 1 overall, which is the mainId passed on.
		second.performItemClick(second.getAdapter().getView(1, null, second), 1, 1);
		Intent intent = Screens.nextIntent(main);
		assertEquals(MainItem.class.getName(), intent.getComponent().getClassName());
		assertEquals(main.PAGE_SIZE + 1, intent.getIntExtra("mainId", -1));
	}

	@Test
	public void aTapWithNoCurrentUserAsksForOne() {
		Main main = Screens.startFresh();
		// Clearing the "user" preferences leaves no current user.
		main.getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
		GridView grid = (GridView) ((ScrollLayout) main.findViewById(R.id.scr)).getChildAt(0);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals("请设置个人信息！", ShadowToast.getTextOfLatestToast());
		assertEquals(UserSelect.class.getName(), Screens.nextIntent(main).getComponent().getClassName());
	}

	private static void assertIndicators(Main main, int pages, int current) {
		LinearLayout bottom = (LinearLayout) main.findViewById(R.id.layout_scr_bottom);
		assertEquals(pages, bottom.getChildCount());
		for (int i = 0; i < pages; i++) {
			// The current page's dot uses ic_focus and every other dot uses ic_focus_select.
			int expected = i == current ? R.drawable.ic_focus : R.drawable.ic_focus_select;
			assertEquals(expected, shadowOf(bottom.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}
}
