/*
 * Contract for building the net channel Request for one call.
 */
package com.dravilia.api.network;

import com.dravilia.net.channel.Request;

public interface NetworkRequestBuilder {

    /**
     * 构建网络请求对象
     */
    Request buildRequest();

}
