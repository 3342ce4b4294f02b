/*
 * Payload of one callback message for UploadCallbackHandler. Which fields are filled depends on
 * the constructor used: the result constructors set the listener, response and context, plus
 * fileInfo on success, and the progress constructor sets percentage instead of a response. Fields
 * that are not set stay null or 0.
 */
package com.dravilia.api.upload.handler;

import com.dravilia.api.upload.entity.RespFileInfo;
import com.dravilia.api.upload.entity.UploadResponse;
import com.dravilia.api.upload.listener.FileUploadListener;

import java.io.Serializable;

/**
 * 文件上传中传递给回调 handler 的消息
 *
 */
public class UploadHandlerMsg implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized form stable while the fields remain the same.
     */
    private static final long serialVersionUID = 9196408638670689787L;

    public FileUploadListener listener;

    public UploadResponse response;

    public Object reqContext;

    /** 文件信息 */
    public RespFileInfo fileInfo;

    /** 发起请求的时间 */
    public long reqStartTime;

    /** 后台处理完成的时间 */
    public long onBgFinishTime;

    /** 上传进度百分比数值 */
    public int percentage;

    /**
     * 默认构造函数
     */
    public UploadHandlerMsg() {

    }

    /**
     * 带参数构造函数
     */
    public UploadHandlerMsg(FileUploadListener listener, UploadResponse response, Object reqContext) {
        this.listener = listener;
        this.response = response;
        this.reqContext = reqContext;
    }

    /**
     * Used for success results, since it is the only constructor that sets fileInfo.
     */
    public UploadHandlerMsg(FileUploadListener listener, UploadResponse response,
                            RespFileInfo fileInfo, Object reqContext) {
        this.listener = listener;
        this.response = response;
        this.fileInfo = fileInfo;
        this.reqContext = reqContext;
    }

    /**
     * Used for progress messages; response stays null and the handler reads only percentage and
     * reqContext.
     */
    public UploadHandlerMsg(FileUploadListener listener, int percentage, Object reqContext) {
        this.listener = listener;
        this.percentage = percentage;
        this.reqContext = reqContext;
    }
}
