package com.velvevo.balda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Does the host's part under Robolectric: starts the launcher activity that the manifest
 * declares, and starts each activity that the app asks for, handing results back.
 */
class AppHost {

	static Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.velvevo.balda");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		return start(main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
	}

	/** The activities on screen, the top one first. */
	private static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

	/**
	 * Starts an activity as the system would: the one on top loses focus and pauses, the new one
	 * goes through its whole start-up and gets focus.
	 */
	static Activity start(Intent intent) {
		if (!stack.isEmpty()
				&& stack.peek().get().getApplication() != RuntimeEnvironment.getApplication()) {
			stack.clear(); // left by an earlier test
		}
		settle();
		if (!stack.isEmpty()) {
			stack.peek().windowFocusChanged(false).pause();
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls,
					intent).setup().windowFocusChanged(true);
			stack.push(controller);
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the start menu, where the game's jobs begin. */
	static Activity startMenu() {
		return start(new Intent(RuntimeEnvironment.getApplication(), StartMenu.class));
	}

	/** Waits until from asks for an activity, then starts it. */
	static Activity next(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return start(shadowOf(from).getNextStartedActivity());
	}

	/**
	 * The user leaves with the home key and comes back to the activity on top. Robolectric keeps
	 * managed cursors aside, so this requeries them as the platform does on restart.
	 */
	static void homeAndBack() {
		ActivityController<? extends Activity> top = stack.peek();
		top.windowFocusChanged(false).pause().stop().restart();
		for (Cursor c : shadowOf(top.get()).getManagedCursors()) {
			if (!c.requery()) {
				throw new IllegalStateException("trying to requery an already closed cursor");
			}
		}
		top.resume().windowFocusChanged(true);
		idle();
	}

	/** Hands the result of a finished child back to the activity that asked for it. */
	static void returnResult(Activity child, Activity parent) {
		ShadowActivity.IntentForResult request = shadowOf(parent).getNextStartedActivityForResult();
		ShadowActivity shadowChild = shadowOf(child);
		shadowOf(parent).receiveResult(request.intent, shadowChild.getResultCode(),
				shadowChild.getResultIntent());
		idle();
	}

	/** A key pressed and released, as the device hands it to the activity on top. */
	static void pressKey(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		settle();
	}

	/** Closes the finished activities on top, and brings back the one below them. */
	private static void settle() {
		while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
			stack.pop().windowFocusChanged(false).pause().stop().destroy();
			if (!stack.isEmpty() && !stack.peek().get().isFinishing()) {
				stack.peek().resume().windowFocusChanged(true);
			}
		}
	}

	/** Runs the main looper until the condition holds, as background threads post to it. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the visible views, in layout order. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); ++i) {
				sb.append(texts(g.getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
