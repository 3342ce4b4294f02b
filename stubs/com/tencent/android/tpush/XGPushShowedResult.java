package com.tencent.android.tpush;

/**
 * Stand-in for the push SDK's result for a notification shown (not served): carries the
 * notification's custom content, a JSON text, as XGPushBaseReceiver read it from the broadcast.
 */
public class XGPushShowedResult {
	private final String customContent;

	XGPushShowedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
