package com.dravilia.net.channel;

import java.net.URL;
import java.util.Map;

/**
 * <p>
 * 发送请求需要的请求对象
 */
public interface Request {

    /**
     * Gets the url.
     *
     * @return the url
     */
    URL getURL();

    /**
     * Gets the method.
     *
     * @return the method
     */
    String getMethod();

    /**
     * Gets the headers.
     *
     * @return the headers
     */
    Map<String, String> getHeaders();

    /**
     * Gets the data map.
     *
     * @return the data map
     */
    Map<String, String> getDataMap();

    /**
     * Gets the body handler.
     *
     * @return the body handler
     */
    public IBodyHandler getBodyHandler();

    /**
     * Gets the retry time.
     *
     * @return the retry time
     */
    int getRetryTime();

    /**
     * Gets the params.
     *
     * @return the params
     */
    Map<String, String> getParams();

    /**
     * Gets the data.
     *
     * @return the data
     */
    String getData();

    /**
     * Gets the request charset.
     *
     * @return the request charset
     */
    String getCharset();

    /**
     * Gets the request context.
     *
     * @return the request context
     */
    Object getReqContext();

    /**
     * Gets the follow redirects.
     *
     * @return the follow redirects
     */
    boolean getFollowRedirects();

    /**
     * Sets the method.
     *
     * @param method the new method
     */
    void setMethod(String method);

    /**
     * Sets the headers.
     *
     * @param headers the new headers
     */
    void setHeaders(Map<String, String> headers);

    /**
     * Sets the data map.
     *
     * @param params the data map
     */
    void setDataMap(Map<String, String> params);

    /**
     * Sets the retry time.
     *
     * @param time the new retry time
     */
    void setRetryTime(int time);

    /**
     * Sets the params.
     *
     * @param params the params
     */
    void setParams(Map<String, String> params);

    /**
     * Sets the data.
     *
     * @param data the data
     */
    void setData(String data);

    /**
     * Sets the charset.
     *
     * @param charset the new charset
     */
    void setCharset(String charset);

    /**
     * Sets the req context.
     *
     * @param reqContext the new req context
     */
    void setReqContext(Object reqContext);

    /**
     * 设置请求内容处理类，用于向服务器发送的请求数据。
     *
     * @param bodyHandler the new body handler
     */
    void setBodyHandler(IBodyHandler bodyHandler);

    /**
     * Sets the follow redirects.
     *
     * @param f the new follow redirects
     */
    void setFollowRedirects(boolean f);


}
