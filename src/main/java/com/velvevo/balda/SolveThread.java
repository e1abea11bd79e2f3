/*
 * Runs the native solver on the given letters in a background thread and hands the resulting Word
 * array to the callback on the Handler's thread; terminate asks the native search to stop early.
 */
package com.velvevo.balda;

import android.os.Handler;

class SolveThread extends Thread {
	private Solver solver;
	private Handler handler;
	private Callback callback;
	private String str;

	public SolveThread(Handler handler, Solver solver,
			String symbols, Callback callback) {
		this.solver = solver;
		str = symbols;
		this.callback = callback;
		this.handler = handler;
	}

	public void run() {
		final Word[] words = solver.solve(str.toCharArray());
		handler.post(new Runnable() {
			public void run() {
				callback.callback(words);
			}
		});
	}

	public void terminate() {
		solver.solveTermination();
	}
}
