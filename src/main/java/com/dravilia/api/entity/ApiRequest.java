/*
 * Plain mutable holder for one request: the ApiInfo naming the endpoint, an optional context
 * object, a text body and two string maps, all public fields.
 */
package com.dravilia.api.entity;

import java.util.Map;

/**
 * Api接口请求类的实体
 */
public class ApiRequest {

    // 请求地址api的信息
    public ApiInfo apiInfo;

    // 请求上下文
    public Object reqContext = null;

    // 文本请求数据
    public String data;

    // 请求数据参数
    public Map<String, String> dataParams = null;
    // 参数Map
    public Map<String, String> dataMap = null;

    public ApiRequest() {

    }

    /**
     * A null apiInfo leaves the field null, the same state as the no-arg constructor.
     */
    public ApiRequest(ApiInfo apiInfo) {
        if (apiInfo != null) {
            this.apiInfo = apiInfo;
        }
    }
}
