/*
 * Forwards failures to listener wrappers: a general API response goes to onSystemError and an
 * upload response goes to onError, each with the caller's request context. A null wrapper makes
 * either call do nothing, so callers need not check it first.
 */
package com.dravilia.api.util;

import com.dravilia.api.entity.ApiResponse;
import com.dravilia.api.listener.ApiListenerWrapper;
import com.dravilia.api.upload.entity.UploadResponse;
import com.dravilia.api.upload.listener.FileUploadListenerWrapper;

/**
 * 回调工具类
 * @Title ApiSDK -- ApiCallbackHelper.java
 */
public class ApiCallbackHelper {

    /**
     * 请求回调，通知系统错误
     */
    public static void callBack(ApiListenerWrapper listenerWrapper, ApiResponse response, Object reqContext) {
        if (listenerWrapper != null) {
            listenerWrapper.onSystemError(response, reqContext);
        }
    }

    /**
     * 文件上传回调，通知错误
     */
    public static void callBack(FileUploadListenerWrapper listenerWrapper, UploadResponse uploadResponse, Object reqContext) {
        if (listenerWrapper != null) {
            listenerWrapper.onError(uploadResponse, reqContext);
        }
    }

}
