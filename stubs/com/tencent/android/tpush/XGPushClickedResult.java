package com.tencent.android.tpush;

/**
 * Stand-in for the push SDK's result for a notification clicked (not served): carries the
 * notification's custom content, a JSON text, as XGPushBaseReceiver read it from the broadcast.
 */
public class XGPushClickedResult {
	private final String customContent;

	XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
