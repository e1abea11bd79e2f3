package com.velvevo.balda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	@Test
	public void newGamePutsStartWordInMiddleRow() {
		Activity menu = AppHost.start(new android.content.Intent(
				org.robolectric.RuntimeEnvironment.getApplication(), StartMenu.class));
		((Button) menu.findViewById(R.id.NewGame)).performClick();
		Balda game = (Balda) AppHost.next(menu);
		AlphaFieldView afv = (AlphaFieldView) game.findViewById(R.id.AlphaFieldView01);
		AppHost.waitFor(() -> afv.getFirstMoveWord() != null);
		String middle = new String(afv.getField(), 10, 5);
		assertEquals(afv.getFirstMoveWord().toUpperCase(), middle);
		System.out.println("start word " + middle);
		assertTrue(afv.isEnabled());
	}
}
