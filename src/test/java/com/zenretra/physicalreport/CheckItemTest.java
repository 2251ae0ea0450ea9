/*
 * Robolectric tests of the check-item flow. Main's paged grid opens a group; the group's category
 * grid leads through info, item list and value entry to a stored result. openGroup swipes Main's
 * ScrollLayout when the group is beyond the first page, then clicks its cell. tapCategory clicks a
 * cell inside a group and returns the intent it started. Other tests cover an item with both
 * limits zero, empty entry, the return and home buttons, and filtering by age and sex.
 */
package com.zenretra.physicalreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;

import com.zenretra.database.CbbUserDataAdapter;
import com.zenretra.util.Info;
import com.zenretra.util.ScrollLayout;
import com.zenretra.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckItemTest {

	private Main main;

	@Before
	public void setUp() {
		main = Screens.startFresh();
	}

	@Test
	public void aGroupListsItsCategoriesAndOpensThem() {
		MainItem general = (MainItem) openGroup(0);
		List<String> names = new ArrayList<String>();
		for (Info info : general.lstDate) {
			names.add(info.name);
			// 血常规 alone has an icon in category.db; the others keep gd_blood.
			assertEquals(info.name.equals("血常规"), info.bitmap != null);
			assertEquals(R.drawable.gd_blood, info.id);
		}
		assertEquals(Arrays.asList("体重指数", "血压", "血常规", "尿常规", "乙肝五项"), names);

		// Position 2, 血常规, goes to ItemInfoActivity with its name and main table. Positions 0 and
		// 1, 体重指数 and 血压, go to BMIInfoActivity instead.
		Intent info = tapCategory(general, 2);
		assertEquals(ItemInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("血常规", info.getStringExtra("name"));
		assertEquals("general", info.getStringExtra("maintable"));
		assertEquals(BMIInfoActivity.class.getName(), tapCategory(general, 0).getComponent().getClassName());
		assertEquals(BMIInfoActivity.class.getName(), tapCategory(general, 1).getComponent().getClassName());

		// tumour holds one category, which opens at once.
		MainItem tumour = (MainItem) openGroup(4);
		assertTrue(tumour.isFinishing());
		Intent direct = Screens.nextIntent(tumour);
		assertEquals(ItemInfoActivity.class.getName(), direct.getComponent().getClassName());
		assertEquals("肿瘤检测", direct.getStringExtra("name"));
	}

	@Test
	public void aValueEnteredOnTheWheelsGivesItsResultAndIsStored() {
		// tapCategoryActivity returns the group itself, so Screens.next gives the activity the tap
		// started.
		ItemInfoActivity info = (ItemInfoActivity) Screens.next(tapCategoryActivity(openGroup(0), 2));
		assertEquals("血常规", Screens.text(info, R.id.tv_head));
		assertTrue(Screens.text(info, R.id.tv_jianjie).startsWith("血常规检查血液"));
		assertEquals("约1分钟", Screens.text(info, R.id.tv_time));
		Screens.pauseAndResume(info);

		info.onNextClick(null);
		ItemSelectActivity select = (ItemSelectActivity) Screens.next(info);
		// The default user, born 2012, is a child: items for everyone and for children.
		assertEquals(Arrays.asList("白细胞计数", "血红蛋白", "血小板计数", "白细胞计数（儿童）"), Screens.rows(select, R.id.listview));

		Screens.clickRow(select, R.id.listview, 0);
		ItemInputActivity input = (ItemInputActivity) Screens.next(select);
		assertEquals("白细胞计数", Screens.text(input, R.id.tv_itemname));
		assertEquals("10^9/L", Screens.text(input, R.id.tv_unit));
		Screens.pauseAndResume(input);

		input.onRlValueClick(null);
		ShadowActivity.IntentForResult forResult = shadowOf(input).getNextStartedActivityForResult();
		DataInputActivity wheels = (DataInputActivity) Screens.start(forResult.intent);
		assertEquals("7", Screens.text(wheels, R.id.tv_data)); // (4 + 10) / 2
		Screens.pauseAndResume(wheels);
		WheelView integer = (WheelView) wheels.findViewById(R.id.wv_data);
		WheelView fraction = (WheelView) wheels.findViewById(R.id.wv_data2);
		int row = integer.TEXT_SIZE * 2;
		// Moving up two rows turns the integer wheel two items, from 7 to 9.
		Screens.drag(integer, 10, 5 * row, 10, 3 * row);
		assertEquals("9", Screens.text(wheels, R.id.tv_data));
		// The fraction wheel starts at 0, so 7 rows give .07. The next drag of 10 rows continues
		// from there to .17.
		Screens.drag(fraction, 10, 8 * row, 10, row);
		assertEquals(".07", Screens.text(wheels, R.id.tv_data2));
		Screens.drag(fraction, 10, 11 * row, 10, row);
		assertEquals(".17", Screens.text(wheels, R.id.tv_data2));
		wheels.OnImgBackClick(null);
		ShadowActivity done = shadowOf(wheels);
		// 0 is Activity.RESULT_CANCELED, yet the value still reaches the input screen through the
		// result intent.
		assertEquals(0, done.getResultCode());
		shadowOf(input).receiveResult(forResult.intent, done.getResultCode(), done.getResultIntent());
		assertEquals("9.17", Screens.text(input, R.id.tv_value));

		input.onNextClick(null);
		ItemResultActivity result = (ItemResultActivity) Screens.next(input);
		assertEquals("9.17", Screens.text(result, R.id.tv_value));
		// 9.17 lies within 4.0 ~ 10.0, so the detail opens with the normal text.
		assertTrue(Screens.text(result, R.id.tv_detail).startsWith("指标正常。"));
		assertEquals("4.0 ~ 10.0 (10^9/L)", Screens.text(result, R.id.tv_rangle));
		CbbUserDataAdapter db = new CbbUserDataAdapter(result);
		db.open();
		Cursor cur = db.fetchAllExamDataByUserName("体检报告");
		assertEquals(1, cur.getCount());
		cur.moveToFirst();
		assertEquals("general", cur.getString(cur.getColumnIndex("mainTable")));
		assertEquals("血常规", cur.getString(cur.getColumnIndex("categoryName")));
		assertEquals("白细胞计数", cur.getString(cur.getColumnIndex("subName")));
		assertEquals("9.17", cur.getString(cur.getColumnIndex("value")));
		cur.close();
		db.close();

		// Return to the list of items: the entry screens close, the list stays.
		result.OnReturnSelectClick(null);
		assertTrue(result.isFinishing());
		assertTrue(input.isFinishing());
		assertFalse(select.isFinishing());

		// An empty value says so and goes on with 0, below the range.
		Screens.clickRow(select, R.id.listview, 0);
		ItemInputActivity empty = (ItemInputActivity) Screens.next(select);
		empty.onNextClick(null);
		assertEquals("输入为空!", ShadowToast.getTextOfLatestToast());
		ItemResultActivity low = (ItemResultActivity) Screens.next(empty);
		assertEquals("0", Screens.text(low, R.id.tv_value));
		assertTrue(Screens.text(low, R.id.tv_detail).startsWith("白细胞偏低"));

		// Home: Main comes to the front and the whole flow closes.
		low.OnHomeClick(null);
		// Home starts Main and finishes every screen of the flow, from the info screen on, not
		// only the current one.
		assertEquals(Main.class.getName(), Screens.nextIntent(low).getComponent().getClassName());
		assertTrue(info.isFinishing());
		assertTrue(select.isFinishing());
		assertTrue(empty.isFinishing());
	}

	@Test
	public void anItemWithBothLimitsZeroTakesNegativeOrPositive() {
		Intent intent = new Intent().putExtra("name", "尿常规").putExtra("table", "general");
		ItemSelectActivity select = Screens.start(ItemSelectActivity.class, intent);
		// 尿蛋白 has both limits zero: its input hides the unit row, and the picker shows one wheel
		// of 阴性 (item 0) and 阳性 (item 1).
		assertEquals("尿蛋白", Screens.rows(select, R.id.listview).get(0));
		Screens.clickRow(select, R.id.listview, 0);
		ItemInputActivity input = (ItemInputActivity) Screens.next(select);
		assertFalse(Screens.shown(input.findViewById(R.id.ll_unit)));
		input.onRlValueClick(null);
		ShadowActivity.IntentForResult forResult = shadowOf(input).getNextStartedActivityForResult();
		DataInputActivity wheels = (DataInputActivity) Screens.start(forResult.intent);
		assertEquals("阴性", Screens.text(wheels, R.id.tv_data));
		assertFalse(Screens.shown(wheels.findViewById(R.id.wv_data2)));
		((WheelView) wheels.findViewById(R.id.wv_data)).setCurrentItem(1);
		assertEquals("阳性", Screens.text(wheels, R.id.tv_data));
		wheels.OnImgBackClick(null);
		// The result code is passed as 0, the code the picker leaves.
		shadowOf(input).receiveResult(forResult.intent, 0, shadowOf(wheels).getResultIntent());
		input.onNextClick(null);
		ItemResultActivity result = (ItemResultActivity) Screens.next(input);
		assertEquals("阳性，提示肾脏可能受损，请及时就医复查。", Screens.text(result, R.id.tv_detail));
		// With no numeric range, the result hides the range row.
		assertFalse(Screens.shown(result.findViewById(R.id.ll_rangle)));
	}

	@Test
	public void theItemListFollowsTheUsersAgeAndSex() {
		Intent intent = new Intent().putExtra("name", "血常规").putExtra("table", "general");
		// With birth year 1980, 红细胞计数 appears and the children's item drops out. With sex 2, the
		// men table's 前列腺检查 has no items.
		main.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putInt("birthYear", 1980).putInt("sex", 2).commit();
		assertEquals(Arrays.asList("白细胞计数", "红细胞计数", "血红蛋白", "血小板计数"),
				Screens.rows(Screens.start(ItemSelectActivity.class, intent), R.id.listview));
		ItemSelectActivity women = Screens.start(ItemSelectActivity.class,
				new Intent().putExtra("name", "前列腺检查").putExtra("table", "men"));
		assertEquals(Arrays.asList("您的年龄范围内无此分类！"), Screens.rows(women, R.id.listview));
		Screens.clickRow(women, R.id.listview, 0);
		// Tapping the placeholder row starts nothing.
		assertNull(Screens.nextIntent(women));
	}

	private Activity openGroup(int index) {
		ScrollLayout scr = (ScrollLayout) main.findViewById(R.id.scr);
		// A drag from 80% to 20% of the width is a leftward swipe past the slop, so ScrollLayout
		// moves forward one page.
		if (index >= main.PAGE_SIZE) {
			Screens.drag(scr, scr.getWidth() * 0.8f, 50, scr.getWidth() * 0.2f, 50);
		}
		// index / PAGE_SIZE picks the page's GridView and index % PAGE_SIZE the cell; with 4 per
		// page, index 5 is page 1, cell 1.
		GridView grid = (GridView) scr.getChildAt(index / main.PAGE_SIZE);
		int position = index % main.PAGE_SIZE;
		// performItemClick with a freshly built cell view fires the grid's item listener the way a
		// tap would.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return Screens.next(main);
	}

	private static Activity tapCategoryActivity(Activity group, int position) {
		// Only the first page of the group's ScrollLayout is used, so the position must lie on
		// that page.
		GridView grid = (GridView) ((ScrollLayout) group.findViewById(R.id.scr)).getChildAt(0);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return group;
	}

	private static Intent tapCategory(Activity group, int position) {
		Intent intent = Screens.nextIntent(tapCategoryActivity(group, position));
		// The test fails here when the tap started no activity.
		assertNotNull(intent);
		return intent;
	}
}
