/*
 * Robolectric tests of the body-measure flows. BMI and blood pressure go from the info screen to
 * input, wheel picker and result. The hepatitis B screen turns five marker toggles into a pattern
 * message. Each test reads values set by wheel drags and checks result texts. It also reads
 * BMIView fields by reflection. Each test ends by checking the single reading stored under the
 * user 体检报告.
 */
package com.zenretra.physicalreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.zenretra.database.CbbUserDataAdapter;
import com.zenretra.util.BMIView;
import com.zenretra.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BodyTest {

	@Before
	public void setUp() {
		Screens.startFresh();
	}

	@Test
	public void bmiFromHeightAndWeight() {
		BMIInfoActivity info = Screens.start(BMIInfoActivity.class, new Intent().putExtra("item", "BMI"));
		assertEquals(Screens.context().getString(R.string.bmi_info), Screens.text(info, R.id.tv_yuanli));
		info.onNextClick(null);
		BMIInputActivity input = (BMIInputActivity) Screens.next(info);
		input.onNextClick(null);
		assertEquals("请输入你的身高和体重!", ShadowToast.getTextOfLatestToast());
		// With no values, the next button only shows a toast and starts no screen.
		assertNull(Screens.nextIntent(input));

		input.onRlHeightClick(null);
		// With zero steps the wheel keeps its starting value, 170.
		assertEquals("170", pick(input, 0));
		assertEquals("170", Screens.text(input, R.id.tv_height));
		input.onRlWeightClick(null);
		assertEquals("65", pick(input, 5));
		assertEquals("65", Screens.text(input, R.id.tv_weight));

		input.onNextClick(null);
		BMIResultActivity result = (BMIResultActivity) Screens.next(input);
		// 65 / 1.70² = 22.49…, shown rounded as 22.5, which falls in the normal band; BMIView
		// holds the unrounded value.
		assertEquals("22.5", Screens.text(result, R.id.tv_bmi));
		assertEquals("你处于正常状态。", Screens.text(result, R.id.tv_detail));
		BMIView view = (BMIView) result.findViewById(R.id.bmiview);
		assertEquals(1, (int) ReflectionHelpers.getField(view, "drawID"));
		assertEquals(22.49f, (float) ReflectionHelpers.getField(view, "mBmiValue"), 0.01f);
		result.OnDetailClick(null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(Screens.context().getString(R.string.bmi_detail),
				((TextView) popup.getContentView().findViewById(R.id.tv_detail)).getText().toString());
		// The stored value keeps the entry order, height then weight.
		assertReading("体重指数", "170/65");
	}

	@Test
	public void bloodPressureTakesTheSamePath() {
		BMIInfoActivity info = Screens.start(BMIInfoActivity.class, new Intent().putExtra("item", "PR"));
		assertEquals(Screens.context().getString(R.string.bloodpressure_info), Screens.text(info, R.id.tv_yuanli));
		info.onNextClick(null);
		BMIInputActivity input = (BMIInputActivity) Screens.next(info);
		assertEquals("高压", Screens.text(input, R.id.tv_mark1));
		assertEquals("mmHg", Screens.text(input, R.id.tv_unit2));
		input.onNextClick(null);
		assertEquals("请输入你的血压!", ShadowToast.getTextOfLatestToast());

		input.onRlHeightClick(null);
		// The first row is labelled 高压 here, so it takes 150 and the second row takes 95. The
		// result shows 95/150, the stored reading keeps 150/95, and the detail names grade 1
		// (140–159/90–99).
		assertEquals("150", pick(input, 40));
		input.onRlWeightClick(null);
		assertEquals("95", pick(input, 25));
		input.onNextClick(null);
		BMIResultActivity result = (BMIResultActivity) Screens.next(input);
		assertEquals("95/150", Screens.text(result, R.id.tv_bmi));
		assertEquals("你的血压为1级高血压，根据WHO/ISH分类标准，140—159／90—99mmHg为1级高血压。",
				Screens.text(result, R.id.tv_detail));
		BMIView view = (BMIView) result.findViewById(R.id.bmiview);
		assertEquals(2, (int) ReflectionHelpers.getField(view, "drawID"));
		assertEquals(4, (int) ReflectionHelpers.getField(view, "pressID"));
		assertReading("血压", "150/95");
	}

	@Test
	public void hbvMarkersLookUpTheirPattern() {
		ItemInfoActivity info = Screens.start(ItemInfoActivity.class,
				new Intent().putExtra("name", "乙肝五项").putExtra("maintable", "general"));
		info.onNextClick(null);
		HBVActivity hbv = (HBVActivity) Screens.next(info);
		assertEquals("HBsAg-乙肝病毒表面抗原", Screens.text(hbv, R.id.tv_hbv1));
		// One click on im_neg1 makes it positive, and the two clicks on im_neg2 leave it negative.
		// Markers 1, 3 and 5 end positive, which is the +-+-+ pattern asserted below.
		for (int id : new int[] { R.id.im_neg1, R.id.im_neg3, R.id.im_neg5, R.id.im_neg2, R.id.im_neg2 }) {
			Screens.click(hbv, id);
		}
		assertEquals(R.drawable.hbv_positive, image(hbv, R.id.im_neg1));
		assertEquals(R.drawable.hbv_negative, image(hbv, R.id.im_neg2));

		Screens.click(hbv, R.id.btn_ok_hbv);
		assertEquals("大三阳：乙肝病毒感染，病毒复制活跃，传染性较强，请到专科就医。",
				shadowOf(Screens.dialog()).getMessage().toString());
		assertReading("+-+-+", "+-+-+");

		// On a 320x470 screen the detail link scrolls into view whole.
		View detail = hbv.findViewById(R.id.tv_hbv_detail);
		detail.requestRectangleOnScreen(new Rect(0, 0, detail.getWidth(), detail.getHeight()), true);
		Rect shown = new Rect();
		detail.getGlobalVisibleRect(shown);
		// Measuring at the laid-out width with unspecified height gives the text's full height,
		// which the visible rectangle must match.
		detail.measure(View.MeasureSpec.makeMeasureSpec(detail.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		assertEquals(detail.getMeasuredHeight(), shown.height());
		Screens.click(hbv, R.id.tv_hbv_detail);
		WebActivity web = (WebActivity) Screens.next(hbv);
		assertEquals(Screens.context().getString(R.string.hbv_info),
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
	}

	/** Opens the wheel of the row just tapped, turns it by steps and takes its value back. */
	private static String pick(Activity input, int steps) {
		ShadowActivity.IntentForResult forResult = shadowOf(input).getNextStartedActivityForResult();
		DataInputActivity wheels = (DataInputActivity) Screens.start(forResult.intent);
		WheelView wheel = (WheelView) wheels.findViewById(R.id.wv_data);
		int row = wheel.TEXT_SIZE * 2;
		// Going from y=(steps+1)·row to y=row moves the finger up by steps rows. WheelView turns
		// that into steps items forward, so 5 steps from 60 gives 65.
		Screens.drag(wheel, 10, (steps + 1) * row, 10, row);
		wheels.OnImgBackClick(null);
		// Passes the picker's result back as onActivityResult would, so the input screen's row
		// shows the value.
		shadowOf(input).receiveResult(forResult.intent, shadowOf(wheels).getResultCode(),
				shadowOf(wheels).getResultIntent());
		// The caller compares this picker text with the input screen's row, so both ends of the
		// hand-off are checked.
		return Screens.text(wheels, R.id.tv_data);
	}

	private static int image(Activity activity, int id) {
		// Robolectric records which resource a drawable was built from, so the marker state is
		// checked by drawable id.
		return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void assertReading(String subName, String value) {
		CbbUserDataAdapter db = new CbbUserDataAdapter(Screens.context());
		db.open();
		Cursor cur = db.fetchAllExamDataByUserName("体检报告");
		// Exactly one row shows the flow stored its reading once and kept no earlier ones.
		assertEquals(1, cur.getCount());
		cur.moveToFirst();
		assertEquals("general", cur.getString(cur.getColumnIndex("mainTable")));
		assertEquals(subName, cur.getString(cur.getColumnIndex("subName")));
		assertEquals(value, cur.getString(cur.getColumnIndex("value")));
		cur.close();
		db.close();
	}
}
