/*
 * Closes the given Splash activity when any button of its dialog is clicked.
 */
package com.velvevo.balda;

import android.content.DialogInterface;

class SplashClickListener implements DialogInterface.OnClickListener {
	
	private final Splash splash;

	SplashClickListener(Splash splash) {
		this.splash = splash;
	}

	public void onClick(DialogInterface dialog, int which) {
		splash.finish();
	}
}
