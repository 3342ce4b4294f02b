/*
 * Result of one API call: a return code and message, the ApiInfo it answers, the raw body bytes,
 * the response headers and the HTTP status. All seven is* checks pass rtCode to ErrorConstant. The
 * message is resolved lazily. An explicit value comes first, then a text ErrorConstant knows for
 * the code, then one read from the headers and decoded through ResponseHelper. The result is
 * written back into rtMsg.
 */
package com.dravilia.api.entity;

import com.dravilia.api.constants.ErrorConstant;
import com.dravilia.api.util.ResponseHelper;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Api返回数据实体类
 */
public class ApiResponse implements Serializable {

    // 返回编码
    private int rtCode;

    // 返回信息
    private String rtMsg;

    // 返回响应的具体信息
    private ApiInfo apiInfo;

    // 以字节形式返回的数据
    private byte[] bytedata;

    // dataString,以string形式返回的数据
    private String dataString;

    // 响应头信息
    private Map<String, List<String>> headerFields;

    // http 网络请求状态码
    private int responseCode;

    public ApiResponse() {

    }

    public ApiResponse(int rtCode) {
        this.rtCode = rtCode;
    }

    public ApiResponse(int rtCode, ApiInfo apiInfo) {
        this.rtCode = rtCode;
        this.apiInfo = apiInfo;
    }

    public ApiResponse(int rtCode, String rtMsg) {
        this.rtCode = rtCode;
        this.rtMsg = rtMsg;
    }

    public ApiResponse(int rtCode, String rtMsg, ApiInfo apiInfo) {
        this.rtCode = rtCode;
        this.rtMsg = rtMsg;
        this.apiInfo = apiInfo;
    }

    public ApiResponse(ApiInfo apiInfo) {
        this.apiInfo = apiInfo;
    }

    public ApiInfo getApiInfo() {
        return apiInfo;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getRtCode() {
        return rtCode;
    }

    /**
     * Not cached: every call reads headerFields again, which is still null if setHeaderFields was
     * never called.
     */
    public String getRtDebugMsg() {
        String rtDebugMsg = ResponseHelper.getRtDebugMsgByHeader(headerFields);
        rtDebugMsg = ResponseHelper.decodeHeadField(rtDebugMsg);
        return rtDebugMsg;
    }

    /**
     * A non-null resolved message is stored, so later changes to rtCode or the headers have no
     * effect until setRtMsg(null) clears it; a null result is not stored, so the lookup repeats on
     * the next call.
     */
    public String getRtMsg() {
        if (rtMsg != null) {
            return rtMsg;
        }

        rtMsg = ErrorConstant.getErrorMsg(rtCode);

        if (rtMsg == null) {
            rtMsg = ResponseHelper.getRtMsgByHeader(headerFields);
            rtMsg = ResponseHelper.decodeHeadField(rtMsg);
        }

        return rtMsg;
    }

    public boolean is41XResult() {
        return ErrorConstant.is41XResult(getRtCode());
    }

    public boolean isApiLockedResult() {
        return ErrorConstant.isApiLockedResult(getRtCode());
    }

    public boolean isApiSdkError() {
        return ErrorConstant.isApiSdkError(getRtCode());
    }

    /**
     * Every is* check looks only at rtCode; responseCode, the HTTP status, plays no part.
     */
    public boolean isApiSuccess() {
        return ErrorConstant.isSuccess(getRtCode());
    }

    public boolean isNetworkError() {
        return ErrorConstant.isNetworkError(getRtCode());
    }

    public boolean isSessionInvalid() {
        return ErrorConstant.isSessionInvalid(getRtCode());
    }

    public boolean isSystemError() {
        return ErrorConstant.isSystemError(getRtCode());
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    /**
     * The HTTP status, kept apart from rtCode, the API-level return code.
     */
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setRtCode(int rtCode) {
        this.rtCode = rtCode;
    }

    public void setRtMsg(String rtMsg) {
        this.rtMsg = rtMsg;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ApiResponse{");
        sb.append("rtCode=").append(rtCode);
        // Calling getRtMsg here can store the resolved message in rtMsg as a side effect.
        sb.append(", rtMsg='").append(getRtMsg()).append('\'');
        sb.append(", rtDebugMsg='").append(getRtDebugMsg()).append('\'');
        sb.append(", responseCode=").append(responseCode);
        sb.append(", apiInfo=");
        if (apiInfo != null) {
            sb.append(apiInfo.toString());
        }
        sb.append(", bytedata=");
        if (bytedata != null) {
            // new String(byte[]) decodes with the platform default charset.
            sb.append(new String(bytedata));
        }
        sb.append(", headerFields=").append(headerFields);
        sb.append('}');
        return sb.toString();
    }
}
