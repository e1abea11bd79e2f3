/*
 * Draws a character array as a square grid of equal cells and turns a lifted touch into the
 * selected character. onDraw and onTouchEvent both derive the grid from columns() and the view
 * width, so a touch maps back to the letter drawn there.
 */
package com.velvevo.balda;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the alphabet as a grid of letters. Touching a letter selects it and fires the click
 * listener.
 */
public class ChooseAlphaView extends View {
	private char[] symbols = new char[0];
	private char selection;

	public ChooseAlphaView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	void setSymbols(char[] symbols) {
		this.symbols = symbols;
		invalidate();
	}

	char getSelection() {
		return selection;
	}

	private int columns() {
		// Smallest square grid that fits: 33 letters give ceil(5.74) = 6 columns. An empty array
		// still gives 1, so width / columns never divides by zero.
		return Math.max(1, (int) Math.ceil(Math.sqrt(symbols.length)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int columns = columns(), cell = getWidth() / columns;
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(cell / 2f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		for (int i = 0; i < symbols.length; ++i) {
			int x = i % columns * cell, y = i / columns * cell;
			canvas.drawText(symbols, i, 1, x + cell / 2f, y + cell * 0.7f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if (evt.getAction() == MotionEvent.ACTION_UP) {
			int columns = columns(), cell = getWidth() / columns;
			// With width 600 and 6 columns, cells are 100 wide. A lift at (250, 150) lands in
			// column 2, row 1, index 8.
			int col = (int) (evt.getX() / cell), i = (int) (evt.getY() / cell) * columns + col;
			if (col < columns && i >= 0 && i < symbols.length) {
				selection = symbols[i];
				performClick();
			}
		}
		// Returning true for every event keeps the gesture, so the ACTION_UP arrives after the
		// ACTION_DOWN.
		return true;
	}
}
