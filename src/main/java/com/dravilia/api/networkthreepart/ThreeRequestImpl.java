/*
 * Holds the data for one HTTP request: URL, headers, query parameters, body string and map,
 * method, charset, retry count, redirect flag, caller context, body handler and protocol version.
 * Getters and setters read and store these fields as they are, with no copying or validation.
 * addHeader and removeHeader lock on the header map itself while they change it. The method
 * defaults to "GET", the charset to "utf-8" and the protocol version to HTTP/1.1 until the setters
 * change them.
 */
package com.dravilia.api.networkthreepart;

import com.dravilia.common.util.StringUtil;
import com.dravilia.net.channel.IBodyHandler;
import com.dravilia.net.channel.Request;
import com.dravilia.net.mnet.RequestWrapper;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.ProtocolVersion;

/**
 * HTTP网络请求信息实现类
 *
 */
public class ThreeRequestImpl implements Request {
    private URL url = null;
    private Map<String, String> headers = null;
    private Map<String, String> paramMap = null;
    private String data = null;
    private Map<String, String> dataMap = null;
    /**
     * "GET" until setMethod is called, so a request built without a method is treated as GET.
     */
    private String method = "GET";
    /**
     * "utf-8" unless setCharset replaces it; the builders set it from the request charset.
     */
    private String charset = "utf-8";

    /**
     * BODY数据处理对象,继承于RequestHandler,用处理网络请求BODY数据的处理 ,对应web上的二进制数据
     */
    private IBodyHandler bodyHandler = null;
    /**
     * 网络请求失败时重试次数
     */
    private int retryTime = 0;
    /**
     * 是否自动模拟HTTP重定向处理
     */
    private boolean isRedirect = false;

    /**
     * 开发者自定义参数，用于保留其他业务请求参数，回调会返回此参数
     */
    private Object reqContext = null;

    /**
     * Defaults to the HTTP/1.1 protocol version in RequestWrapper.
     */
    private ProtocolVersion version = RequestWrapper.PROTOCOL_HTTP_1_1;

    /**
     * 获取请求数据结构对象
     */
    public ThreeRequestImpl() {
        super();
    }

    /**
     * 使用传入参数构造请求数据结构对象
     *
     * @param requestUrl 网络请求URL对象
     */
    public ThreeRequestImpl(URL requestUrl) {
        super();
        this.url = requestUrl;
    }

    /**
     * 使用传入参数构造请求数据结构对象
     *
     * @param requestUrl 网络请求URL对象
     * @param headers    参数包含头部信息参数、请求方式、请求内容编码
     * @param paramMap    请求参数
     */
    public ThreeRequestImpl(URL requestUrl, Map<String, String> headers,
                            Map<String, String> paramMap) {
        super();
        this.url = requestUrl;
        this.headers = headers;
        this.paramMap = paramMap;
    }

    /**
     * 向网络请求头部信息中添加头
     *
     * @param name  头属性名称
     * @param value 头属性值
     */
    public void addHeader(String name, String value) {
        // Empty or null names and values are ignored rather than stored.
        if (StringUtil.isEmpty(name) || StringUtil.isEmpty(value)) {
            return;
        }
        // The header map is created on first use, so a request built without headers can still
        // take them.
        if (this.headers == null) {
            this.headers = new HashMap<String, String>();
        }
        // Locks on the map object, so concurrent addHeader and removeHeader calls on the same map
        // do not interleave.
        synchronized (this.headers) {
            this.headers.put(name, value);
        }
    }

    @Override
    public IBodyHandler getBodyHandler() {
        return bodyHandler;
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public Map<String, String> getDataMap() {
        return dataMap;
    }

    @Override
    public boolean getFollowRedirects() {
        return isRedirect;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the live map, or null if no headers were ever set or added.
        return headers;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public Map<String, String> getParams() {
        return paramMap;
    }

    public ProtocolVersion getProtocolVersion() {
        return version;
    }

    @Override
    public Object getReqContext() {
        return reqContext;
    }

    @Override
    public int getRetryTime() {
        return retryTime;
    }

    @Override
    public URL getURL() {
        return url;
    }


    /**
     * 清除请求头参数里的某个参数
     *
     * @param name 待清除头部参数名称
     */
    public void removeHeader(String name) {
        // Without a header map there is nothing to remove.
        if (this.headers == null) {
            return;
        }
        synchronized (this.headers) {
            this.headers.remove(name);
        }
    }


    @Override
    public void setBodyHandler(IBodyHandler bodyHandler) {
        this.bodyHandler = bodyHandler;
    }

    @Override
    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public void setData(String data) {
        this.data = data;
    }

    @Override
    public void setDataMap(Map<String, String> dataMap) {
        this.dataMap = dataMap;
    }

    @Override
    public void setFollowRedirects(boolean isRedirect) {
        this.isRedirect = isRedirect;
    }

    /**
     * 设置网络请求头部信息
     *
     * @param headers 网络请求头部信息
     */
    @Override
    public void setHeaders(Map<String, String> headers) {
        // Stores the caller's map itself, so later addHeader and removeHeader calls change that
        // same map.
        this.headers = headers;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;

    }

    @Override
    public void setParams(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    public void setProtocolVersion(ProtocolVersion version) {
        this.version = version;
    }

    @Override
    public void setReqContext(Object reqContext) {
        this.reqContext = reqContext;
    }

    @Override
    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }


    /**
     * Replaces the URL after construction; no other field is touched.
     */
    public void setUrl(URL url) {
        this.url = url;
    }
}
