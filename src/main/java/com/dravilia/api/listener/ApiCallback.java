package com.dravilia.api.listener;

import com.dravilia.api.entity.ApiResponse;

/**
 * Groups the listener contracts a caller implements. ApiBasicListener receives one of three
 * outcomes. ApiFinishListener adds onFinish, which ApiListenerWrapper classifies into those three
 * outcomes.
 */
public class ApiCallback {

    /**
     * API回调基础监听
     */
    public interface ApiBasicListener extends ApiListener {

        /**
         * 接口调用失败的回调
         */
        public void onError(ApiResponse response, Object reqContext);

        /**
         * 接口调用成功 的回调
         */
        public void onSuccess(ApiResponse response, Object reqContext,
                              Object outDO);

        /**
         * 接口调用失败的回调
         */
        public void onSystemError(ApiResponse response, Object reqContext);

    }

    /**
     * API的回调监听
     */
    public interface ApiFinishListener extends ApiBasicListener {

        /**
         * 接口调用完成的回调
         */
        public void onFinish(ApiFinishEvent event, Object reqContext);

    }

    /**
     * NetworkListenerAdapter calls onHeader directly from onResponseCode, not through the
     * main-thread handler.
     */
    public interface ApiHeaderListener extends ApiListener {

        /**
         * 此接口在HTTP头部收到时回调
         *
         * @param headerEvent ：HEADER消息Event
         * @param reqContext  :自定义请求上下文
         */
        public void onHeader(ApiHeaderEvent headerEvent, Object reqContext);
    }
}
