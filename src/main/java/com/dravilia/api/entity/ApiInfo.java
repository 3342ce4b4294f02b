/*
 * Holds the description of one API call: its name and version, HTTP method, whether login or
 * signing is required, substitution values and how the response should be typed. The constructors
 * set only the name and version, plus the login flag in one case. Everything else is changed
 * through setters, and the method and response type keep their defaults when a setter is given
 * null.
 */
package com.dravilia.api.entity;

import com.dravilia.api.constants.MethodEnum;
import com.dravilia.api.constants.ResponseTypeEnum;

/**
 * 网络请求信息类
 */
public class ApiInfo {

    /**
     * The three-character placeholder; REPLACE_REGULAR_EXP is the same sequence escaped as a
     * regular expression, so the two must be changed together.
     */
    public static final String REPLACE_ORIG_CHAR_SEQUENCE = "${}";
    public static final String REPLACE_REGULAR_EXP = "\\$\\{\\}";
    // api名字
    protected String apiName;
    // api版本
    protected String apiVersion;
    // 请求方式,get or post
    protected MethodEnum requestMethod = MethodEnum.GET;
    // 是否需要登录
    protected boolean needLogin = false;
    // 是否需要签名
    protected boolean needSign = false;
    // 替换值数组
    private String[] replaceValues;
    // 响应类型
    protected ResponseTypeEnum responseType = ResponseTypeEnum.JSON_ORIGINAL_DATA_BEAN;

    /**
     * Protected and empty, so only subclasses can use it, and name and version start as null.
     */
    protected ApiInfo() {

    }

    // 最简构造器
    public ApiInfo(String apiName, String apiVersion) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
    }

    public ApiInfo(String apiName, String apiVersion, boolean needLogin) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
        this.needLogin = needLogin;
    }

    public String getApiName() {
        return apiName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public boolean getNeedSign() {
        return needSign;
    }

    /**
     * Returns the array reference stored by setReplaceValues, so changing its elements changes
     * this object.
     */
    public String[] getReplaceValues() {
        return replaceValues;
    }

    public MethodEnum getRequestMethod() {
        return requestMethod;
    }

    public ResponseTypeEnum getResponseType() {
        return responseType;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setNeedSign(boolean needSign) {
        this.needSign = needSign;
    }

    public void setReplaceValues(String[] replaceValues) {
        this.replaceValues = replaceValues;
    }

    /**
     * A null argument is ignored, so the method stays GET unless a non-null value is given.
     */
    public void setRequestMethod(MethodEnum requestMethod) {
        if (requestMethod != null)
            this.requestMethod = requestMethod;
    }

    public void setResponseType(ResponseTypeEnum responseType) {
        if (responseType != null) {
            this.responseType = responseType;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ApiInfo{");
        sb.append("apiName='").append(apiName).append('\'');
        sb.append(", apiVersion='").append(apiVersion).append('\'');
        sb.append(", needLogin=").append(needLogin);
        // Relies on requestMethod and responseType being non-null, which both setters preserve by
        // rejecting null.
        sb.append(", requestMethod='").append(requestMethod.getMethod()).append('\'');
        sb.append(", responseType='").append(responseType.getRtType()).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
