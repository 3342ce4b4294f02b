/*
 * Delivers upload callbacks on the main thread. Senders put an UploadHandlerMsg in msg.obj and an
 * ON_* code in msg.what. Only ON_SUCCESS, ON_ERROR and ON_PROGRESS reach the listener; every other
 * code, including ON_HEADER, ON_DATA_RECEIVED and ON_SYSTEM_ERROR, is ignored by the default
 * branch. Messages with a null payload or a null listener are logged and dropped.
 */
package com.dravilia.api.upload.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dravilia.api.upload.listener.FileUploadListener;
import com.dravilia.api.upload.listener.FileUploadProgressListener;
import com.dravilia.common.log.Logger;

/**
 * 文件上传界面回调 handler
 *
 */
public class UploadCallbackHandler extends Handler {
    private static final String TAG = "ApiSDK.UploadCallbackHandler";

    /** 响应头回调 */
    public static final int ON_HEADER = 1;
    /** 数据接收回调 */
    public static final int ON_DATA_RECEIVED = 2;
    /** 成功回调 */
    public static final int ON_SUCCESS = 3;
    /** 系统错误回调 */
    public static final int ON_SYSTEM_ERROR = 4;

    /** 错误回调 */
    public static final int ON_ERROR = 5;

    /** 文件上传进度回调 */
    public static final int ON_PROGRESS = 6;

    /**
     * 对象锁
     */
    public static final Object syncLock = new Object();

    public UploadCallbackHandler() {
        // Binding to the main looper means listener methods run on the UI thread, whichever thread
        // posts the message.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.debug(TAG, "The api upload callback handler message received.");

        // The cast requires msg.obj to be an UploadHandlerMsg or null; any other type throws
        // ClassCastException.
        UploadHandlerMsg handlerMsg = (UploadHandlerMsg) msg.obj;
        if (handlerMsg == null) {
            Logger.error(TAG, "UploadHandlerMsg is null.");
            return;
        }

        FileUploadListener listener = handlerMsg.listener;
        if (listener == null) {
            Logger.error(TAG, "FileUploadListener is null.");
            return;
        }

        switch (msg.what) {
            case ON_SUCCESS:
                Logger.debug(TAG, "onReceive: ON_SUCCESS");
                // Passes fileInfo, which is filled only by the four-argument UploadHandlerMsg
                // constructor.
                listener.onSuccess(handlerMsg.response, handlerMsg.fileInfo, handlerMsg.reqContext);

                break;
            case ON_ERROR:
                Logger.debug(TAG, "onReceive: ON_ERROR");
                listener.onError(handlerMsg.response, handlerMsg.reqContext);

                break;
            case ON_PROGRESS:
                Logger.debug(TAG, "onReceive: ON_PROGRESS");
                // ON_PROGRESS needs the listener to also implement FileUploadProgressListener;
                // otherwise this cast throws ClassCastException.
                FileUploadProgressListener progressListener = (FileUploadProgressListener) listener;
                progressListener.onProgress(handlerMsg.percentage, handlerMsg.reqContext);
                break;
            default:
                break;
        }
    }
}
