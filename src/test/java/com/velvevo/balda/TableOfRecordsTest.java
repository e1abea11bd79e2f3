/*
 * Checks the records screen against rows written straight through DBAdapter before the activity is
 * opened from the start menu. The database is opened, filled and closed first, so the list has two
 * rows when the screen starts. The test then checks the order of the rows, that they are still
 * there after leaving the app and coming back, and that confirmed clearing empties the list and
 * disables its button.
 */
package com.velvevo.balda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.ListView;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TableOfRecordsTest {

	@Test
	public void listsRecordsBestFirstAndClearEmptiesIt() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// Ann scores lower and Bob higher in the first number, with the second numbers reversed;
		// this lets the expected order show which column decides it.
		db.insertItem("Ann", 30, 20, new Date());
		db.insertItem("Bob", 40, 10, new Date());
		db.close();

		Activity menu = AppHost.startMenu();
		menu.findViewById(R.id.Records).performClick();
		Activity records = AppHost.next(menu);
		ListView list = (ListView) records.findViewById(R.id.RecordsList);
		assertEquals(2, list.getAdapter().getCount());
		Cursor best = (Cursor) list.getAdapter().getItem(0);
		assertEquals("Bob", best.getString(best.getColumnIndex("name")));
		String shown = AppHost.texts(list);
		// The item views show the name, then the two numbers, in that order.
		assertTrue(shown, shown.startsWith("Bob\n40\n10\n"));
		AppHost.homeAndBack();
		// Going to the home screen and back must re-query the list and still find both rows.
		assertEquals("the list is read again on return", 2,
				((ListView) records.findViewById(R.id.RecordsList)).getAdapter().getCount());

		records.findViewById(R.id.ClearRecords).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idle lets the cleared cursor reach the list before its count is read.
		AppHost.idle();
		assertEquals(0, ((ListView) records.findViewById(R.id.RecordsList)).getAdapter().getCount());
		// With nothing left to clear, the clear button is disabled.
		assertFalse(records.findViewById(R.id.ClearRecords).isEnabled());
		AppHost.homeAndBack();

		records.findViewById(R.id.Back).performClick();
		assertTrue(records.isFinishing());
	}
}
