/*
 * Each constant stores its HTTP method name as a string, and getMethod returns it unchanged.
 */
package com.dravilia.api.constants;

/**
 * HTTP请求方式。
 */
public enum MethodEnum {
    GET("GET"), POST("POST"), PUT("PUT"), DELETE("DELETE");

    private String method;

    private MethodEnum(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
