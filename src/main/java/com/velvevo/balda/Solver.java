/*
 * Java side of the native solver library: dictionary loading, lookups, difficulty and move search
 * run in native code. This class keeps the dictionary name, path and language that callers pass
 * around.
 */
package com.velvevo.balda;

import android.os.Bundle;
import android.util.Log;

public class Solver {

	static {
		try {
			// If loading fails only a log entry is written; any later native call then throws
			// UnsatisfiedLinkError.
			System.loadLibrary("solver");
		} catch (UnsatisfiedLinkError e) {
			Log.e("Balda", "Couldn't load libsolver.so");
		}
	}

	public native boolean isInDict(String word);

	public native int ReadDictionary(String path);

	public native void addToDictionary(String word, int score);

	public native boolean isDictionaryLoaded();
	
	public native void readDictionaryTermination();

	public native void setDifficultyLevel(int level);

	public native void freeMemory();

	public native void initDictionary(String dictionaryPath);

	public char[] range;
	public char[] symbols;
	public native Word[] solve(char[] initialSymbols);

	public native void solveTermination();

	public native String[] get1stMoveWords();

	public String dictLanguage;

	public String dictName = "";

	public String dictPath;

	@Override
	protected void finalize() throws Throwable {
		try {
			Log.d("FINALIZE", this.toString());
		} finally {
			super.finalize();
		}
	}

	public void setName(String dictName, String dictPath) {
		this.dictName = dictName;
		this.dictPath = dictPath;
	}

	public Bundle saveState() {
		Bundle instance = new Bundle();
		instance.putString("dictName", dictName);
		instance.putString("dictPath", dictPath);
		return instance;
	}

	/**
	 * Frees an already loaded native dictionary first, so after restoring only the name and path
	 * the dictionary has to be read again.
	 */
	public void restoreState(Bundle instance) {
		if (isDictionaryLoaded())
			freeMemory();
		dictName = instance.getString("dictName");
		dictPath = instance.getString("dictPath");
	}
}
