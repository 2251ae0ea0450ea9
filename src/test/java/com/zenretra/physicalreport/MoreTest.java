/*
 * Checks the entries of Main's "more" popup and the back key. The first test sends feedback (first
 * empty, then with text, checking the saved file), then opens share, help and about, and finally
 * asks to exit. The second checks that the back key asks before leaving instead of closing Main.
 * menu opens the popup and clicks an entry in it, and texts gathers every text under a view.
 */
package com.zenretra.physicalreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.feedback.UMFeedbackService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	private Main main;

	@Before
	public void setUp() {
		main = Screens.startFresh();
	}

	@Test
	public void theMoreMenuLeadsToEachEntry() throws Exception {
		// Where the feedback service keeps what the user sends, in the app's files directory.
		File kept = new File(main.getFilesDir(), UMFeedbackService.FILE_NAME);
		menu(R.id.ll_feedback);
		// Sending the empty form toasts and writes no file.
		Screens.confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(kept.exists());
		menu(R.id.ll_feedback);
		AlertDialog form = Screens.dialog();
		((EditText) shadowOf(form).getView()).setText("希望增加血脂项目");
		Screens.confirm(DialogInterface.BUTTON_POSITIVE);
		// The text is saved followed by a newline.
		assertEquals("希望增加血脂项目\n", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));

		menu(R.id.ll_share);
		Intent chooser = Screens.nextIntent(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the plain-text send intent as its extra.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("体检报告", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(main.getString(R.string.share), share.getStringExtra(Intent.EXTRA_TEXT));

		menu(R.id.ll_help);
		Help help = (Help) Screens.next(main);
		assertTrue(texts(help.getWindow().getDecorView()).contains(main.getString(R.string.help2)));

		menu(R.id.ll_about);
		About about = (About) Screens.next(main);
		assertEquals("Version:3.0", Screens.text(about, R.id.tv_about_version));

		menu(R.id.ll_exit);
		assertEquals("确定退出吗？", shadowOf(Screens.dialog()).getMessage().toString());
	}

	@Test
	public void theBackKeyAsksBeforeLeaving() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("确定退出吗？", shadowOf(Screens.dialog()).getMessage().toString());
		// Only the dialog's answer may close the screen, so Main is still running here.
		assertFalse(main.isFinishing()); // the answer decides
	}

	private void menu(int entry) {
		Screens.click(main, R.id.im_more);
		// The popup is found as the latest popup window shown, and the entry is clicked inside its
		// content.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(entry).performClick();
	}

	private static String texts(View view) {
		StringBuilder all = new StringBuilder();
		if (view instanceof TextView) {
			// Every TextView adds its text, empty or not, followed by a newline, so contains() can
			// match a whole help text.
			all.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
