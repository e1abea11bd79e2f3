/*
 * A View that plays a list of Frames, each drawn at its own offset for its own time. Callers add
 * frames and set the speed factor, then call start. changeFrame advances the index, schedules
 * itself again on a new Timer after frame.delay × speedFactor, and requests a redraw that onDraw
 * paints. pause cancels the pending step. stop also resets the index to the first frame.
 */
package com.velvevo.balda;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SpriteAnimation extends View {

	/**
	 * Set to -1 by start, so nothing is drawn until changeFrame moves to frame 0.
	 */
	private int currFrame;
	private ArrayList<Frame> frames;
	private Timer animTimer;
	/**
	 * Multiplies every frame delay. Until setSpeedFactor is called it is 0, and frames follow one
	 * another with no delay.
	 */
	private float speedFactor;

	public SpriteAnimation(Context context) {
		super(context);
		init();
	}

	public SpriteAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SpriteAnimation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	void init() {
		this.currFrame = 0;
		this.frames = new ArrayList<Frame>();
	}

	void addFrame(Frame frame) {
		this.frames.add(frame);
	}

	void start() {
		if (this.animTimer != null) {
			this.animTimer.cancel();
			this.animTimer.purge();
		}
		// -1 makes changeFrame's increment land on frame 0.
		this.currFrame = -1;
		changeFrame();
	}

	void pause() {
		if (this.animTimer != null) {
			this.animTimer.cancel();
			this.animTimer.purge();
		}
	}

	void stop() {
		if (this.animTimer != null) {
			this.animTimer.cancel();
			this.animTimer.purge();
		}
		// Index 0 makes the first frame the one drawn on the next redraw.
		this.currFrame = 0;
	}

	private void changeFrame() {
		// At the last frame no timer is scheduled, so the animation ends and that frame stays
		// drawn.
		if (this.currFrame + 1 < this.frames.size()) {
			// increment current frame number
			this.currFrame++;
			Frame frame = this.frames.get(this.currFrame);

			// The previous frame's timer is done; cancelling it ends its thread.
			if (this.animTimer != null)
				this.animTimer.cancel();
			this.animTimer = new Timer();
			this.animTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					changeFrame();
				}
			}, (long)(frame.delay * speedFactor));
			
			// After the first frame, changeFrame runs on timer threads, so the redraw is posted
			// rather than done directly.
			this.postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Takes the size offered by the parent, whatever the frames' sizes.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		
		// Draws nothing while the index is -1 or the list is empty.
		if (this.currFrame >= 0 && this.currFrame <= this.frames.size() - 1) {
			Frame frame = this.frames.get(this.currFrame);
			
			// Only BitmapDrawables use deltaX and deltaY; other drawables draw at their own
			// bounds.
			if (frame.drawable instanceof BitmapDrawable)
				canvas.drawBitmap(((BitmapDrawable) frame.drawable).getBitmap(), frame.deltaX, frame.deltaY, paint);
			else
				frame.drawable.draw(canvas); 
		}
	}

	public void setSpeedFactor(float f) {
		this.speedFactor = f;
	}
}
