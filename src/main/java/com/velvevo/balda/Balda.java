package com.velvevo.balda;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

/**
 * Class Balda implements UI and handles user's interaction with the game.
 */
public class Balda extends Activity {

	/**
	 * Enumeration of the possible statuses of OK button.
	 */
	enum ButtonStatus {
		OK, SKIP_MOVE, CANCEL, ADD_TO_DICT, NEW_GAME;

		/**
		 * Converts enumeration to int.
		 * 
		 * @return integer value of enumeration.
		 */
		public int toInteger() {
			// These numbers are stored under "buttonStatus" in the saved state, so they must stay
			// stable and toButtonStatus must mirror them.
			int i;
			switch (this) {
			case OK:
				i = 0;
				break;
			case SKIP_MOVE:
				i = 1;
				break;
			case CANCEL:
				i = 2;
				break;
			case ADD_TO_DICT:
				i = 3;
				break;
			case NEW_GAME:
				i = 4;
				break;
			default:
				i = 1;
			}
			return i;
		}
	};

	/**
	 * Converts integer to enumeration.
	 * 
	 * @param i
	 *            integer value.
	 * @return enumeration value.
	 */
	private ButtonStatus toButtonStatus(int i) {
		ButtonStatus s;
		// Inverse of toInteger. Any value outside 0 to 4 comes back as SKIP_MOVE.
		switch (i) {
		case 0:
			s = ButtonStatus.OK;
			break;
		case 1:
			s = ButtonStatus.SKIP_MOVE;
			break;
		case 2:
			s = ButtonStatus.CANCEL;
			break;
		case 3:
			s = ButtonStatus.ADD_TO_DICT;
			break;
		case 4:
			s = ButtonStatus.NEW_GAME;
			break;
		default:
			s = ButtonStatus.SKIP_MOVE;
		}
		return s;
	}

	private static final String APP_STATE_PREF = "APP_STATE_PREF";

	/**
	 * Text shown instead of a word when a move is skipped.
	 */
	private static String skipString = " — ";

	public static SoundManager mSoundManager = null;

	/**
	 * Request code for game settings activity.
	 */
	public static final int PREFERENCES_REQUEST_CODE = 0x0;

	/**
	 * Request code for choose alpha window dialog return.
	 */
	public static final int CHOOSE_ALPHA_REQ_CODE = 0x1;

	/**
	 * Preferences defining what dictionary use
	 */
	public static String WORDSLIST_PREF = "wordsList";

	/**
	 * Preferences defining game level
	 */
	public static String LEVEL_PREF = "level";

	/**
	 * Preferences defining who moves first
	 */
	public static String WHOFIRST_PREF = "whoFirst";

	/**
	 * Path to a custom dictionary
	 */
	public static String CUSTDICTPATH_PREF = "custDictPath";

	/**
	 * Lock screen to avoid screen turning off. May be controlled by
	 * application settings.
	 */
	public static String LOCKSCREEN_PREF = "lockScreen";

	/**
	 * Enable or disable about dialog.
	 */
	public static String ABOUT_PREF = "aboutPref";

	/**
	 * Enable or disable user dictionary.
	 */
	public static String ENABLE_USER_DICT = "enableUserDict";

	/**
	 * Clear user dictionary.
	 */
	public static String CLEAR_USER_DICT = "userDictDel";

	/**
	 * Enable or disable sounds.
	 */
	public static String ENABLE_SOUND_PREF = "enableSound";

	/**
	 * Default name to be used in table of results.
	 */
	public static String DEFAULT_USER_NAME_PREF = "defaultUserName";

	public static final int SPLASH_SOUND = 0;

	public static final int CLICK_SOUND = 1;

	public static final int SLIDE_SOUND = 2;

	public static final int CLICK2_SOUND = 3;

	public static final int ERROR_SOUND = 4;

	/**
	 * AlphaFieldView represents widget where user contends with the Android.
	 */
	private AlphaFieldView afv;

	/**
	 * Status of the OK button.
	 */
	private ButtonStatus status;

	private TextView playerScoreView;

	private TextView androidScoreView;

	/**
	 * Path to user dictionary folder.
	 */
	public static String dictDir;

	/**
	 * Path to application data folder in file system.
	 */
	public static String filesDir;

	/**
	 * Current dictionary
	 */
	private static String dict;

	/**
	 * Path to custom dictionary
	 */
	private static String customDict;

	/**
	 * True if user dictionary is enabled.
	 */
	public static boolean enableUserDict;

	/**
	 * True to restart game with Android moving first.
	 */
	private static boolean firstMoveRight;

	/**
	 * Game level.
	 */
	private static int level;

	/**
	 * True to lock screen (doesn't turn off).
	 */
	private static boolean lockScreen;

	/**
	 * Gives information about the word Player typed last time.
	 */
	private TextView playerWord;

	/**
	 * Gives information about the word Android typed last time.
	 */
	private TextView androidWord;

	/**
	 * Handler to pass messages from background threads to UI thread.
	 */
	private Handler handler;

	/**
	 * Adapter that converts data to visual representation on the screen.
	 */
	private WordsListAdapter wordsList;

	private CheckBox showInfoButton;

	/**
	 * Return code telling not to reload activity.
	 */
	public final static int RESULT_NO_RESTART = 0x1;

	/**
	 * Return code urging dictionary reload.
	 */
	public final static int RESULT_DICT_RELOAD = 0x2;

	/**
	 * Root element of application graphical user interface. Animator is used to
	 * animate showing words list.
	 */
	private ViewAnimator viewAnimator;

	/**
	 * Button used to confirm, skip or cancel a move.
	 */
	ImageButton okButton;

	/**
	 * ImageView widget to show Android.
	 */
	private ImageView androidImage;

