/*
 * Base for plain activities. It stores itself in context during onCreate and keeps one loading
 * dialog that is created lazily and reused across show and hide calls. It shows toasts through
 * LoadingToast, with code 0 for plain, 1 for error and 2 for warning. It drops a touch-down that
 * ClickThrottle reports as a double click, and reports each pause and resume to MobclickAgent.
 */
package com.dravilia.common.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import com.umeng.analytics.MobclickAgent;
import com.dravilia.common.log.Logger;
import com.dravilia.common.ui.ActivityUtil;
import com.dravilia.common.ui.LoadingToast;
import com.dravilia.common.util.ClickThrottle;

public abstract class BaseActivity extends Activity{
	public Context context;
	protected Dialog loadingDialog = null;
	/**
	 * Default dialog text; hideLoading restores it, so a custom message lasts only until the
	 * dialog is next hidden.
	 */
	public String loadingMessage = "载入中";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}
	
	/**
	 * Reuses any existing dialog, so a changed loadingMessage is not shown here;
	 * showLoadingDialog(true) is needed for that.
	 */
	public void showLoading(){
		showLoadingDialog(false);
	}
	
	public void showToast(String toastMessage){
		LoadingToast.showToast(this, 0, toastMessage);
	}
	
	/**
	 * Does nothing while ActivityUtil reports this activity as finishing.
	 */
	public void showLoadingDialog(boolean forceCreate){
		if (ActivityUtil.isActivityFinishing(this)==false){
			if(forceCreate){
				// loadingMessage is read only when a dialog is created, so changing it has no
				// effect on a dialog that already exists. The old dialog is closed first.
				if(loadingDialog!=null) loadingDialog.dismiss();
				loadingDialog = LoadingToast.createLoadingDialog(this, loadingMessage);
			}
			else if(loadingDialog==null){
			    loadingDialog = LoadingToast.createLoadingDialog(this, loadingMessage);
			}
			// The null check covers createLoadingDialog returning null, and the isShowing check
			// avoids showing an already visible dialog again.
			if(loadingDialog!=null && loadingDialog.isShowing()==false){
				loadingDialog.show();
			}
		}
	}
	
	public void hideLoading(){
		// The dialog is dismissed but kept, so the next showLoading shows the same instance.
		if (ActivityUtil.isActivityFinishing(this)==false && loadingDialog!=null){
			loadingDialog.dismiss();
			loadingMessage = "载入中";
		}
	}

	public void showWarning(String msg){
		LoadingToast.showToast(this, 2, msg);
	}
	
	public void showError(String errorMessage){
		LoadingToast.showToast(this, 1, errorMessage);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is throttled; returning true consumes it before the activity or any
		// view sees it, while later events of the same gesture are still dispatched.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (ClickThrottle.isDoubleClick()) {
				Logger.debug("App.UI.BaseActivity", "============isFastDoubleClick");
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
