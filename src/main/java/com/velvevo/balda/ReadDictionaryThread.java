/*
 * Loads the main dictionary into a Solver on a background thread, optionally adds entries from a
 * user dictionary file, then passes the word count to the callback on the Handler's thread. The
 * constructor also sets the solver's dictName, and terminate asks the native reader to stop.
 */
package com.velvevo.balda;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

class ReadDictionaryThread extends Thread {
	private Solver solver;
	private Handler handler;
	Callback callback;

	ReadDictionaryThread(Handler handler, Solver slv, String dictionaryName,
			Callback callback) {
		solver = slv;
		this.callback = callback;
		this.handler = handler;
		slv.dictName = dictionaryName;
	}

	public void run() {
		// The callback receives this native result only, so user-dictionary words added below are
		// not counted.
		final int count = solver.ReadDictionary(solver.dictPath);
		if (Balda.enableUserDict) {
			BufferedReader dict;
			try {

				dict = new BufferedReader(new FileReader(Balda.dictDir
						+ solver.dictLanguage));
				String word;
				while ((word = dict.readLine()) != null) {
					// Each user-dictionary line is "word score", split at its first space.
					int index = word.indexOf(' ');
					solver.addToDictionary(word.substring(0, index), Integer
							.parseInt(word.substring(index + 1)));
				}
				dict.close();
			} catch (FileNotFoundException e) {
				Log.i("BANANAHEAD", "No user dictionary");
			} catch (IOException e) {
				Log.e("BANANAHEAD", "User dictionary reading error");
			}
		}
		handler.post(new Runnable() {
			public void run() {
				callback.callback(count);
			}
		});
	}

	public void terminate() {
		solver.readDictionaryTermination();
	}

}