	/**
	 * ImageView widget to show Player.
	 */
	private ImageView playerImage;

	/**
	 * List of words first move is to be made from.
	 */
	private String[] firstMoveWords;

	/**
	 * List of symbols in the game.
	 */
	static public char[] symbols;

	/**
	 * Current player score.
	 */
	private int playerScore;

	/**
	 * Current Android score.
	 */
	private int androidScore;

	/**
	 * Global random number generator.
	 */
	private Random globalRandom;

	/**
	 * Java-side implementation of solver. Provides access to native library
	 * loading and running.
	 */
	private Solver solver;

	private ListView listView;

	private SolveThread solveThread;

	private ReadDictionaryThread rdThread;

	private ProgressDialog prog;

	/**
	 * Wake lock for intense operations.
	 */
	private PowerManager.WakeLock wlWorking;

	/**
	 * Wake lock to defeat screen blanking when user do not move for a long
	 * time.
	 */
	private PowerManager.WakeLock wlUser;

	// *********************************************************
	// Animation macro defs
	// *********************************************************

	private static final int ANDROID_DEFAULT = 0;
	private static final int ANDROID_LOOSE = 3;
	private static final int ANDROID_THINK = 1;
	private static final int ANDROID_UPS = 2;
	private static final int ANDROID_VICTORY = 4;
	private static final int PLAYER_SKIP = 1;
	private static final int PLAYER_VICTORY = 4;
	private static final int PLAYER_DEFAULT = 0;
	private static final int PLAYER_SLEEPING = 2;
	private static final int PLAYER_LOOSE = 3;

	private AnimationDrawable animAndroid;
	private AnimationDrawable animPlayer;

	private boolean androidThinkLock;
	private Timer androidAnimTimer;
	private int androidAnimState;
	private boolean playerSkipLock;
	private int playerAnimState;
	private Timer playerSkip;
	private Timer playerSleep;

	private boolean showWarningMessage;

