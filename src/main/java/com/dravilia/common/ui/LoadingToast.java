/*
 * Builds the loading dialog and icon toasts from fixed layouts, and keeps countdown state in
 * static fields shared with CountdownHandler. The handler sets the label from totalCount minus
 * elapsedCount and calls dismissLoadingDialog when the count runs out. createLoadingDialog returns
 * a new dialog in a local variable, so the static loadingDialog field is not set there.
 * dismissLoadingDialog acts only on that field and clears it along with the timer state.
 */
package com.dravilia.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingToast {

	protected static Toast toast = null;
	private static long lastShownTime = 0;
	private static long lastHiddenTime = 0;

	/**
	 * showToast indexes this array: 0 success, 1 wrong, 2 warn, 3 wifi. An index outside 0 to 3
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static int[] iconResIds = { DrawableIds.success, DrawableIds.wrong, DrawableIds.warn, DrawableIds.wifi };

	private static TextView countdownLabel;

	/**
	 * Countdown length in handler messages; the label shows totalCount - elapsedCount, e.g. 3 - 1
	 * = 2 after one message.
	 */
	static int totalCount = 3;
	static int elapsedCount = 0;
	private static Timer countdownTimer = null;
	private static TimerTask countdownTask  = null;
	private static Handler countdownHandler = new CountdownHandler();
	protected static Dialog loadingDialog = null;

	/**
	 * 创建loading对话框
	 *
	 * @param context 组件上下文
	 * @param loadingMsg loading信息
	 * @return loading对话框，context为空时返回null
	 */
	public static Dialog createLoadingDialog(Context context,String loadingMsg){
		// A null context gives null rather than throwing, so callers check before calling show().
		if (null==context) return null;
		//获取LayoutInflater对象
		LayoutInflater inflater = LayoutInflater.from(context);
		//页面填充器  将布局文件转化为View对象
		View v=inflater.inflate(LayoutIds.custom_loading_view,null);
		// Both lookups assume custom_loading_view contains these ids, and the image view's
		// background must be an AnimationDrawable for the cast below to succeed.
		ImageView imageView=(ImageView) v.findViewById(ViewIds.custom_toast_iv);
		TextView tvContent=(TextView) v.findViewById(ViewIds.custom_toast_tv);
		//loading帧动画
		AnimationDrawable frameAnim=(AnimationDrawable) imageView.getBackground();

		//在预绘制时开始帧动画
		imageView.getViewTreeObserver().addOnPreDrawListener(new AnimationStarter(frameAnim));

		if (loadingMsg!=null) {
			tvContent.setText(loadingMsg);
		}
		Dialog loadingDialog = new Dialog(context, StyleIds.mydialog);
		loadingDialog.setContentView(v);
		// Blocks only cancelling by an outside touch; other ways of cancelling keep the Dialog
		// defaults.
		loadingDialog.setCanceledOnTouchOutside(false);

		return loadingDialog;

	}

	/**
	 * 关闭loading对话框
	 *
	 */
	public static void dismissLoadingDialog() {
		// Does nothing unless the stored dialog exists and is showing; in that case the timer
		// fields are also left untouched.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;

			//关闭倒数文字
			if (countdownTimer != null) countdownTimer.cancel();
			// Resetting to 0 lets the next countdown start again from totalCount.
			elapsedCount = 0;
			countdownTimer = null;
			countdownTask = null;
		}
	}

	//提示窗口
	public static void showToast(Context context, int iconIndex, String toastMsg) {
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		View view = LayoutInflater.from(context).inflate(LayoutIds.custom_toast_view, null);
		ImageView imageView=(ImageView) view.findViewById(ViewIds.custom_toast_iv);
		TextView tvContent=(TextView) view.findViewById(ViewIds.custom_toast_tv);
		imageView.setImageResource(iconResIds[iconIndex]);
		// Index 3 gets a default no-network text. A non-null toastMsg then replaces it, so the
		// default shows only when toastMsg is null.
		switch (iconIndex){
			case 3:
				tvContent.setText("网络无法连接");
				break;
		}
		if (null != toastMsg){
			tvContent.setText(toastMsg);
		}
		toast.setView(view);
		toast.show();
	}

	//刷新倒数文字
	static void refreshCountdown() {
		// With totalCount 3 and elapsedCount 1 this sets "2"; countdownLabel must already refer to
		// a view when the handler calls this.
		String second = String.valueOf(totalCount - elapsedCount);
		countdownLabel.setText(second);
	}
}
