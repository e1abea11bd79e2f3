/*
 * Drives the splash activity through AppHost and checks its three ways out. It moves on to the
 * start menu by itself after a delay, moves on at once on a tap or the menu key, and closes
 * without starting anything on back.
 */
package com.velvevo.balda;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void opensStartMenuAfterItsTime() {
		Activity splash = AppHost.launch();
		assertTrue(splash instanceof Splash);
		// The notification shade takes the focus and gives it back.
		splash.onWindowFocusChanged(false);
		splash.onWindowFocusChanged(true);
		long start = System.currentTimeMillis();
		Activity menu = AppHost.next(splash);
		// AppHost.next only returns after the splash hands over, which must take more than four
		// seconds.
		assertTrue(System.currentTimeMillis() - start > 4000);
		assertTrue(menu instanceof StartMenu);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void tapOrMenuKeyOpensStartMenu() {
		Activity splash = AppHost.launch();
		// A tap anywhere on the root layout skips the wait.
		splash.findViewById(R.id.RelativeLayout01).performClick();
		assertTrue(AppHost.next(splash) instanceof StartMenu);

		Activity splash2 = AppHost.launch();
		splash2.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(AppHost.next(splash2) instanceof StartMenu);
	}

	@Test
	public void backExits() {
		Activity splash = AppHost.launch();
		AppHost.pressKey(splash, KeyEvent.KEYCODE_BACK);
		assertTrue(splash.isFinishing());
		// Back finishes the splash without starting the start menu.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