	/**
	 * Actions to store/restore of application state
	 */
	private void saveApplicationState() {
		// The keys written here must match those read in restoreApplicationState.
		SharedPreferences sp = getSharedPreferences(APP_STATE_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		wordsList.saveState("wordsList", e);
		e.putInt("playerScore", playerScore);
		e.putInt("androidScore", androidScore);
		afv.saveState("alphaFieldView", e);
		// Stores the name and path the solver last loaded, not the current preference values.
		e.putString("dict", solver.dictName);
		e.putString("customDict", solver.dictPath);
		e.putBoolean("firstMoveRight", firstMoveRight);
		e.putInt("level", level);
		e.putInt("buttonStatus", status.toInteger());
		e.putBoolean("enableUserDict", enableUserDict);
		e.commit();
		Log.i("Balda", "Save application state");
	}

	private void restoreApplicationState() {
		final SharedPreferences sp = getSharedPreferences(APP_STATE_PREF,
				Context.MODE_PRIVATE);
		wordsList.clear();
		wordsList.restoreState("wordsList", sp);
		playerScore = sp.getInt("playerScore", 0);
		androidScore = sp.getInt("androidScore", 0);
		// Item 0 is what gets shown as the latest pair of words.
		if (wordsList.getCount() > 0) {
			PairOfStrings t = (PairOfStrings) wordsList.getItem(0);
			androidWord.setText(t.first);
			playerWord.setText(t.second);
		}
		afv.restoreState("alphaFieldView", sp);
		dict = sp.getString("dict", "rus");
		customDict = sp.getString("customDict", "");
		firstMoveRight = sp.getBoolean("firstMoveRight", false);
		level = sp.getInt("level", 0);
		enableUserDict = sp.getBoolean("enableUserDict", false);
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		lockScreen = sharedPref.getBoolean(LOCKSCREEN_PREF, true);
		// Play stays disabled until the dictionary is read. The callback also rebuilds
		// firstMoveWords and symbols.
		if (!solver.isDictionaryLoaded()) {
			afv.setEnabled(false);
			okButton.setEnabled(false);
			loadDictionary(new Callback() {
				public void callback(Object cookie) {
					wlWorking.release();
					firstMoveWords = solver.get1stMoveWords();
					symbols = (new String(solver.symbols)).toUpperCase()
							.toCharArray();
					afv.setEnabled(true);
					okButton.setEnabled(true);
				}
			});
		}
		// Restore button status
		status = toButtonStatus(sp.getInt("buttonStatus",
				ButtonStatus.SKIP_MOVE.toInteger()));
		// Lock player move if new game.
		if (status == ButtonStatus.NEW_GAME) {
			afv.setEnabled(false);
		}
		updateOkButton();
		updateScore();
		Log.i("Balda", "Restore application state");
	}

	/**
	 * Updates ok button image
	 */
	private void updateOkButton() {
		int id = R.drawable.skip;
		switch (status) {
		case OK:
			id = R.drawable.yes;
			break;
		case SKIP_MOVE:
			id = R.drawable.skip;
			break;
		case CANCEL:
			id = R.drawable.no;
			break;
		case ADD_TO_DICT:
			id = R.drawable.dict;
			break;
		case NEW_GAME:
			id = R.drawable.new_game;
			break;
		}
		okButton.setImageResource(id);
	}

	/**
	 * Gets preferences from shared preferences.
	 */
	private void getPrefs() {
		// The level is stored as a string, so a non-numeric value throws in parseInt. Only the
		// exact value "android" makes Android move first.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());

		// Get dictionary name
		dict = prefs.getString(WORDSLIST_PREF, "rus");

		// Get game level
		level = Integer.parseInt(prefs.getString(LEVEL_PREF, "0"));

		// Get if Android moves first
		firstMoveRight = prefs.getString(WHOFIRST_PREF, "player").matches(
				"android");

		// Get custom dict name
		customDict = prefs.getString(CUSTDICTPATH_PREF, "");

		// Enable user dictionary
		enableUserDict = prefs.getBoolean(ENABLE_USER_DICT, false);

		// Get screen lock mode
		lockScreen = prefs.getBoolean(LOCKSCREEN_PREF, false);
	}

	private void updateScreenLockers() {
		// Handle screen lock
		if (wlUser.isHeld() != lockScreen) {
			// Wake locks count acquisitions by default, so the lock is only touched when its held
			// state differs from lockScreen. A second acquire would need a second release.
			if (lockScreen && !wlUser.isHeld()) {
				wlUser.acquire();
			} else if (!lockScreen && wlUser.isHeld()) {
				wlUser.release();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hide window title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Create sound manager
		soundInit(getBaseContext());

		// Get current locale Language
		String currentLanguage = Locale.getDefault().getLanguage();

		// Kazakh and Ukrainian system languages get the Russian resources. Locale.setDefault
		// changes the default for the whole process.
		if (currentLanguage.matches("kk|uk")) {
			Locale locale = new Locale("ru");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			this.getBaseContext().getResources()
					.updateConfiguration(config,
							this.getBaseContext().getResources().getDisplayMetrics());

		}

		showWarningMessage = true;

		// Create global random numbers generator
		globalRandom = new Random();

		// Get application data folder
		filesDir = getFilesDir().getAbsolutePath();

		// Calculate dictionary folder path
		dictDir = filesDir + "/dic/";

		// Check user dictionary folder existence
		File file = new File(dictDir);
		if (!file.exists()) {
			file.mkdir();
		}

		// Create list of words
		wordsList = new WordsListAdapter(this);
		setupViews();
		setListeners();
		handler = new Handler();

		// Create a dictionary solver
		solver = new Solver();

		// Clear dictionary to avoid memory leaking
		if (solver.isDictionaryLoaded()) {
			solver.freeMemory();
		}

		// Initialize wake locks
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		wlUser = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "BH_LOCK");
		wlWorking = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "BH_LOCK2");
		// Losing focus may release it before a callback does, so a second release must not throw.
		wlWorking.setReferenceCounted(false);

		// Animation initialization
		playerAnimState = PLAYER_DEFAULT;
		androidAnimState = ANDROID_DEFAULT;

		// Start a new game?
		if (savedInstanceState == null
				&& getIntent().getBooleanExtra("newGame", false)) {
			// Only a fresh launch with the newGame extra starts over. When savedInstanceState is
			// present the game is always restored, so recreating the activity does not restart it.
			onNewGame();
		} else {
			restoreApplicationState();
		}

		// Set player sleeping timer
		setPlayerSleepingTimer();
	}

	// *********************************************************
	// Animation functions
	// *********************************************************

	void animatePlayerState(int state) {
		int resId;

		playerAnimState = state;

		switch (state) {
		case PLAYER_SKIP:
			// While the skip animation runs, further skip requests return early, although
			// playerAnimState has already been set to PLAYER_SKIP.
			if (!playerSkipLock) {
				playerSkipLock = true;

				resId = R.anim.player_skip;

				if (playerSkip != null) {
					playerSkip.cancel();
					playerSkip.purge();
				}

				playerSkip = new Timer();

				// The timer fires on its own thread, so the reset is posted to the UI thread.
				// After 1150 ms it restores the default pose, restarts the sleep timer and clears
				// the lock.
				playerSkip.schedule(new TimerTask() {

					@Override
					public void run() {
						handler.post(new Runnable() {
							public void run() {
								animatePlayerState(PLAYER_DEFAULT);
								setPlayerSleepingTimer();
								playerSkipLock = false;
							}

						});
					}
				}, 1150);
			} else {
				return;
			}
			break;
		case PLAYER_SLEEPING:
			resId = R.anim.player_sleeping;
			break;
		case PLAYER_VICTORY:
			resId = R.anim.player_victory;
			break;
		case PLAYER_LOOSE:
			resId = R.anim.player_loose;
			break;
		default:
			resId = R.anim.player_animation;
			break;
		}
		playerImage.setImageResource(resId);
		animPlayer = (AnimationDrawable) playerImage.getDrawable();
		animPlayer.start();
	}

	/**
	 * Each call cancels the pending timer, so only the latest call counts. 25000 ms after it, the
	 * player is shown sleeping.
	 */
	void setPlayerSleepingTimer() {
		if (playerSleep != null) {
			playerSleep.cancel();
			playerSleep.purge();
		}

		playerSleep = new Timer();

		playerSleep.schedule(new TimerTask() {

			@Override
			public void run() {
				Balda.this.runOnUiThread(new Runnable() {

					public void run() {
						Balda.this.animatePlayerState(PLAYER_SLEEPING);
					}

				});
			}

		}, 25000);
	}

	/**
	 * Requires animatePlayerState to have run at least once. Every player state uses an animation
	 * resource, so animPlayer is then always an AnimationDrawable.
	 */
	void animatePlayerStop() {
		animPlayer.stop();
	}

	void animateAndroidState(int state) {
		int resId;

		androidAnimState = state;

		switch (state) {
		case ANDROID_THINK:
			// Ignored while a think or skip animation holds the lock. The lock clears after 2600
			// ms.
			if (!androidThinkLock) {
				resId = R.anim.android_think;
				androidThinkLock = true;

				if (androidAnimTimer != null) {
					androidAnimTimer.cancel();
					androidAnimTimer.purge();
				}

				androidAnimTimer = new Timer();

				androidAnimTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						androidThinkLock = false;
						handler.post(new Runnable() {
							public void run() {
								animateAndroidState(ANDROID_DEFAULT);
							}
						});
					}
				}, 2600);
			} else {
				return;
			}
			break;
		case ANDROID_UPS:
			if (androidAnimTimer != null) {
				androidAnimTimer.cancel();
				androidAnimTimer.purge();
			}

