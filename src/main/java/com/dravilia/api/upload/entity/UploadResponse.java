/*
 * Result passed to upload listeners. rtCode and rtMsg carry the SDK-level outcome, while
 * responseCode, responseBody and headerFields hold the HTTP reply. ApiUploadProxy builds it with
 * only a code and message when validation fails, so the HTTP fields then stay 0 or null. Each
 * constructor fills only its own fields.
 */
package com.dravilia.api.upload.entity;

import com.dravilia.api.entity.ApiInfo;
import com.dravilia.common.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * 文件上传响应
 */
public class UploadResponse {

    private static final String TAG = "ApiSDK.UploadResponse";

    private ApiInfo apiInfo;

    /**
     * HTTP status of the reply, separate from rtCode; it stays 0 when no reply was stored.
     */
    private int responseCode;

    private String responseBody;

    /** 头信息 */
    private Map<String, List<String>> headerFields;

    /** 返回码 */
    private int rtCode;

    /** 返回信息 */
    private String rtMsg;

    /**
     * 默认构造函数
     */
    public UploadResponse() {

    }

    /**
     * 带返回码的构造函数
     * @param rtCode 返回码
     */
    public UploadResponse(int rtCode) {
        this.rtCode = rtCode;
    }

    /**
     * 带返回码，返回信息的构造函数
     * @param rtCode 返回码
     * @param rtMsg 返回说明
     */
    public UploadResponse(int rtCode, String rtMsg) {
        this.rtCode = rtCode;
        this.rtMsg = rtMsg;
    }

    /**
     * 带接口信息的构造函数
     *
     * @param apiInfo 接口信息
     */
    public UploadResponse(ApiInfo apiInfo) {
        this.apiInfo = apiInfo;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getRtCode() {
        return rtCode;
    }

    public String getRtMsg() {
        return rtMsg;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    /**
     * Decodes buf with the named charset. A null buf leaves the body unchanged, and an unsupported
     * charset name is logged while the previous body is kept.
     */
    public void setResponseBody(byte[] buf, String charset) {
        if (buf != null) {
            try {
                this.responseBody = new String(buf, charset);
            } catch (UnsupportedEncodingException ex) {
                Logger.logException(TAG, "Set byte array to string error.", ex);
            }
        }
    }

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
        StringBuilder sb = new StringBuilder();

        sb.append("UploadResponse{")
                .append("rtCode=").append(rtCode).append(", rtMsg='")
                .append(getRtMsg()).append('\'')
        ;

        sb.append(", responseCode=").append(responseCode);
        sb.append(", apiInfo=");
        if (apiInfo != null) {
            sb.append(apiInfo.toString());
        }

        sb.append(", responseBody=");
        sb.append(responseBody);

        sb.append(", headerFields=").append(headerFields).append('}');

        return sb.toString();
    }

}
