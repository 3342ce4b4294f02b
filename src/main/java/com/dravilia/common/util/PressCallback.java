package com.dravilia.common.util;

/**
 * 
 * <pre>
 * 描 述：控件按压回调
 * </pre>
 */
public interface PressCallback {
	/**
	 * Called on ACTION_DOWN; onReleased follows on ACTION_UP or ACTION_CANCEL.
	 */
	void onPressed();
	
	void onReleased();
}
