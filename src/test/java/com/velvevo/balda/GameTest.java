/*
 * Drives whole games through the real activities under Robolectric. open() goes from the start
 * menu to the Balda activity, then helpers tap cells, pick letters in ChooseAlphaActivity, drag
 * word paths, and read back the field, labels and ok-button image. Before each test the dictionary
 * file is written and the preferences point at it, and saved games travel through shared
 * preferences. The phone's reply arrives later than the tap, so helpers run the main looper until
 * the player's turn returns.
 */
package com.velvevo.balda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDrawable;

/**
 * The game's jobs, run from the start menu with a small dictionary of the test's own: the start
 * word is melon, the player can make lea, the phone answers one.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Set by open() and reassigned by tests that leave and reopen the game, so helpers act on the
	 * current screens.
	 */
	private Activity menu;
	private Balda game;
	private AlphaFieldView afv;

	/**
	 * The number after each word is its level. With 0, the phone may use the word at the default
	 * setting.
	 */
	@Before
	public void useTestDictionary() throws Exception {
		setDictionary("melon 0", "lea 0", "one 0");
	}

	private static void setDictionary(String... lines) throws Exception {
		setLanguageDictionary("en-US", lines);
	}

	/**
	 * Selects the custom word list and points it at a freshly written file for that language.
	 * commit() writes at once, so the game reads the new values when it starts.
	 */
	private static void setLanguageDictionary(String language, String... lines) throws Exception {
		SettingsTest.prefs().edit().putString(Balda.WORDSLIST_PREF, "cust")
				.putString(Balda.CUSTDICTPATH_PREF, SolverTest.writeDic(language, lines).getPath())
				.commit();
	}

	/**
	 * The button makes the menu ask for the game activity, which AppHost.next starts. Waiting for
	 * the player's turn keeps tests from acting during setup.
	 */
	private void open(int button) {
		menu = AppHost.startMenu();
		menu.findViewById(button).performClick();
		game = (Balda) AppHost.next(menu);
		afv = (AlphaFieldView) game.findViewById(R.id.AlphaFieldView01);
		waitForPlayer();
	}

	private void waitForPlayer() {
		// Both must hold: the ok button is enabled and the field is not thinking. AppHost.waitFor
		// gives up after 20 seconds.
		AppHost.waitFor(() -> game.okButton.isEnabled()
				&& afv.getStatus() != AlphaFieldView.Status.THINKING);
	}

	private void touch(int action, int x, int y) {
		// A cell is a fifth of the width. With a 500-pixel view, cell (1, 3) is touched at (150,
		// 350).
		float cell = afv.getWidth() / 5f;
		afv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (x + 0.5f) * cell, (y + 0.5f) * cell, 0));
	}

	/** Taps the cell, picks the letter in the alphabet and hands it back to the game. */
	private void placeLetter(int x, int y, char letter) {
		// A tap without moving makes the game ask for ChooseAlphaActivity, which the test then
		// starts itself.
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		ChooseAlphaActivity choose = (ChooseAlphaActivity) AppHost.next(game);
		ChooseAlphaTest.touchLetter(choose, letter);
		assertTrue(choose.isFinishing());
		// Hands the chosen letter back as the game's activity result.
		AppHost.returnResult(choose, game);
	}

	/** Drags through the cells, given as x, y pairs. */
	private void drag(int... xy) {
		// The first pair is pressed, the middle pairs are moved through, and the last pair is
		// released on. For example, drag(2, 2, 1, 2, 1, 3) sends DOWN, MOVE, MOVE, then UP at (1,
		// 3). At least one pair is needed.
		touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		}
		touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
	}

	private int okImage() {
		// The button's look is told by the resource its drawable came from: skip, yes, no, dict or
		// new_game in these tests.
		return ShadowDrawable.class.cast(shadowOf(game.okButton.getDrawable())).getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private char cell(int x, int y) {
		// The field is 25 characters row by row, so (1, 3) is index 16.
		return afv.getField()[y * 5 + x];
	}

	private static AlertDialog dialog() {
		// Idling first lets posted dialogs appear before the latest one is taken.
		AppHost.idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		AppHost.idle();
	}

	/** The player makes lea through a new A below the E. */
	private void playLea() {
		// The middle row is M E L O N at x 0 to 4, so L (2, 2), E (1, 2) and the new A (1, 3)
		// spell lea.
		placeLetter(1, 3, 'A');
		drag(2, 2, 1, 2, 1, 3);
		assertEquals(R.drawable.yes, okImage());
		game.okButton.performClick();
		waitForPlayer();
	}

	@Test
	public void newGameFillsMiddleRowWithStartWord() throws Exception {
		open(R.id.NewGame);
		// Characters 10 to 14 are row 2, the middle row.
		assertEquals("MELON", new String(afv.getField(), 10, 5));
		assertEquals(R.drawable.skip, okImage());
		assertTrue(afv.isEnabled());
	}

	@Test
	public void shippedDictionariesAreCopiedAndStartTheGame() throws Exception {
		// A shipped list replaces the test file; it is copied into the app's files before play.
		SettingsTest.prefs().edit().putString(Balda.WORDSLIST_PREF, "rus").commit();
		open(R.id.NewGame);
		assertTrue(new File(game.getFilesDir(), "rus.dic").exists());
		String start = new String(afv.getField(), 10, 5);
		assertTrue(start, start.matches("[А-ЯЁ]{5}"));
		// Leaving through the menu button keeps the game, so starting another brings up a dialog
		// whose positive button lets it begin.
		game.findViewById(R.id.Menu).performClick();
		AppHost.idle();

		SettingsTest.prefs().edit().putString(Balda.WORDSLIST_PREF, "eng").commit();
		menu.findViewById(R.id.NewGame).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		game = (Balda) AppHost.next(menu);
		afv = (AlphaFieldView) game.findViewById(R.id.AlphaFieldView01);
		waitForPlayer();
		start = new String(afv.getField(), 10, 5);
		assertTrue(start, start.matches("[A-Z]{5}"));
	}

	@Test
	public void russianWordMeaningUsesDictQueryInCp1251() throws Exception {
		// A Russian-language list, so the meaning lookup encodes the word in cp1251.
		setLanguageDictionary("ru-RU", "комар 0");
		open(R.id.NewGame);
		// Only DOWN is sent: holding the press makes a long press, which opens the warning dialog.
		touch(MotionEvent.ACTION_DOWN, 2, 2);
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		press(AlertDialog.BUTTON_POSITIVE);
		// The expected URL is the dictionary query followed by the percent-encoded word.
		assertEquals(game.getString(R.string.dict_query) + "%EA%EE%EC%E0%F0",
				shadowOf(game).getNextStartedActivity().getData().toString());
	}

	@Test
	public void unreadableDictionaryGivesErrorDialog() throws Exception {
		// A path with no file behind it, while the custom list chosen in the @Before step stays
		// selected.
		SettingsTest.prefs().edit().putString(Balda.CUSTDICTPATH_PREF, "/no/such.dic").commit();
		menu = AppHost.startMenu();
		menu.findViewById(R.id.NewGame).performClick();
		game = (Balda) AppHost.next(menu);
		AlertDialog error = dialog();
		assertEquals(game.getString(R.string.dict_error_text),
				shadowOf(error).getMessage().toString());
		// The neutral button of the error dialog ends the game activity.
		press(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(game.isFinishing());
	}

	@Test
	public void playerMoveScoresAndPhoneReplies() throws Exception {
		open(R.id.NewGame);
		playLea();
		assertEquals('A', cell(1, 3));
		assertEquals("lea", text(R.id.PlayerWord));
		// Both three-letter words here score 3.
		assertEquals("3", text(R.id.PlayerScore));
		assertEquals("one", text(R.id.AndroidWord));
		assertEquals("3", text(R.id.AndroidScore));
		// one reads O (3, 2), N (4, 2), then a new E above or below N.
		assertTrue(cell(4, 1) == 'E' || cell(4, 3) == 'E');
		ListView list = (ListView) game.findViewById(R.id.WordsList);
		// Each list row holds one round: the phone's word first, the player's second.
		PairOfStrings pair = (PairOfStrings) list.getAdapter().getItem(0);
		assertEquals("one", pair.first);
		assertEquals("lea", pair.second);

		// A tap within three seconds drops the phone's arrows before their timer does.
		List<Throwable> failures = new ArrayList<>();
		// Exceptions thrown on other threads during the wait are collected, not lost; the old
		// handler is put back in finally.
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
		try {
			placeLetter(0, 1, 'L');
			// Sleeps past three seconds, so the arrows' timer has had its chance to fire.
			Thread.sleep(3500);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		assertTrue(failures.toString(), failures.isEmpty());
	}

	@Test
	public void focusLostWhileThePhoneThinksKeepsTheGame() throws Exception {
		open(R.id.NewGame);
		placeLetter(1, 3, 'A');
		drag(2, 2, 1, 2, 1, 3);
		game.okButton.performClick();
		// Focus is lost right after the move, before the phone's answer is awaited.
		game.onWindowFocusChanged(false);
		waitForPlayer();
		assertEquals("one", text(R.id.AndroidWord));
	}

	@Test
	public void checkWordTurnsOkToYesDictOrNo() throws Exception {
		open(R.id.NewGame);
		placeLetter(1, 3, 'A');
		// ae, from the new A up to E, is not in the dictionary.
		drag(1, 3, 1, 2);
		assertEquals("unknown word", R.drawable.no, okImage());
		// Sets the static flag directly, without going through the preference.
		Balda.enableUserDict = true;
		drag(1, 3, 1, 2);
		assertEquals("unknown word, user dictionary on", R.drawable.dict, okImage());
		drag(2, 2, 1, 2, 1, 3);
		assertEquals(R.drawable.yes, okImage());
		// le uses no new letter, and the button falls back to skip.
		drag(2, 2, 1, 2);
		assertEquals("without the new letter", R.drawable.skip, okImage());
	}

	@Test
	public void cancelDropsSelectionAndPendingLetter() throws Exception {
		open(R.id.NewGame);
		placeLetter(1, 3, 'A');
		drag(1, 3, 1, 2);
		assertEquals(R.drawable.no, okImage());
		// While the button shows no, ok cancels instead of submitting.
		game.okButton.performClick();
		assertEquals(R.drawable.skip, okImage());
		// -1 marks no pending letter, as in Coords.
		assertEquals(-1, afv.getNewAlphaCoords().x);
		assertEquals(0, afv.getSelectedCells().size());
		assertEquals(' ', cell(1, 3));
	}

	@Test
	public void skippingOnBothSidesAsksToEndTheGame() throws Exception {
		// Only the start word exists, so neither side can find a word.
		setDictionary("melon 0");
		open(R.id.NewGame);
		assertEquals(R.drawable.skip, okImage());
		game.okButton.performClick();
		// The skip is confirmed in a dialog.
		press(AlertDialog.BUTTON_POSITIVE);
		waitForPlayer();
		// A dash between spaces marks a skipped turn.
		assertEquals(" — ", text(R.id.PlayerWord));
		assertEquals("the phone skips too", " — ", text(R.id.AndroidWord));
		assertEquals(game.getString(R.string.dialog_ask_for_game_over_text),
				shadowOf(dialog()).getMessage().toString());
		// Agreeing to end with no words played gives a draw; the field is locked and ok turns into
		// new game.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(game.getString(R.string.dead_match), shadowOf(dialog()).getMessage().toString());
		assertFalse(afv.isEnabled());
		assertEquals(R.drawable.new_game, okImage());
	}

	@Test
	public void phoneSkipsWhenItFindsNoWord() throws Exception {
		// one is at level 2, above the default, so the phone has no word it may use.
		setDictionary("melon 0", "lea 0", "one 2");
		open(R.id.NewGame);
		playLea();
		assertEquals("one is above the easy level", " — ", text(R.id.AndroidWord));
		assertEquals("0", text(R.id.AndroidScore));
	}

	@Test
	public void levelSettingLetsPhonePlayRarerWords() throws Exception {
		setDictionary("melon 0", "lea 0", "one 2");
		SettingsTest.prefs().edit().putString(Balda.LEVEL_PREF, "2").commit();
		open(R.id.NewGame);
		playLea();
		assertEquals("one", text(R.id.AndroidWord));
	}

	@Test
	public void addWordGoesToDictionaryAndUserFile() throws Exception {
		// With user words on, an unknown word offers to be added.
		SettingsTest.prefs().edit().putBoolean(Balda.ENABLE_USER_DICT, true).commit();
		open(R.id.NewGame);
		placeLetter(1, 3, 'A');
		drag(1, 3, 1, 2);
		assertEquals(R.drawable.dict, okImage());
		game.okButton.performClick();
		// Accepting plays ae as the player's word and keeps the new A.
		press(AlertDialog.BUTTON_POSITIVE);
		waitForPlayer();
		assertEquals("ae", text(R.id.PlayerWord));
		assertEquals('A', cell(1, 3));
		// The user dictionary file is named by the language tag under Balda.dictDir, and the word
		// is written with level 0.
		File userDict = new File(Balda.dictDir + "en-US");
		assertEquals("ae 0", Files.readAllLines(userDict.toPath()).get(0));

		game.findViewById(R.id.Menu).performClick();
		AppHost.idle();
		// Leaving through the menu drops the loaded dictionary, and the reload on resume includes
		// the user file.
		assertFalse(new Solver().isDictionaryLoaded());
		open(R.id.Resume);
		assertTrue("the user dictionary is read on the next load", new Solver().isInDict("ae"));
	}

	@Test
	public void wordMeaningWarnsOnceThenOpensBrowser() throws Exception {
		SettingsTest.prefs().edit().putBoolean(Balda.ENABLE_USER_DICT, true).commit();
		open(R.id.NewGame);
		// Long press on the middle row
		touch(MotionEvent.ACTION_DOWN, 2, 2);
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog warning = dialog();
		((CheckBox) warning.findViewById(R.id.CheckBox01)).setChecked(true);
		press(AlertDialog.BUTTON_POSITIVE);
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The URL ends in the percent-encoded word.
		assertEquals(game.getString(R.string.google_query) + "%6D%65%6C%6F%6E",
				browser.getData().toString());
		// Ends the long press.
		touch(MotionEvent.ACTION_UP, 2, 2);

		// From the add-word dialog, now without the warning
		placeLetter(1, 3, 'A');
		drag(1, 3, 1, 2);
		game.okButton.performClick();
		// The neutral button of the add-word dialog looks up the unknown word.
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(game.getString(R.string.google_query) + "%61%65",
				shadowOf(game).getNextStartedActivity().getData().toString());
	}

	@Test
	public void wordsListSlidesInAndOutAndOpensMeaning() throws Exception {
		open(R.id.NewGame);
		playLea();
		CheckBox listButton = (CheckBox) game.findViewById(R.id.ShowListButton);
		ViewAnimator animator = (ViewAnimator) game.findViewById(R.id.ViewAnimator01);
		// The checkbox shows child 1 of the animator; a second click brings back child 0.
		listButton.performClick();
		assertEquals(1, animator.getDisplayedChild());
		ListView list = (ListView) game.findViewById(R.id.WordsList);
		View row = list.getAdapter().getView(0, null, list);
		((Button) row.findViewById(R.id.secondWord)).performClick();
		AppHost.idle();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		listButton.performClick();
		assertEquals(0, animator.getDisplayedChild());
	}

	@Test
	public void menuButtonSavesAndResumeRestoresTheGame() throws Exception {
		open(R.id.NewGame);
		playLea();
		// Leaves a pending letter on the field, so the save has to keep it.
		placeLetter(0, 1, 'L');
		String field = new String(afv.getField());
		game.findViewById(R.id.Menu).performClick();
		assertTrue(game.isFinishing());
		AppHost.idle();
		// The menu button drops the loaded dictionary.
		assertFalse(new Solver().isDictionaryLoaded());

		open(R.id.Resume);
		assertEquals(field, new String(afv.getField()));
		// The pending L comes back at (0, 1).
		assertEquals(0, afv.getNewAlphaCoords().x);
		assertEquals(1, afv.getNewAlphaCoords().y);
		assertEquals("3", text(R.id.PlayerScore));
		assertEquals("3", text(R.id.AndroidScore));
		assertEquals("one", text(R.id.AndroidWord));
		assertEquals(1, ((ListView) game.findViewById(R.id.WordsList)).getAdapter().getCount());
		// With a pending letter and no selection, the button offers skip.
		assertEquals(R.drawable.skip, okImage());
		assertTrue("the dictionary is read again", new Solver().isInDict("lea"));
	}

	@Test
	public void menuKeyLeavesTheGame() throws Exception {
		open(R.id.NewGame);
		// The menu key is delivered directly to onKeyDown.
		game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(game.isFinishing());
	}

	@Test
	public void fullBoardEndsGameAndWinnerEntersRecord() throws Exception {
		// A saved game with one free cell left, which the player's lea fills.
		String field = "MMMMMMMMMMMELONM MMMMMMMM";
		// Index 16, cell (1, 3), is the only space, and the middle row still reads MELON, so the
		// same lea fills the board. Scores of 20 to 5, plus lea's 3, leave the player ahead.
		savedGame().edit().putString("alphaFieldView.field", field)
				.putString("alphaFieldView.firstMoveWord", "melon")
				.putInt("playerScore", 20).putInt("androidScore", 5)
				.putString("dict", "cust")
				.putString("customDict", SettingsTest.prefs().getString(Balda.CUSTDICTPATH_PREF, ""))
				.putInt("buttonStatus", 1).commit();
		// The default user name fills the name dialog.
		SettingsTest.prefs().edit().putBoolean("firstStart", false).putString(Balda.DEFAULT_USER_NAME_PREF, "Ann")
				.commit();
		open(R.id.Resume);
		placeLetter(1, 3, 'A');
		drag(2, 2, 1, 2, 1, 3);
		game.okButton.performClick();
		waitForPlayer();
		assertEquals("no free cell, no word: the phone skips", " — ", text(R.id.AndroidWord));
		assertEquals(game.getString(R.string.player_wins), shadowOf(dialog()).getMessage().toString());
		// Accepting the win asks for a name, prefilled with Ann.
		press(AlertDialog.BUTTON_POSITIVE);
		AlertDialog name = dialog();
		TextView edit = (TextView) name.findViewById(R.id.EditText01);
		assertEquals("Ann", edit.getText().toString());
		edit.setText("Bob");
		// The typed name becomes the new default, and the records screen opens showing it.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Bob", SettingsTest.prefs().getString(Balda.DEFAULT_USER_NAME_PREF, ""));
		Activity records = AppHost.next(game);
		assertTrue(records instanceof TableOfRecords);
		assertTrue(AppHost.texts(records.getWindow().getDecorView()).contains("Bob"));
	}

	private SharedPreferences savedGame() {
		// The file in which the game keeps its saved state.
		return RuntimeEnvironment.getApplication().getSharedPreferences("APP_STATE_PREF",
				Context.MODE_PRIVATE);
	}

	@Test
	public void phoneMovesFirstWithThatSetting() throws Exception {
		// The phone moves first; with only melon, lea and one to choose from, it plays one or lea.
		SettingsTest.prefs().edit().putString(Balda.WHOFIRST_PREF, "android").commit();
		open(R.id.NewGame);
		String word = text(R.id.AndroidWord);
		assertTrue(word, word.equals("one") || word.equals("lea"));
		// Its word is not listed until the player answers.
		assertEquals("the pair waits for the player's move", 0,
				((ListView) game.findViewById(R.id.WordsList)).getAdapter().getCount());
	}

	@Test
	public void soundPlaysOnlyWhenEnabled() throws Exception {
		open(R.id.NewGame);
		// On a fresh game, ok is skip, which plays the click; the skip dialog is then refused.
		game.okButton.performClick();
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.click));
		press(AlertDialog.BUTTON_NEGATIVE);
		game.findViewById(R.id.Menu).performClick();
		AppHost.idle();

		// Sound off in the settings
		menu.findViewById(R.id.Settings).performClick();
		Activity settings = AppHost.next(menu);
		// Sound is on by default, as the first click shows, so one tap turns it off.
		SettingsTest.clickPreference(settings, Balda.ENABLE_SOUND_PREF);
		SettingsTest.clickPreference(settings, "back");
		// Back finishes the settings screen, and its result goes to the menu.
		AppHost.returnResult(settings, menu);
		menu.findViewById(R.id.Resume).performClick();
		game = (Balda) AppHost.next(menu);
		waitForPlayer();
		// Forgets earlier plays, so only the next click counts.
		shadowOf(soundPool()).clearPlayed();
		game.okButton.performClick();
		assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.click));
	}

	private static android.media.SoundPool soundPool() throws Exception {
		// The pool is private in SoundManager and is read from the static Balda.mSoundManager.
		java.lang.reflect.Field f = SoundManager.class.getDeclaredField("mSoundPool");
		f.setAccessible(true);
		return (android.media.SoundPool) f.get(Balda.mSoundManager);
	}

	@Test
	public void lockScreenHoldsWakeLockWhileFocused() throws Exception {
		// With the lock-screen setting, the game's wlUser wake lock is held while the window has
		// focus.
		SettingsTest.prefs().edit().putBoolean(Balda.LOCKSCREEN_PREF, true).commit();
		open(R.id.NewGame);
		java.lang.reflect.Field f = Balda.class.getDeclaredField("wlUser");
		f.setAccessible(true);
		PowerManager.WakeLock lock = (PowerManager.WakeLock) f.get(game);
		assertTrue(lock.isHeld());
		game.onWindowFocusChanged(false);
		assertFalse(lock.isHeld());
	}
}
