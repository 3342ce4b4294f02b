/*
 * Calls onPressed on ACTION_DOWN and onReleased on ACTION_UP or ACTION_CANCEL, and ignores a null
 * callback. It always returns false, leaving each event unconsumed so the view's own touch
 * handling still runs.
 */
package com.dravilia.common.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * 
 * <pre>
 * 描 述：控件按下与抬起时回调
 *      目前仅适用于一个控件的对象
 * </pre>
 */
public class PressTouchListener implements View.OnTouchListener {
	private PressCallback listener;
	
	public PressTouchListener(long touchTime, PressCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onPressed();
			}
			// Returning false means that if the view itself does not consume ACTION_DOWN either,
			// later UP and CANCEL events never reach this listener, and onReleased is not called.
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (listener != null) {
				listener.onReleased();
			}
			return false;
		}
		return false;
	}
}
