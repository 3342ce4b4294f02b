/*
 * Holds the HTTP status code and the response header map given to ApiHeaderListener.onHeader. The
 * map is stored by reference, so later changes made by its owner show through getHeader.
 */
package com.dravilia.api.listener;

import java.util.List;
import java.util.Map;

/**
 * header信息
 */
public class ApiHeaderEvent extends ApiEvent {

    /**
     * 状态码
     */
    private int code;

    /**
     * 响应头
     */
    private Map<String, List<String>> header;

    public ApiHeaderEvent(int code, Map<String, List<String>> header) {
        this.code = code;
        this.header = header;
    }

    public int getCode() {
        return code;
    }

    public Map<String, List<String>> getHeader() {
        return header;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setHeader(Map<String, List<String>> header) {
        this.header = header;
    }


}
