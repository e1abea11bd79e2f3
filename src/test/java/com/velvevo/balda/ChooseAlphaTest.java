/*
 * Checks that touching a letter in ChooseAlphaActivity finishes it with RESULT_OK and the letter
 * as the result intent's action. GameTest also reuses touchLetter to pick letters.
 */
package com.velvevo.balda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseAlphaTest {

	/** Touches the letter in the alphabet grid, as a finger would. */
	static void touchLetter(ChooseAlphaActivity activity, char letter) {
		ChooseAlphaView view = (ChooseAlphaView) activity.findViewById(R.id.ChooseAlphaView01);
		int i = new String(Balda.symbols).indexOf(letter);
		// This is the same grid as ChooseAlphaView: 33 letters give 6 columns, so Ж at index 7
		// sits in column 1, row 1.
		int columns = (int) Math.ceil(Math.sqrt(Balda.symbols.length));
		// The width is divided as an integer first, as the view does, so the centre falls in the
		// cell the view computes.
		float cell = view.getWidth() / columns;
		float x = (i % columns + 0.5f) * cell, y = (i / columns + 0.5f) * cell;
		// Both events are needed, because the view only selects on ACTION_UP.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void returnsTheLetterTouched() {
		// Sets the alphabet that touchLetter indexes before the activity starts.
		Balda.symbols = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ".toCharArray();
		Activity activity = AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
				ChooseAlphaActivity.class));
		touchLetter((ChooseAlphaActivity) activity, 'Ж');
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("Ж", shadowOf(activity).getResultIntent().getAction());
	}
}
