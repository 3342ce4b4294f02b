/*
 * FragmentActivity base with the same context field, double-click touch filtering and
 * MobclickAgent pause and resume reporting as the plain activity base, but with no loading dialog
 * or toast helpers.
 */
package com.dravilia.common.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.umeng.analytics.MobclickAgent;
import com.dravilia.common.log.Logger;
import com.dravilia.common.util.ClickThrottle;

public abstract class BaseFragmentActivity extends FragmentActivity {
	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true swallows a too-fast touch-down before any fragment or view receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (ClickThrottle.isDoubleClick()) {
				Logger.debug("App.UI.BaseFragmentActivity", "============isFastDoubleClick");
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