			// Holding the think lock for 1000 ms keeps a THINK request from replacing the skip
			// sign.
			androidThinkLock = true;
			resId = R.drawable.android_ups;

			androidAnimTimer = new Timer();

			androidAnimTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					androidThinkLock = false;
					handler.post(new Runnable() {
						public void run() {
							animateAndroidState(ANDROID_DEFAULT);
						}
					});
				}
			}, 1000);
			break;
		case ANDROID_VICTORY:
			resId = R.drawable.android_win;
			break;
		case ANDROID_LOOSE:
			resId = R.drawable.android_lose;
			break;
		default:
			resId = R.anim.android_animation;
			break;
		}
		androidImage.setImageResource(resId);
		Drawable d = androidImage.getDrawable();
		// The victory, loss and skip images are plain drawables. Only animation resources are
		// started, and animAndroid is null otherwise.
		if (d instanceof AnimationDrawable) {
			animAndroid = (AnimationDrawable) d;
			animAndroid.start();
		} else {
			animAndroid = null;
		}
	}

	void animateAndroidStop() {
		if (animAndroid != null) {
			animAndroid.stop();
		}
	}

	/**
	 * Initializes dictionary.
	 */
	boolean initDictionary() {
		final int BUFF_LEN = 1024;
		byte[] buff;
		int read;

		try {
			// Check if we have to copy the dictionary from the assets folder to
			// internal storage.
			String dictPath;
			// matches needs the whole string, so only the exact name "cust" selects the custom
			// path.
			if (!dict.matches("cust")) {
				dictPath = getFilesDir() + "/" + dict + ".dic";
			} else {
				dictPath = customDict;
			}
			File f = new File(dictPath);
			// Built-in dictionaries are copied from the assets to the files folder on first use
			// and read from there later. A missing custom file is treated like a missing asset.
			if (!f.exists()) {
				if (!dict.matches("cust")) {
					InputStream myInput = getAssets().open(dict + ".dic");
					// Open the destination file as the output stream
					OutputStream myOutput = new FileOutputStream(dictPath);
					// transfer bytes from the input file to the output file
					buff = new byte[BUFF_LEN];
					while ((read = myInput.read(buff, 0, BUFF_LEN)) != -1) {
						myOutput.write(buff, 0, read);
					}
					myInput.close();
					myOutput.close();

					solver.setName(dict, dictPath);
				} else {
					throw new FileNotFoundException();
				}
			} else {
				solver.setName(dict, dictPath);
			}
		} catch (FileNotFoundException e) {
			// The error dialog finishes the activity when its button is pressed.
			showErrorLoadingDialog();
			Log.e("BANANAHEAD", "FileNotFound: " + e.getMessage());
			return false;
		} catch (SecurityException e) {
			Log.e("BANANAHEAD", "SecurityException: " + e.getMessage());
		} catch (IOException e) {
			showErrorLoadingDialog();
			Log.e("BANANAHEAD", "Can't load dictionary");
			e.printStackTrace();
			return false;
		}
		return true;
	}

	void showLoadingMessage() {
		// Create progress popup
		prog = new ProgressDialog(this);
		// Set cancel listener
		prog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			// Cancelling the progress dialog stops the reading thread and closes the activity.
			public void onCancel(DialogInterface dialog) {
				rdThread.terminate();
				finish();
			}
		});

		// Set title
		prog.setTitle(R.string.progress_please_wait);

		// Set style to wheel
		prog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// Set message
		prog.setMessage(getString(R.string.progress_message));

		// Show progress window
		prog.show();

	}

	/**
	 * Load a dictionary.
	 */
	void loadDictionary(Callback r) {
		// Load dictionary to memory
		if (initDictionary()) {

			// Held while the reading thread runs. The callback releases it.
			wlWorking.acquire();

			rdThread = new ReadDictionaryThread(handler, solver, dict, r);
			rdThread.start();
		}
	}

	void onNewGame() {
		// Terminate search thread
		if (solveThread != null && solveThread.isAlive()) {
			solveThread.terminate();
		}

		androidScore = playerScore = 0;
		wordsList.clear();
		androidWord.setText("");
		playerWord.setText("");

		// Get preferences
		getPrefs();

		// Load dictionary if not loaded
		if (!solver.isDictionaryLoaded()) {
			afv.setEnabled(false); // lock widget
			okButton.setEnabled(false); // lock ok button
			loadDictionary(new Callback() {
				public void callback(Object cookie) {
					// The cookie carries the number of words read. Zero words or an empty
					// first-move list means the game cannot start.
					Integer listLength = (Integer) cookie;
					wlWorking.release();

					if (listLength > 0) {
						firstMoveWords = solver.get1stMoveWords();
						if (firstMoveWords.length == 0) {
							showErrorLoadingDialog();
							return;
						}
						symbols = (new String(solver.symbols)).toUpperCase()
								.toCharArray();
						makeFirstMove();
						Log.i("Balda", "Words loaded: " + listLength);
						afv.setEnabled(true); // unlock widget
						okButton.setEnabled(true); // unlock button
					} else {
						showErrorLoadingDialog();
					}
				}
			});
		} else {
			makeFirstMove();
		}
		updateScore();
		status = ButtonStatus.SKIP_MOVE;
		updateOkButton();

		// Start animation if window has focus already
		if (hasWindowFocus()) {
			animatePlayerState(PLAYER_DEFAULT);
			animateAndroidState(ANDROID_DEFAULT);
		}

		setPlayerSleepingTimer();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// Resumes whatever animation states were last recorded.
			animatePlayerState(playerAnimState);
			animateAndroidState(androidAnimState);

			// wlUser is released on focus loss, so gaining focus reapplies the screen lock
			// setting.
			updateScreenLockers();
		} else {

			// Losing focus drops both locks, including wlWorking while a background thread may
			// still be running.
			if (wlWorking.isHeld()) {
				wlWorking.release();
			}
			if (wlUser.isHeld()) {
				wlUser.release();
			}
		}
	}

	void showErrorLoadingDialog() {
		AlertDialog.Builder p = new AlertDialog.Builder(this);
		p.setTitle(R.string.dialog_dict_not_found_title)
				.setMessage(R.string.dict_error_text)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	void makeFirstMove() {
		// firstMoveWords must be non-empty or the modulo throws. onNewGame's loading callback
		// shows the error dialog instead of calling this when the list is empty.
		int idx = Math.abs(globalRandom.nextInt()) % firstMoveWords.length; // get
																			// random
																			// word
																			// number
		afv.setFirstMoveWord(firstMoveWords[idx]);
		if (firstMoveRight) {
			makeAndroidMove();
		}
	}

	void disableButtons() {
		okButton.setVisibility(View.INVISIBLE);
	}

	void setListeners() {

		showInfoButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mSoundManager.playSound(Balda.SLIDE_SOUND);

				if (showInfoButton.isChecked()) {
					playerWord.setVisibility(TextView.INVISIBLE);
					androidWord.setVisibility(TextView.INVISIBLE);
					afv.setDrawUpperAndBottomLines(true);
					viewAnimator.setInAnimation(AnimationUtils.loadAnimation(
							Balda.this, R.anim.push_down_in));
					viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(
							Balda.this, R.anim.push_down_out));
					viewAnimator.setDisplayedChild(1);
				} else {
					viewAnimator.setInAnimation(AnimationUtils.loadAnimation(
							Balda.this, R.anim.push_up_in));
					viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(
							Balda.this, R.anim.push_up_out));
					viewAnimator.setDisplayedChild(0);
					playerWord.setVisibility(TextView.VISIBLE);
					androidWord.setVisibility(TextView.VISIBLE);
					handler.postDelayed(new Runnable() {

						public void run() {
							afv.setDrawUpperAndBottomLines(false);
						}
					}, getResources().getInteger(
							android.R.integer.config_longAnimTime)); // sync
																		// animation
																		// completion
				}

			}

		});

		// Show word definitions
		wordsList.setOnShowDefinitionListener(new WordsListAdapter.OnShowDefinitionListener() {

			public void onShowDefinition(String word) {
				showDefinition(word);
			}

		});

		// Choose alpha
		afv.setOnChooseAlphaListener(new AlphaFieldView.OnChooseAlphaListener() {

			public void onChooseAlpha() {
				Intent myIntent = new Intent(getBaseContext(),
						ChooseAlphaActivity.class);
				startActivityForResult(myIntent, CHOOSE_ALPHA_REQ_CODE);
			}
		});

		// Ok button listener
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// OK gets no click sound because makeAndroidMove plays its own sound.
				if (status != ButtonStatus.OK) {
					mSoundManager.playSound(Balda.CLICK_SOUND);
				}

				// Word player has selected
				final String selectedWord = afv.getSelectedWord().toLowerCase();

				// selectedWord is read once before the switch and is final, so the dialog
				// callbacks below see this same word.
				switch (status) {
				case OK:
					makePlayerMove(selectedWord);
					// With Android moving first, the player's move closes the round, so it is
					// scored and listed before Android starts the next one.
					if (firstMoveRight) {
						updateScore();
						addWordsToList();
					}
					animateAndroidState(ANDROID_THINK); // show animation
					makeAndroidMove();
					break;
				case SKIP_MOVE:

					if (playerSleep != null) {
						playerSleep.cancel();
						playerSleep.purge();
					}

					AlertDialog.Builder dlg = new AlertDialog.Builder(
							Balda.this);
					dlg.setTitle(R.string.dialog_skip_move_title)
							.setMessage(R.string.dialog_skip_move_message)
							.setPositiveButton(R.string.dialog_yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface popup, int i) {
											if (playerWord != null) {
												playerWord.setText(skipString);
											}
											afv.dropSelection(); // deselect
																	// cell
											afv.clearNewAlpha(); // take
																	// previously
																	// set new
																	// alpha back
											animatePlayerState(PLAYER_SKIP);
											animateAndroidState(ANDROID_THINK);
											if (firstMoveRight) {
												updateScore();
												addWordsToList();
											}
											makeAndroidMove();
										}
									})
							.setNegativeButton(R.string.dialog_no, null).show();
					break;
				case CANCEL:
					afv.dropSelection(); // just deselect cell
					afv.clearNewAlpha(); // take previously set new alpha back
					status = ButtonStatus.SKIP_MOVE;
					updateOkButton();
					animatePlayerState(PLAYER_DEFAULT);
					break;
				case ADD_TO_DICT:
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							Balda.this);
					dialog.setTitle(
							String.format(
									getString(R.string.dialog_word_not_found_title),
									selectedWord))
							.setMessage(R.string.dialog_word_not_found_message)
							.setPositiveButton(R.string.dialog_yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface popup, int i) {
											// The word enters the loaded dictionary before the
											// file write. If the write fails, the word stays known
											// for this session but the move is not made.
											solver.addToDictionary(
													selectedWord, level);
											try {
												// One line per word, "word level", appended to the
												// file named after the dictionary language inside
												// dictDir.
												BufferedWriter bw = new BufferedWriter(
														new FileWriter(dictDir
																+ solver.dictLanguage,
																true)); // append
																		// to
																		// word
																		// list
												bw.write(selectedWord);
												bw.write(' ');
												bw.write(level + ""); // add
																		// word
																		// level
																		// as
																		// number
												bw.newLine();
												bw.close();
												// Posting defers the move until this click handler
												// has returned.
												handler.post(new Runnable() {
													public void run() {
														makePlayerMove(selectedWord);
														if (firstMoveRight) {
															updateScore();
															addWordsToList();
														}
														animateAndroidState(ANDROID_THINK); // show animation
														makeAndroidMove();
														return;
													}
												});
											} catch (IOException e) {
												Log.e("BANANAHEAD",
														"Cannot add a word to user dictionary");
											}
										}
									})
							.setNegativeButton(R.string.dialog_no, null)
							.setNeutralButton(R.string.dialog_word_not_found_neutral,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface popup,
												int which) {
											showDefinition(selectedWord);
										}
									}).show();
					break;
				case NEW_GAME:
					onNewGame();
					break;
				default:
					break;
				}
			}
		});

		((ImageButton) findViewById(R.id.Menu))
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						mSoundManager.playSound(Balda.CLICK_SOUND);
						onBackPressed();
					}

				});

		afv.setOnWordMeaningListener(new AlphaFieldView.OnWordMeaningListener() {

			public void onWordMeaning(final String word) {
				Log.i("Balda", "OnWordMeaning() called");
				showDefinition(word);
			}

		});

		afv.setOnWordSelectListener(new AlphaFieldView.OnWordSelectedListener() {

			public void onWordSelected(final String word) {
				checkWord(word);
			}

		});

		afv.setOnDropSelectionListener(new AlphaFieldView.OnDropSelectionListener() {

			public void onDropSelection() {
				// Don't change status if we are waiting for game restart
				if (status != ButtonStatus.NEW_GAME) {
					status = ButtonStatus.SKIP_MOVE;
					updateOkButton();
				}
			}

		});
	}

	public static String encode(String url) {
		// The lookup address receives the word as cp1251 bytes, not UTF-8.
		byte[] arr = EncodingUtils.getBytes(url, "cp1251");
		// Leaves room for three characters per byte: a percent sign plus up to two hex digits.
		StringBuilder sb = new StringBuilder(arr.length * 3);
		// Create a formatter using an already existing StringBuilder:
		Formatter formatter = new Formatter(sb);
		for (int i = 0; i < arr.length; i++) {
			// "%%" is a literal percent sign, followed by the byte in hex, so "AB" becomes
			// "%41%42". Negative bytes print as their unsigned value.
			formatter.format("%%%X", arr[i]);
		}
		return sb.toString();
	}

	void showDefinition(final String word) {

		// A skipped move has no word to look up.
		if (!word.contentEquals(skipString)) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (showWarningMessage) {
						LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						View v = li.inflate(R.layout.payment_warning, null);
						final CheckBox cb = (CheckBox) v
								.findViewById(R.id.CheckBox01);

						new AlertDialog.Builder(Balda.this)
								.setTitle(R.string.dialog_show_definition_title)
								.setView(v)
								.setPositiveButton(R.string.dialog_yes,
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												// Ticking the box suppresses the warning until the
												// activity is created again, as the flag is not
												// saved.
												showWarningMessage = !cb
														.isChecked();
												startBrowser(word);
											}

										})
								.setNegativeButton(R.string.dialog_no, null)
								.show();

					} else {
						startBrowser(word);
					}
				}
			});
		}
	}

	void startBrowser(String word) {

		int id;
		// Russian dictionaries use the dict_query address and all others use google_query. The
		// encoded word is appended to it.
		if (solver.dictLanguage.contentEquals("ru-RU")) {
			id = R.string.dict_query;
		} else {
			id = R.string.google_query;
		}
		Intent myIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(getString(id) + encode(word))); // form an intent to
															// start browser
		startActivity(myIntent);
	}

	void checkWord(String word) {
		String wrd = word.toLowerCase();
		// OK needs a dictionary word that has not been played and is not the starting word. A
		// known word that was already used falls to CANCEL. ADD_TO_DICT is offered only for
		// unknown words while the user dictionary is enabled.
		boolean exist = solver.isInDict(wrd); // check if word contains in
												// dict-file

		// Set appropriate button status
		if (exist && !wordsList.contains(wrd) && afv.getFirstMoveWord().compareTo(wrd) != 0) {
			status = ButtonStatus.OK;
		} else if (!exist && enableUserDict) {
			status = ButtonStatus.ADD_TO_DICT;
		} else {
			status = ButtonStatus.CANCEL;
		}

		updateOkButton();
	}

	void finishMove() {

		if (!playerWord.getText().toString().contentEquals("")
				&& !androidWord.getText().toString().contentEquals("")) {

			if (!playerWord.getText().toString().contentEquals(skipString)) {
				playerScore += playerWord.getText().length();
			}
			if (!androidWord.getText().toString().contentEquals(skipString)) {
				androidScore += androidWord.getText().length();
			}
			wordsList.add(androidWord.getText().toString(),
					playerWord.getText().toString());
			updateScore();
		}
	}

	void makeAndroidMove() {

		afv.setThinkingStatus(true); // make animation "thinking" appear on
										// items

		String field = new String(afv.getField()).toLowerCase();

		// Released in the solver callback.
		wlWorking.acquire();

		solver.setDifficultyLevel(level);

		// Disable player interaction with UI
		okButton.setEnabled(false);

		// Start Android thinking
		// //////////////////////////////////////////

		// Play error sound
		mSoundManager.playSound(Balda.ERROR_SOUND);

		// Start thread
		solveThread = new SolveThread(handler, solver, field, new Callback() {
			public void callback(Object cookie) {

				// Pairs with the acquire made before the solving thread started.
				wlWorking.release();

				Word[] words = (Word[]) cookie;

				// From the resulting list of words choose the most suitable. An empty list
				// leaves idx at 0 and ends in the skip below.
				{
					int idx = 0;
					float factor = 0;

					// Level 2 always starts from index 0. Other levels start further into the list
					// the more Android leads, and the integer division happens before the factor
					// is applied. Example: 100 words at level 0 with Android 10 and player 30
					// gives 100 / 2 = 50, times 0.5 = index 25. At level 1 the same scores give
					// 100 / 7 = 14, times 0.5 = 7. At level 0 with the player on no points the
					// factor is 2, so idx can reach words.length and Android skips.
					if (level != 2) {
						if (androidScore + playerScore == 0) { // this may occur
																// if we play
																// with
																// Android first
							factor = 1;
						} else {
							// The factor is Android's share of all points, doubled. It is 1 when
							// the scores are equal, 0 when Android has no points and 2 when the
							// player has none. Example: Android 12 and player 8 give 24 / 20 =
							// 1.2.
							factor = (float) (androidScore * 2)
									/ (androidScore + playerScore);
						}

						// On non-maximum levels skip some words
						idx = (int) (words.length / (level * 5 + 2) * factor);
					}

					Log.i("Balda", "Word list length: " + words.length
							+ " starting from " + idx + " Factor " + factor);
					int i;
					for (i = idx; i < words.length; ++i) {
						// Rejects the starting word, any word already played, and the player's
						// latest word. The latest word is not yet in wordsList when the player
						// moves first.
						if (!afv.getFirstMoveWord().contentEquals(
								words[i].word)
								&& !wordsList.contains(words[i].word)
								&& !playerWord.getText().toString()
										.contentEquals(words[i].word)) {

							afv.addWord(words[i]);
							androidWord.setText(words[i].word); // report to
																// player what
																// Android has
																// thought up
							androidScore += words[i].word.length();
							break;
						}
					}

					// No suitable word found: Android skips its move
					if (i >= words.length) {
						// Reached when no word was found, every candidate was filtered out or idx
						// started at or past the end. addWord(null) records the skip on the field.
						afv.addWord(null);
						androidWord.setText(skipString); // report to player
															// about skipped
															// move
						animateAndroidState(ANDROID_UPS); // show skip move sign
															// on Android
						Log.i("Balda", "Android has skipped move");
					}
				}

				// ///////////////////////////////////////////
				if (!firstMoveRight) {
					// When the player moves first, Android's move closes the round, so the pair is
					// scored and listed here. When Android moves first, the player's move closes
					// the round instead, in the OK, skip and add-to-dictionary branches.
					updateScore();
					addWordsToList();
				}

				checkForGameEnd();

				// Enable user interactivity
				handler.post(new Runnable() {
					// The handler was created on the UI thread in onCreate, so these widget
					// updates run there.
					public void run() {
						afv.setThinkingStatus(false); // stop thinking
														// animation
						okButton.setEnabled(true);
					}
				});
			}

		});
		solveThread.start(); // try to find best words
		// ////////////////////////////////////////////////////////////////////////
	}

	void makePlayerMove(String word) {
		afv.fixNewAlpha();
		// Each letter scores one point, so "house" adds 5.
		playerScore += word.length();
		playerWord.setText(word);
		afv.dropSelection();
	}

	void addWordsToList() {
		wordsList.add(androidWord.getText().toString(),
				playerWord.getText().toString());
	}

	void checkForGameEnd() {
		// Only the first 25 characters of the field are checked, and a space there is a free cell.
		// With no free cell the game ends at once. Android never picks the text now in playerWord,
		// so equal last words normally mean both sides skipped, and the player is asked whether to
		// end.
		boolean hasFreeCells = (new String(afv.getField(), 0, 25))
				.contains(" ");
		if (!hasFreeCells) {
			performGameEnd();
		} else if (androidWord.getText().toString()
				.contentEquals(playerWord.getText().toString())) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_ask_for_game_over)
					.setMessage(R.string.dialog_ask_for_game_over_text)
					.setPositiveButton(R.string.dialog_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface popup, int i) {
									performGameEnd();
								}
							}).setNegativeButton(R.string.dialog_no, null)
					.show();
		}
	}

	void performGameEnd() {
		String message;
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		dialog.setTitle(R.string.dialog_game_over_title);
		if (playerScore < androidScore) {
			message = getString(R.string.ai_wins);
		} else if (playerScore > androidScore) {
			message = getString(R.string.player_wins);
		} else {
			message = getString(R.string.dead_match);
		}

		afv.setEnabled(false); // block interaction with view

		if (playerSleep != null) {
			playerSleep.cancel();
			playerSleep.purge();
		}

		if (androidAnimTimer != null) {
			androidAnimTimer.cancel();
			androidAnimTimer.purge();
		}

		updateOkButton();

		dialog.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface popup, int i) {
						// Launch activity to handle best result only if player
						// has won
						if (playerScore > androidScore) {
							// Only a win is offered for the table of records.
							final AlertDialog.Builder dbr = new AlertDialog.Builder(
									Balda.this);
							dbr.setTitle(R.string.dialog_best_result);
							LayoutInflater li = (LayoutInflater) Balda.this
									.getSystemService(LAYOUT_INFLATER_SERVICE);
							View v = li.inflate(R.layout.best_result_layout,
									null);
							final EditText editText = (EditText) v
									.findViewById(R.id.EditText01);
							final SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(Balda.this
											.getBaseContext());
							editText.setText(prefs.getString(
									DEFAULT_USER_NAME_PREF,
									getString(R.string.default_user_name)));
							dbr.setView(v);
							dbr.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface popup, int i) {
											// Save user name
											SharedPreferences.Editor e = prefs.edit();
											e.putString(DEFAULT_USER_NAME_PREF,
													editText.getText()
															.toString());
											e.commit();
											DBAdapter dbAdapter = new DBAdapter(Balda.this);
											dbAdapter.open();
											// An empty name is stored as "unknown".
											if (editText.getText().length() > 0) {
												dbAdapter.insertItem(editText
														.getText().toString(),
														playerScore,
														androidScore,
														new Date());
											} else {
												dbAdapter.insertItem("unknown",
														playerScore,
														androidScore,
														new Date());
											}
											dbAdapter.close();

											showTableOfRecords();
										}
									});
							dbr.show();
						}
					}
				});
		dialog.show();
		// NEW_GAME makes the next button press start a new game. onDropSelection leaves this
		// status alone.
		status = ButtonStatus.NEW_GAME;
		updateOkButton();

		if (playerSkip != null) {
			playerSkip.cancel();
			playerSkip.purge();
			playerSkipLock = false;
		}

		if (playerScore > androidScore) {
			animateAndroidState(ANDROID_LOOSE);
			animatePlayerState(PLAYER_VICTORY);
		} else if (playerScore < androidScore) {
			animateAndroidState(ANDROID_VICTORY);
			animatePlayerState(PLAYER_LOOSE);
		}
	}

	void showTableOfRecords() {
		Intent tableOfRecords = new Intent(getBaseContext(),
				TableOfRecords.class);
		startActivity(tableOfRecords);
	}

	// Initialize view references
	void setupViews() {
		// Setting layout from resources
		setContentView(R.layout.main);

		playerScoreView = (TextView) findViewById(R.id.PlayerScore);
		androidScoreView = (TextView) findViewById(R.id.AndroidScore);
		playerWord = (TextView) findViewById(R.id.PlayerWord);
		androidWord = (TextView) findViewById(R.id.AndroidWord);
		showInfoButton = (CheckBox) findViewById(R.id.ShowListButton);
		okButton = (ImageButton) findViewById(R.id.Ok);
		androidImage = (ImageView) findViewById(R.id.AndroidImage);
		playerImage = (ImageView) findViewById(R.id.PlayerImage);
		listView = (ListView) findViewById(R.id.WordsList);
		listView.setAdapter(wordsList);
		viewAnimator = (ViewAnimator) findViewById(R.id.ViewAnimator01);
		viewAnimator.setDisplayedChild(0);
		afv = (AlphaFieldView) findViewById(R.id.AlphaFieldView01);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is used only for results other than RESULT_CANCELED.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		// Result from choose alpha activity
		case CHOOSE_ALPHA_REQ_CODE:
			mSoundManager.playSound(Balda.CLICK2_SOUND);
			// The chosen letter arrives as the first character of the intent's action.
			afv.setNewAlpha(data.getAction().charAt(0));
			animatePlayerState(PLAYER_DEFAULT);
			setPlayerSleepingTimer();
			break;
		default:
			break;
		}
	}

	/**
	 * Lays out score on the screen.
	 */
	void updateScore() {
		androidScoreView.setText(androidScore + "");
		playerScoreView.setText(playerScore + "");
	}

	protected void onDestroy() {
		super.onDestroy();
		// Pending timers would otherwise post to this destroyed activity.
		if (playerSleep != null) {
			playerSleep.cancel();
		}
		if (playerSkip != null) {
			playerSkip.cancel();
		}
		if (androidAnimTimer != null) {
			androidAnimTimer.cancel();
		}
	}

	protected void onPause() {
		super.onPause();
		// State is saved on every pause. Threads stop and the dictionary is freed only when the
		// activity is really finishing.
		saveApplicationState();
		// Handle only when real finish happens
		if (isFinishing()) {
			// Cancel threads
			if (rdThread != null && rdThread.isAlive()) {
				rdThread.terminate();
			}
			if (solveThread != null && solveThread.isAlive()) {
				solveThread.terminate();
			}

			// Clear dictionary
			if (solver.isDictionaryLoaded()) {
				Log.i("JNI", "Dictionary unloaded");
				solver.freeMemory();
			}
		}
	}

	protected void onResume() {
		super.onResume();
		Log.i("Balda", "onResume()");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Respond only if activity has focus
		if (hasWindowFocus()
				&& (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT
						&& keyCode == KeyEvent.KEYCODE_BACK && event
						.getRepeatCount() == 0 || keyCode == KeyEvent.KEYCODE_MENU)) {
			// && binds tighter than ||. Back is handled here only on API level 4 and below without
			// repeats, Menu is always handled, and both close the activity.
			onBackPressed();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public static void soundInit(Context context) {
		// Create sound manager
		if (mSoundManager == null || !mSoundManager.isReady()) {
			// The manager is shared by all instances and rebuilt only when missing or not ready.
			// The sound ids match the *_SOUND constants.
			mSoundManager = new SoundManager();
			mSoundManager.initSounds(context);
			mSoundManager.addSound(SPLASH_SOUND, R.raw.splash);
			mSoundManager.addSound(CLICK_SOUND, R.raw.click);
			mSoundManager.addSound(SLIDE_SOUND, R.raw.slide);
			mSoundManager.addSound(CLICK2_SOUND, R.raw.click02);
			mSoundManager.addSound(ERROR_SOUND, R.raw.error);

			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			mSoundManager.setSoundEnabled(prefs.getBoolean(ENABLE_SOUND_PREF,
					true));
		}
	}
}
