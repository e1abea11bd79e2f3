/*
 * Runs the Settings activity from the start menu and checks what each preference writes and what
 * result goes back to the menu. clickPreference and chooseInDialog tap list rows as a user would,
 * then idle the looper, so the dialogs and toasts they cause can be inspected right away. GameTest
 * reuses them, together with prefs().
 */
package com.velvevo.balda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Taps the preference with that key in the settings list. */
	static void clickPreference(Activity settings, String key) {
		// Preferences are found by key, not by position, so the screen's order does not matter; a
		// missing key fails the test.
		ListView list = ((Settings) settings).getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); ++i) {
			if (key.equals(((android.preference.Preference) adapter.getItem(i)).getKey())) {
				// The row view is null; the click still reaches the list's item listener with the
				// position and id.
				list.performItemClick(null, i, adapter.getItemId(i));
				AppHost.idle();
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	/** Picks the entry in the list dialog that is open. */
	static void chooseInDialog(int position) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The position is passed as the id too, as array-backed dialog lists use the position for
		// the id.
		dialog.getListView().performItemClick(null, position, position);
		AppHost.idle();
	}

	static SharedPreferences prefs() {
		// These are the default preferences the app itself reads.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private Activity menu;

	/** Opens the settings from the start menu. */
	private Activity openSettings() {
		menu = AppHost.startMenu();
		menu.findViewById(R.id.Settings).performClick();
		return AppHost.next(menu);
	}

	@Test
	public void changedPreferenceReturnsResultAndMenuShowsToast() {
		Activity settings = openSettings();
		clickPreference(settings, Balda.LEVEL_PREF);
		// The third entry stores level "2".
		chooseInDialog(2);
		assertEquals("2", prefs().getString(Balda.LEVEL_PREF, ""));
		clickPreference(settings, "back");
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		// The result carries flags in an int extra named result; here only SHOW_MESSAGE is set.
		assertEquals(Settings.SHOW_MESSAGE, shadowOf(settings).getResultIntent().getIntExtra("result", 0));
		AppHost.returnResult(settings, menu);
		assertEquals(menu.getString(R.string.toast_settings_changed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void customDictionaryPickerListsDicFilesAndStoresPath() throws Exception {
		// Puts a .dic and a .txt file on external storage; the picker lists only the first.
		File storage = Environment.getExternalStorageDirectory();
		storage.mkdirs();
		File dic = new File(storage, "mine.dic");
		assertTrue(SolverTest.writeDic("en-US", "melon 0").renameTo(dic));
		new File(storage, "notes.txt").createNewFile();

		Activity settings = openSettings();
		clickPreference(settings, Balda.WORDSLIST_PREF);
		chooseInDialog(2); // cust
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView files = (ListView) shadowOf(picker).getView();
		assertEquals(1, files.getAdapter().getCount());
		// The row's text is the label the picker builds from the file.
		assertEquals("Test\nen-US\0\0\0", files.getAdapter().getItem(0));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals("cust", prefs().getString(Balda.WORDSLIST_PREF, ""));
		assertEquals(dic.getAbsolutePath(), prefs().getString(Balda.CUSTDICTPATH_PREF, ""));
		// Both flags are set, OR-ed into the one int.
		assertEquals(Settings.DICT_RELOAD | Settings.SHOW_MESSAGE,
				shadowOf(settings).getResultIntent().getIntExtra("result", 0));
	}

	@Test
	public void customDictionaryWithoutDicFilesKeepsOldChoice() {
		Activity settings = openSettings();
		clickPreference(settings, Balda.WORDSLIST_PREF);
		// With no .dic files, a toast shows and the list keeps its default, rus.
		chooseInDialog(2);
		assertEquals(settings.getString(R.string.settings_no_dict_on_sd), ShadowToast.getTextOfLatestToast());
		assertEquals("rus", prefs().getString(Balda.WORDSLIST_PREF, ""));
	}

	@Test
	public void deletesCheckedUserDictionaries() throws Exception {
		Activity settings = openSettings();
		// With no user dictionary directory, a toast appears instead of a dialog.
		clickPreference(settings, Balda.CLEAR_USER_DICT);
		assertEquals(settings.getString(R.string.settings_no_user_dict), ShadowToast.getTextOfLatestToast());

		// User dictionaries are files named by language tag under files/dic.
		File dir = new File(settings.getFilesDir(), "dic");
		dir.mkdirs();
		File ru = new File(dir, "ru-RU");
		File en = new File(dir, "en-US");
		ru.createNewFile();
		en.createNewFile();
		clickPreference(settings, Balda.CLEAR_USER_DICT);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) shadowOf(dialog).getView();
		// The ru-RU row is looked up, so either order of the two entries works.
		int position = list.getAdapter().getItem(0).equals("ru-RU") ? 0 : 1;
		list.setItemChecked(position, true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		// Only the checked file is deleted.
		assertFalse(ru.exists());
		assertTrue(en.exists());
	}
}
