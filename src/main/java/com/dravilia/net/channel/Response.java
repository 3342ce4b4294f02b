package com.dravilia.net.channel;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 响应请求返回的数据对象
 */
public interface Response {
    /**
     * getResponseHeads uses the same multi-valued header map as
     * ResponseCodeListener.onResponseCode.
     */
    Object getReqContext();

    /**
     * Gets the data.
     *
     * @return the data
     */
    byte[] getBytedata();

    /**
     * Gets the code desc.
     *
     * @return the code desc
     */
    String getCodeDesc();

    /**
     * Gets the response code.
     *
     * @return the response code
     */
    int getResponseCode();

    /**
     * Gets the response heads.
     *
     * @return the response heads
     */
    Map<String, List<String>> getResponseHeads();

    /**
     * Gets the error.
     *
     * @return the error
     */
    Throwable getError();
}
