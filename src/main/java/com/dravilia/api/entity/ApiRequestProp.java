/*
 * Serializable set of transport settings for a request: headers, protocol, charset, redirect and
 * retry behaviour, timestamp correction and display size. The fields start from defaults (HTTP,
 * UTF-8, redirects on, 3 retries, no timestamp correction, width and height -1) and change only
 * through the setters. Of the setters, only setProtocol rejects null.
 */
package com.dravilia.api.entity;

import com.dravilia.api.constants.ProtocolEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * 网络请求配置属性
 */
public class ApiRequestProp implements Serializable {

    // 头域Map
    protected Map<String, String> headers;
    // 协议类型,http/https
    protected ProtocolEnum protocol = ProtocolEnum.HTTP;
    // 请求字符编码
    protected String reqCharset = "UTF-8";
    // 是否自动跳转
    protected boolean autoRedirect = true;
    // 重试次数
    protected int retryTime = 3;
    // 是否矫正时间戳
    protected boolean correctTimeStamp = false;
    // 显示宽度
    protected int displayWidth = -1;
    // 显示高度
    protected int displayHeight = -1;

    /**
     * Gives -1 until setDisplayHeight is called, and that setter stores any int, negatives
     * included; the width getter works the same way.
     */
    public int getDisplayHeight() {
        return displayHeight;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    /**
     * Null until setHeaders is called; the map is stored and returned by reference, not copied.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public ProtocolEnum getProtocol() {
        return protocol;
    }

    public String getReqCharset() {
        return reqCharset;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public boolean isAutoRedirect() {
        return autoRedirect;
    }

    public boolean isCorrectTimeStamp() {
        return correctTimeStamp;
    }

    public void setAutoRedirect(boolean autoRedirect) {
        this.autoRedirect = autoRedirect;
    }

    public void setCorrectTimeStamp(boolean correctTimeStamp) {
        this.correctTimeStamp = correctTimeStamp;
    }

    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setProtocol(ProtocolEnum protocol) {
        if (protocol != null)
            this.protocol = protocol;
    }

    /**
     * Unlike setProtocol, there is no null check, so null replaces the "UTF-8" default.
     */
    public void setReqCharset(String reqCharset) {
        this.reqCharset = reqCharset;
    }

    /**
     * No range check: 0 or a negative count is stored as given.
     */
    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

}
