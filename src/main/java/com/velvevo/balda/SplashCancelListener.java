/*
 * Closes the given Splash activity when the dialog it listens to is cancelled.
 */
package com.velvevo.balda;

import android.content.DialogInterface;

class SplashCancelListener implements DialogInterface.OnCancelListener {
	
	private final Splash splash;

	SplashCancelListener(Splash splash) {
		this.splash = splash;
	}

	public void onCancel(DialogInterface dialog) {
		splash.finish();
	}
}
