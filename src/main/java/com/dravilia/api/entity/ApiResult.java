/*
 * Generic outcome of an API call as handed to callers: a success flag, a typed payload, and an
 * error code, message and debug message. Every field is set through a plain setter with no checks.
 * Until set, success is false, errCode is 0 and the rest are null.
 */
package com.dravilia.api.entity;

import java.io.Serializable;

/**
 * Api请求的返回类
 */
public class ApiResult<T> implements Serializable {

    private boolean success = false;
    private T data;
    private int errCode;
    private String errMsg;
    private String debugErrMsg;

    public T getData() {
        return data;
    }

    public String getDebugErrMsg() {
        return debugErrMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDebugErrMsg(String debugErrMsg) {
        this.debugErrMsg = debugErrMsg;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
