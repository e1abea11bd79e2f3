/*
 * Main menu activity. Every button plays the click sound, then starts the game, settings or
 * records, exits, or switches the ViewAnimator panel (0 main, 1 help, 2 credits, 3 rules).
 * onResume reads the firstStart preference: while it is set, Resume is disabled and New Game
 * starts without asking. startNewGame clears that preference. Returning from settings re-reads the
 * sound preference and may show a toast. Back steps up through the panels, and the shared sound
 * manager is released on destroy or on a finishing pause.
 */
package com.velvevo.balda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import java.util.Locale;

public class StartMenu extends Activity {

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onPause may already have released and nulled the manager when the activity was
		// finishing.
		if (Balda.mSoundManager != null) {
			Balda.mSoundManager.release();
			Balda.mSoundManager = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Balda.soundInit(getBaseContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start_menu_layout);
		
		String currentLanguage = Locale.getDefault().getLanguage();
		// Same kk/uk-to-Russian switch as the splash screen, applied to the default locale and the
		// base context's resources.
		if (currentLanguage.matches("kk|uk")) {
			Locale locale = new Locale("ru");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
		}

		viewAnimator = (ViewAnimator) findViewById(R.id.ViewAnimator01);

		resume = (Button) findViewById(R.id.Resume);
		resume.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Balda.mSoundManager.playSound(Balda.CLICK_SOUND);
				Intent game = new Intent(StartMenu.this, Balda.class);
				startActivity(game);
			}
		});

		Button newGame = ((Button) findViewById(R.id.NewGame));
		newGame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Balda.mSoundManager.playSound(Balda.CLICK_SOUND);
				// firstStart is refreshed in onResume. Otherwise a non-cancelable yes/no dialog
				// asks first; no just closes it.
				if (!firstStart) {
					new AlertDialog.Builder(StartMenu.this)
					.setTitle(R.string.records_clear_title)
					.setMessage(R.string.new_game_dialog_message)
					.setPositiveButton(R.string.dialog_yes,
							new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which) {
									// Dialog clicks already run on the UI thread, so startNewGame
									// runs at once.
									runOnUiThread(new Runnable() {
										public void run() {
											startNewGame();
										}
									});
								}
					 		})
					.setNegativeButton(R.string.dialog_no, null)
					.setCancelable(false)
					.show();
				} else startNewGame();
			}
		});

		Button settings = (Button) findViewById(R.id.Settings);
		settings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Balda.mSoundManager.playSound(Balda.CLICK_SOUND);
				Intent settingsActivity = new Intent(getBaseContext(),
						Settings.class);
				// The request code is matched in onActivityResult.
				startActivityForResult(settingsActivity, Balda.PREFERENCES_REQUEST_CODE);
			}
		});
		Button tableOfRecords = (Button) findViewById(R.id.Records);
		tableOfRecords.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Balda.mSoundManager.playSound(Balda.CLICK_SOUND);
				Intent tableOfRecords = new Intent(getBaseContext(),
						TableOfRecords.class);
				startActivity(tableOfRecords);
			}
		});
		Button exit = (Button) findViewById(R.id.Exit);
		exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Balda.mSoundManager.playSound(Balda.CLICK_SOUND);
				finish();
			}
		});
		Button help = (Button) findViewById(R.id.Help);
		help.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Balda.mSoundManager.playSound(Balda.CLICK_SOUND);
				// Help is child 1. The back buttons of credits (2) and rules (3) return to help,
				// and help's back returns to main (0).
				viewAnimator.setDisplayedChild(1);
			}
		});
		Button back = (Button) findViewById(R.id.Back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Balda.mSoundManager.playSound(Balda.CLICK_SOUND);
				viewAnimator.setDisplayedChild(0);
			}
		});
		Button credits = (Button) findViewById(R.id.Credits);
		credits.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Balda.mSoundManager.playSound(Balda.CLICK_SOUND);
				viewAnimator.setDisplayedChild(2);
			}
		});
		Button back2 = (Button) findViewById(R.id.Back2);
		back2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Balda.mSoundManager.playSound(Balda.CLICK_SOUND);
				viewAnimator.setDisplayedChild(1);
			}
		});
		Button rules = (Button) findViewById(R.id.Rules);
		rules.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Balda.mSoundManager.playSound(Balda.CLICK_SOUND);
				viewAnimator.setDisplayedChild(3);
			}
		});
		Button back3 = (Button) findViewById(R.id.Back3);
		back3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Balda.mSoundManager.playSound(Balda.CLICK_SOUND);
				viewAnimator.setDisplayedChild(1);
			}
		});

		PackageInfo pi = null;
		try {
			pi = this.getPackageManager().getPackageInfo(
					this.getComponentName().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			finish();
		}
		// The version name and code are HTML-escaped before being inserted into the about-box
		// HTML, so characters such as < or & show as typed.
		String releaseInfo = (pi != null) ? TextUtils.htmlEncode(pi.versionName
				+ " " + getString(R.string.build) + " "	+ pi.versionCode) : null;
		((TextView) findViewById(R.id.TextView01)).setText(Html.fromHtml(String.format(
				getResources().getString(R.string.settings_about_box), releaseInfo)));
		((TextView) findViewById(R.id.TextView02)).setText(Html
				.fromHtml(getResources().getString(R.string.game_rules)));
		}


	private ViewAnimator viewAnimator;
	private Button resume;
	/**
	 * Copy of the stored first-start flag, refreshed on every onResume.
	 */
	private boolean firstStart;
	private static final String FIRST_START_PREF = "firstStart";

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		// A missing preference counts as a first start. After startNewGame stores false, Resume is
		// enabled on the next onResume.
		firstStart = prefs.getBoolean(FIRST_START_PREF, true);
		resume.setEnabled(!firstStart);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		// Runs for every result, cancelled ones included, so a sound setting changed in settings
		// takes effect on return.
		Balda.mSoundManager.setSoundEnabled(prefs.getBoolean(
				Balda.ENABLE_SOUND_PREF, true));
		// A cancelled result can carry no data, so it returns before any extra is read.
		if (resultCode == RESULT_CANCELED)
			return;
		switch (requestCode) {
		case Balda.PREFERENCES_REQUEST_CODE:
			int result = data.getIntExtra("result", 0x0);
			// result is a bit mask: the toast shows whenever the SHOW_MESSAGE bit is set, whatever
			// other bits are.
			if ((result & Settings.SHOW_MESSAGE) != 0)
				Toast.makeText(this, R.string.toast_settings_changed,
						Toast.LENGTH_SHORT).show();
			break;
		}
	}

	void startNewGame() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(FIRST_START_PREF, false);
		// commit writes synchronously, so the flag is stored before the game starts.
		editor.commit();
		Intent game = new Intent(StartMenu.this, Balda.class);
		// This extra separates a new game from Resume, which starts Balda with no extra.
		game.putExtra("newGame", true);
		startActivity(game);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (hasWindowFocus()) {
			// Same hand routing of the back key for API level 4 and below as on the splash screen.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT
					&& keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				this.onBackPressed();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Help goes back to main, credits and rules go back to help, and back on the main panel
		// finishes the activity.
		switch (viewAnimator.getDisplayedChild()) {
		case 1:
			viewAnimator.setDisplayedChild(0);
			break;
		case 2:
			viewAnimator.setDisplayedChild(1);
			break;
		case 3:
			viewAnimator.setDisplayedChild(1);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A finishing pause releases the manager. Any other pause only stops the splash sound by
		// its saved stream id; stopSound ignores 0.
		if (isFinishing()) {
			Balda.mSoundManager.release();
			Balda.mSoundManager = null;
		}
		else
			Balda.mSoundManager.stopSound(Splash.bkMusicId);
	}

}
