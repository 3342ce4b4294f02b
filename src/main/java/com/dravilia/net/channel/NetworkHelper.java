/*
 * Static factory that hands out the default implementations of the channel interfaces. Callers can
 * build a Request, an optional body handler and an HTTP Network without naming the concrete
 * classes.
 */
package com.dravilia.net.channel;

import android.content.Context;

import com.dravilia.net.entity.DefaultBodyHandlerImpl;
import com.dravilia.net.entity.DefaultRequestImpl;
import com.dravilia.net.http.HttpNetwork;
import com.dravilia.net.util.NetConvert;

import java.net.URL;
import java.util.Map;

public class NetworkHelper {

    /**
     * Private, so the class is used only through its static methods.
     */
    private NetworkHelper() {

    }

    /**
     * 用于k/v来组装请求post数据
     *
     * @param params
     * @param charset
     * @return
     */
    public static IBodyHandler getBodyHandler(Map<String, String> params, String charset) {
        // Null or empty params yield null rather than an empty handler, so code passing the result
        // to Request.setBodyHandler must cope with having no body.
        IBodyHandler bodyHandler = null;
        if (params != null && !params.isEmpty()) {
            // The key/value pairs are encoded to bytes once, here, in the given charset.
            bodyHandler = new DefaultBodyHandlerImpl(NetConvert.getParamByteDataByMap(params, charset));
        }
        return bodyHandler;
    }

    /**
     * 默认的HTTP处理请求
     *
     * @param context
     * @return
     */
    public static Network getHttpNetwork(Context context) {
        return new HttpNetwork(context);
    }

    /**
     * 默认请求类
     *
     * @param url
     * @return
     */
    public static Request getRequestInstance(URL url) {
        return new DefaultRequestImpl(url);
    }

    /**
     * 默认请求类
     *
     * @param url
     * @param headers
     * @param params
     * @return
     */
    public static Request getRequestInstance(URL url, Map<String, String> headers, Map<String, String> params) {
        return new DefaultRequestImpl(url, headers, params);
    }
}
