/*
 * Holds a word together with the board cells of its letters, in order, in crd. Cells come from a
 * flat pair array via setWord or one at a time via addCoord; the copy constructor gets its own
 * list that shares the Coords objects.
 */
package com.velvevo.balda;

import android.util.Log;

import java.util.ArrayList;

class Word {
	public ArrayList<Coords> crd;
	public String word;
	
	public Word()
	{
		crd = new ArrayList<Coords>();
		word = new String();
	}
	
	public Word(String word, int[] xy)
	{
		crd = new ArrayList<Coords>();
		this.setWord(word, xy);
	}
	
	public Word(Word w)
	{
		crd = new ArrayList<Coords>(w.crd);
		word = w.word;
	}
	
	void setWord(String word, int[] xy)
	{
		this.word = word;
		crd.clear();
		
		Log.i("JNI", "length = "+xy.length);
		
		// xy holds pairs of coordinates: x0, y0, x1, y1, ...
		for(int i = 0; i < (xy.length/2); ++i) {
			// An odd-length array drops its last value, so a length of 5 yields two cells.
			Coords c = new Coords(xy[i*2], xy[i*2+1]);
			crd.add(c);
		}
		Log.i("JNI", "Coords added succesfully");
	}
	
	void addCoord(int x, int y) {
		crd.add(new Coords(x,y));
	}
	
	void setString(char[] s) {
		word = new String(s);
	}
	
}
