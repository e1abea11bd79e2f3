package com.velvevo.balda;

import android.graphics.drawable.Drawable;

/**
 * One frame of SpriteAnimation: the drawable, where it is drawn and how long it stays, in ms.
 */
class Frame {
	public int deltaX, deltaY;
	public Drawable drawable;
	public int delay;

	Frame(int deltaX, int deltaY, Drawable drawable, int delay) {
		this.deltaX = deltaX;
		this.deltaY = deltaY;
		this.drawable = drawable;
		this.delay = delay;
	}
}
