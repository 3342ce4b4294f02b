package com.tencent.android.tpush;

/**
 * Stand-in for the push SDK's pass-through (text) message (not served): carries the message's
 * custom content, a JSON text, as XGPushBaseReceiver read it from the broadcast.
 */
public class XGPushTextMessage {
	private final String customContent;

	XGPushTextMessage(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
