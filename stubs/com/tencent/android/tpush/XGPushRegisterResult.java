package com.tencent.android.tpush;

/**
 * Stand-in for the push SDK's registration result (not served). The app reads nothing of it: the
 * token reaches the app through XGIOperateCallback.onSuccess.
 */
public class XGPushRegisterResult {
}
