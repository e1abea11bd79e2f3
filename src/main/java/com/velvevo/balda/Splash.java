/*
 * Full-screen splash screen. It switches Kazakh and Ukrainian locales to Russian, drops five
 * letter images into place with staggered bounces, and builds a sprite animation that hops from
 * right to left. On each focus gain it starts two timers: one starts the sprite and the splash
 * sound after 720 ms, the other opens the menu after 4800 ms. A tap or the menu key opens the menu
 * early. Every path goes through menuStart, which finishes this screen and then starts StartMenu.
 * Pausing without finishing, or pressing back, releases the shared sound manager.
 */
package com.velvevo.balda;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Splash extends Activity {

	/**
	 * Timer that opens the menu, from the latest focus gain; onPause and focus loss cancel it.
	 */
	Timer timer;
	private Timer splashAnimStartTimer;
	private SpriteAnimation splashAnim;
	/**
	 * Delay in ms before the sprite and the sound start. It is also the base for the letter
	 * stagger.
	 */
	private static final int timeOffset = 720;
	private ImageView letterA_, letterB, letterA, letterL, letterD;
	/**
	 * Stream id of the splash sound, static so StartMenu.onPause can stop it.
	 */
	public static int bkMusicId = 0;
	public static String VALID_MODEL_NAME = "GT540";
	public int startCount;

	/**
	 * Shared by the menu timer, the screen tap and the menu key.
	 */
	private TimerTask menuStart = new TimerTask() {
		@Override
		public void run() {
			// A second tap or key before the splash is gone opens no second menu.
			if (isFinishing()) {
				return;
			}
			finish();
			Intent intent = new Intent(getBaseContext(), StartMenu.class);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Balda.soundInit(getBaseContext());
		String currentLanguage = Locale.getDefault().getLanguage();
		// matches needs the whole string, so only the exact codes kk and uk switch to Russian. The
		// base context's resources are updated before setContentView, so the layout inflates with
		// those strings.
		if (currentLanguage.matches("kk|uk")) {
			Locale locale = new Locale("ru");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
		}
		
		Build.MODEL.contentEquals(VALID_MODEL_NAME);
		setContentView(R.layout.splash);

		((RelativeLayout)findViewById(R.id.RelativeLayout01)).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The click already runs on the UI thread, so runOnUiThread runs menuStart at
				// once.
				runOnUiThread(menuStart);
			}
		});

		letterB = (ImageView) findViewById(R.id.LetterB);
		letterA = (ImageView) findViewById(R.id.LetterA);
		letterL = (ImageView) findViewById(R.id.LetterL);
		letterD = (ImageView) findViewById(R.id.LetterD);
		letterA_ = (ImageView) findViewById(R.id.LetterA_);

		// false lets each letter keep its own BounceInterpolator.
		AnimationSet animationSet = new AnimationSet(false);
		for (int i = 0; i < 5; i++) {
			// Each letter slides down from 50 px above its place.
			TranslateAnimation animation = new TranslateAnimation(0,
					0, -50, 0);
			animation.setDuration(1000);
			animation.setRepeatCount(0);
			// Integer math: timeOffset / 24 = 30, so the five letters start at 0, 30, 60, 90 and
			// 120 ms.
			animation.setStartOffset(timeOffset / 24 * i);
			animation.setInterpolator(new BounceInterpolator());
			animationSet.addAnimation(animation);

			// The loop index picks the letter, in the order B, A, L, D, A_.
			switch (i) {
			case 0:
				letterB.setAnimation(animation);
				break;
			case 1:
				letterA.setAnimation(animation);
				break;
			case 2:
				letterL.setAnimation(animation);
				break;
			case 3:
				letterD.setAnimation(animation);
				break;
			case 4:
				letterA_.setAnimation(animation);
				break;
			}
		}
		animationSet.start();

		// x offsets step left from 244 by 61, with a half step of 30 in between: 244, 214, 183,
		// 153, 122, 92, 61, 31, then 0. Base frame times are 55 or 110 ms.
		final int animDelay = 55;
		final int maxOffset = 244;
		final int step = 61;
		splashAnim = (SpriteAnimation) findViewById(R.id.SplashAnim);

		Drawable splash_00 = getResources().getDrawable(
				R.drawable.splash_00);
		Drawable splash_01 = getResources().getDrawable(
				R.drawable.splash_01);
		Drawable splash_02 = getResources().getDrawable(
				R.drawable.splash_02);
		Drawable splash_03 = getResources().getDrawable(
				R.drawable.splash_03);
		Drawable splash_04 = getResources().getDrawable(
				R.drawable.splash_04);
		Drawable splash_05 = getResources().getDrawable(
				R.drawable.splash_05);
		Drawable splash_06 = getResources().getDrawable(
				R.drawable.splash_06);
		Drawable splash_07 = getResources().getDrawable(
				R.drawable.splash_07);

		// 1
		splashAnim.addFrame(new Frame(maxOffset, 0, splash_00, animDelay * 2));
		splashAnim.addFrame(new Frame(maxOffset, 0, splash_01, animDelay * 2));
		// Each hop is the same pattern: a frame at the half step and one at the full step (55 ms
		// each), then three or four frames resting at the new position.
		splashAnim.addFrame(new Frame(maxOffset - step / 2, 0, splash_02,
				animDelay * 1));
		splashAnim.addFrame(new Frame(maxOffset - step, 0, splash_02,
				animDelay * 1));
		splashAnim.addFrame(new Frame(maxOffset - step, 0, splash_03,
				animDelay * 2));
		splashAnim.addFrame(new Frame(maxOffset - step, 0, splash_00,
				animDelay * 2));
		splashAnim.addFrame(new Frame(maxOffset - step, 0, splash_00,
				animDelay * 2));
		splashAnim.addFrame(new Frame(maxOffset - step, 0, splash_01,
				animDelay * 2));

		// 2
		splashAnim.addFrame(new Frame(maxOffset - step - step / 2, 0, splash_02,
				animDelay * 1));
		splashAnim.addFrame(new Frame(maxOffset - step * 2, 0, splash_02,
				animDelay * 1));
		splashAnim.addFrame(new Frame(maxOffset - step * 2, 0, splash_03,
				animDelay * 2));
		splashAnim.addFrame(new Frame(maxOffset - step * 2, 0, splash_00,
				animDelay * 2));
		splashAnim.addFrame(new Frame(maxOffset - step * 2, 0, splash_00,
				animDelay * 2));
		splashAnim.addFrame(new Frame(maxOffset - step * 2, 0, splash_01,
				animDelay * 2));

		// 3
		splashAnim.addFrame(new Frame(maxOffset - step * 2 - step / 2, 0, splash_02,
				animDelay * 1));
		splashAnim.addFrame(new Frame(maxOffset - step * 3, 0, splash_02,
				animDelay * 1));
		splashAnim.addFrame(new Frame(maxOffset - step * 3, 0, splash_03,
				animDelay * 2));
		splashAnim.addFrame(new Frame(maxOffset - step * 3, 0, splash_00,
				animDelay * 2));
		splashAnim.addFrame(new Frame(maxOffset - step * 3, 0, splash_00,
				animDelay * 2));
		splashAnim.addFrame(new Frame(maxOffset - step * 3, 0, splash_01,
				animDelay * 2));

		// 4
		splashAnim.addFrame(new Frame(maxOffset - step * 3 - step / 2, 0, splash_02,
				animDelay * 1));
		// The last hop ends at x 0, where every remaining frame stays.
		splashAnim.addFrame(new Frame(0, 0, splash_02, animDelay * 1));
		splashAnim.addFrame(new Frame(0, 0, splash_03, animDelay * 2));
		// 200 ms pauses surround frames 04 to 07, which play out and back twice.
		splashAnim.addFrame(new Frame(0, 0, splash_00, 200));
		splashAnim.addFrame(new Frame(0, 0, splash_04, animDelay * 2));
		splashAnim.addFrame(new Frame(0, 0, splash_05, animDelay * 2));
		splashAnim.addFrame(new Frame(0, 0, splash_06, animDelay * 2));
		splashAnim.addFrame(new Frame(0, 0, splash_07, animDelay * 2));
		splashAnim.addFrame(new Frame(0, 0, splash_06, animDelay * 2));
		splashAnim.addFrame(new Frame(0, 0, splash_05, animDelay * 2));
		splashAnim.addFrame(new Frame(0, 0, splash_06, animDelay * 2));
		splashAnim.addFrame(new Frame(0, 0, splash_07, animDelay * 2));
		splashAnim.addFrame(new Frame(0, 0, splash_06, animDelay * 2));
		splashAnim.addFrame(new Frame(0, 0, splash_05, animDelay * 2));
		splashAnim.addFrame(new Frame(0, 0, splash_04, animDelay * 2));
		splashAnim.addFrame(new Frame(0, 0, splash_00, 200));

		// Scales every delay: (long)(110 * 0.9f) = 99, 55 becomes 49, and 200 becomes 180.
		splashAnim.setSpeedFactor(0.9f);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		splashAnim.stop();
		// timer is null if the window never gained focus.
		if (timer != null)
			timer.cancel();
		// A pause not caused by finish(), such as leaving the app, releases the sound manager and
		// closes the splash. When menuStart has already called finish(), the manager is left
		// untouched.
		if (!isFinishing()) {
			Balda.mSoundManager.release();
			Balda.mSoundManager = null;
			finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (hasWindowFocus()) {
			// On API level 4 and below the framework does not call onBackPressed, so the back key
			// is routed to it by hand. The menu key opens the menu early and still falls through
			// to super.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT
					&& keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				this.onBackPressed();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				runOnUiThread(menuStart);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// After finish(), onPause sees isFinishing() as true and does not release the manager a
		// second time.
		Balda.mSoundManager.release();
		Balda.mSoundManager = null;
		finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Gaining focus schedules both timers; losing it cancels them. This way the timing
		// restarts whenever the screen comes back into view.
		if (hasFocus) {
			timer = new Timer();
			// 200 * 24 = 4800 ms until the menu opens.
			// A TimerTask runs on one timer only, so each focus gain schedules a new one.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					menuStart.run();
				}
			}, 200 * 24);

			splashAnimStartTimer = new Timer();
			splashAnimStartTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// This runs on the timer's thread. SpriteAnimation redraws through
					// postInvalidate, which may be called off the UI thread.
					splashAnim.start();
					// The stream id is kept so StartMenu.onPause can stop this sound.
					bkMusicId = Balda.mSoundManager.playSound(Balda.SPLASH_SOUND);
				}
			}, timeOffset);

		} else {
			// purge drops the cancelled tasks from each timer's queue.
			timer.cancel();
			timer.purge();
			splashAnimStartTimer.cancel();
			splashAnimStartTimer.purge();
		}
	}

}
