/*
 * Event that carries the ApiResponse of a finished API call; the response is set in the
 * constructor and is only read after that.
 */
package com.dravilia.api.listener;

import com.dravilia.api.entity.ApiResponse;

/**
 * 接口调用完成信息
 */
public class ApiFinishEvent extends ApiEvent {

    private ApiResponse apiResponse;

    public ApiFinishEvent(ApiResponse apiResponse) {
        this.apiResponse = apiResponse;
    }

    public ApiResponse getApiResponse() {
        return apiResponse;
    }
}
