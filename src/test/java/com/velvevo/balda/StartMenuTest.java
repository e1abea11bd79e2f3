/*
 * Exercises the start menu: the ViewAnimator pages reached through the help buttons, the guarded
 * new-game flow and the buttons that open other activities. Page 0 is the main menu, page 1 is
 * help, and pages 2 and 3 are credits and rules under help. Clicks and key presses go through the
 * real views, and AppHost waits for and returns each activity they start.
 */
package com.velvevo.balda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {

	@Test
	public void helpPagesAndBackWalkUpOneLevel() {
		Activity menu = AppHost.startMenu();
		ViewAnimator pages = (ViewAnimator) menu.findViewById(R.id.ViewAnimator01);
		menu.findViewById(R.id.Help).performClick();
		assertEquals(1, pages.getDisplayedChild());
		menu.findViewById(R.id.Credits).performClick();
		assertEquals(2, pages.getDisplayedChild());
		String credits = ((TextView) menu.findViewById(R.id.TextView01)).getText().toString();
		// The credits text must carry the version string "1.0 build 1".
		assertTrue(credits, credits.contains("1.0 build 1"));
		menu.findViewById(R.id.Back2).performClick();
		assertEquals(1, pages.getDisplayedChild());
		menu.findViewById(R.id.Rules).performClick();
		assertEquals(3, pages.getDisplayedChild());
		assertTrue(((TextView) menu.findViewById(R.id.TextView02)).getText().length() > 100);
		// From the rules page, back returns to help (page 1) rather than to the main menu.
		AppHost.pressKey(menu, KeyEvent.KEYCODE_BACK);
		assertEquals(1, pages.getDisplayedChild());
		menu.findViewById(R.id.Back).performClick();
		assertEquals(0, pages.getDisplayedChild());
		menu.findViewById(R.id.Help).performClick();
		AppHost.pressKey(menu, KeyEvent.KEYCODE_BACK);
		// From help, back returns to page 0 and leaves the activity running; only a back press on
		// page 0 finishes it.
		assertEquals(0, pages.getDisplayedChild());
		assertFalse(menu.isFinishing());
		AppHost.pressKey(menu, KeyEvent.KEYCODE_BACK);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void newGameAsksOnceAGameWasStartedAndResumeIsEnabled() {
		Activity menu = AppHost.startMenu();
		// Resume stays disabled until a game has been started.
		assertFalse(menu.findViewById(R.id.Resume).isEnabled());
		menu.findViewById(R.id.NewGame).performClick();
		Activity game = AppHost.next(menu);
		// The first new game starts without asking, and the intent carries newGame=true.
		assertTrue(game.getIntent().getBooleanExtra("newGame", false));
		game.finish();
		// Letting the main looper run after the game finishes allows the menu to refresh its
		// Resume button.
		AppHost.idle();
		assertTrue(menu.findViewById(R.id.Resume).isEnabled());

		menu.findViewById(R.id.NewGame).performClick();
		// Once a game exists, New game first shows a confirmation dialog, and only its positive
		// button starts Balda.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.next(menu) instanceof Balda);
	}

	@Test
	public void buttonsOpenSettingsRecordsAndExit() {
		Activity menu = AppHost.startMenu();
		menu.findViewById(R.id.Settings).performClick();
		assertTrue(AppHost.next(menu) instanceof Settings);
		menu.findViewById(R.id.Records).performClick();
		assertTrue(AppHost.next(menu) instanceof TableOfRecords);
		menu.findViewById(R.id.Exit).performClick();
		// Exit finishes the menu itself.
		assertTrue(menu.isFinishing());
	}
}
