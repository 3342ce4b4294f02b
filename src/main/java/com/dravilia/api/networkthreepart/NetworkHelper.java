/*
 * Bridges a net-layer Request to BaseHttpClient. It picks the HTTP call from the request's method
 * and builds the header array with host, user agent, a fixed MS-UA value and any stored cookie for
 * the host. It also rebuilds the full URL from the request's URL and params, and turns response
 * headers into a name-to-list map. getUserAgent reads the "ua" value kept in XState, the same
 * value the request builder rewrites, and falls back to a constant.
 */
package com.dravilia.api.networkthreepart;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.dravilia.api.constants.MethodEnum;
import com.dravilia.common.util.StringUtil;
import com.dravilia.common.log.Logger;
import com.dravilia.net.channel.Request;
import com.dravilia.net.cookie.CookieMgr;
import com.dravilia.net.util.NetConvert;
import com.dravilia.state.XState;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class NetworkHelper {

    private static final String TAG = "NetworkHelper";
    /**
     * 获取USER_AGENT
     */
    private static final String USER_AGENT = "UA";
    /**
     * 获取MS_UA
     */
    private static final String MS_UA = "UA";
    /**
     * 网络请求
     * 1、GET
     * 2、POST
     * 3、DELETE
     * 4、PUT
     * @param context 上下文
     * @param request 网络请求
     * @param headers header
     * @param url url
     * @param params 参数
     * @param resHandler 请求结果
     * @return 网络请求
     */
    public static RequestHandle communicate(Context context, Request request, Header[] headers, String url, Map<String, String> params, AsyncHttpResponseHandler resHandler){
        // GET and DELETE pass no params here. Any method other than GET, POST or DELETE goes to
        // PUT with params serialized as one JSON string.
        RequestHandle webResp;
        if(request.getMethod().equals(MethodEnum.GET.getMethod()))
            webResp = BaseHttpClient.getJson(context, headers, url, resHandler);
        else if(request.getMethod().equals(MethodEnum.POST.getMethod()))
            webResp = BaseHttpClient.postJson(context, headers, url, params, resHandler);
        else if(request.getMethod().equals(MethodEnum.DELETE.getMethod()))
            webResp = BaseHttpClient.deteleJson(context, headers, url, resHandler);
        else
            webResp = BaseHttpClient.putJson(context, headers, url, JSON.toJSONString(params), resHandler);
        return webResp;
    }

    /**
     * 获取请求编码格式
     * @param request 请求对象
     * @return 编码格式
     */
    public static String getCharset(Request request){
        // Falls back to "UTF-8" for a null request or an empty charset.
        String charset = null;
        if(request!=null){
            charset = request.getCharset();
        }
        if(StringUtil.isEmpty(charset)){
            charset = "UTF-8";
        }
        return charset;
    }
    /**
     * 获取网络请求Http headers
     * @param request 请求对象
     * @return header
     */
    public static Map<String, String> getHeaders(Request request) {
        // request and its URL must be non-null, since getURL and getHost are called on them. When
        // the request already has a header map, that same map is filled and returned, so the added
        // entries also appear in the request's headers.
        final URL url = request.getURL();
        Map<String, String> headers = null;
        if(request!=null &&  request.getHeaders() != null) {
            headers = request.getHeaders();
        }
        synchronized (NetworkHelper.class){
            if(headers == null) {
                headers = new HashMap<String, String>();
            }
        }
        String cookie = CookieMgr.getCookie(url.getHost());
        try {
            // The four writes happen while holding the map's own lock.
            synchronized (headers) {
                headers.put("Host", url.getHost());
                headers.put("User-Agent", getUserAgent());
                headers.put("MS-UA", getMsUa());
                if (cookie != null) {
                    headers.put("Cookie", cookie);
                }
            }
        } catch (Throwable t) {
            Logger.logException("test", "get http headers error.", t);
        }
        return headers;
    }

    /**
     * 获取MS_UA
     * @return 返回UA
     */
    private static String getMsUa() {
        return MS_UA;
    }

    /**
     * 获取可执行的源URL
     * @param request
     * @return 源url
     */
    public static URL getOrigUrl(Request request) {
        URL url = request != null ? request.getURL() : null;
        URL origUrl = null;
        if(url != null) {
            String urlStr = url.toString();
            String queryString = getQueryStr(request);
            try {
                if(urlStr.indexOf("?") == -1 && StringUtil.isNotEmpty(queryString)) {
                    urlStr += "?";
                }

                if(StringUtil.isNotEmpty(queryString)){
                    if(urlStr.endsWith("?")){
                        origUrl = new URL(urlStr +queryString);
                    }else{
                        origUrl = new URL(urlStr + "&" + queryString);
                    }
                }else{
                    origUrl = new URL(urlStr);
                }
            } catch (Exception e) {
                Logger.logException(TAG, "initUrl - new URL error.", e);
            }
        }
        Logger.debug(TAG, "origUrl="+origUrl);
        return origUrl;
    }
    private static String getQueryStr(Request request) {
        // The params are encoded by NetConvert with the request's charset.
        return request == null ? null : NetConvert.getParamString(request.getParams(), getCharset(request));
    }

    /**
     * 获取User-Agent，未设置时返回默认值
     */
    public static String getUserAgent(){
        String ua = XState.getInfo("ua");
        // An empty or missing "ua" falls back to the MS_UA constant.
        if(!StringUtil.isNotEmpty(ua)){
            ua = MS_UA;
        }
        return ua;
    }
    public static Header[] prepareHeader(Request request){
        Map<String,String> headers =getHeaders(request);
        // The array is sized to the map, one BasicHeader per entry, in map iteration order.
        Header[] results = new Header[headers.size()];
        int i= 0;
        for(Map.Entry<String,String> entry : headers.entrySet()){
            BasicHeader header = new BasicHeader(entry.getKey(),entry.getValue());
            results[i] = header;
            i++;
        }
        return results;
    }
    /**
     * Each name maps to a one-element list, so when a name repeats only the last value is kept;
     * two Set-Cookie headers leave a list holding the second.
     */
    public static Map<String, List<String>> readResponseHeads(Header[] header){
        Map<String,List<String>> map = new HashMap<String, List<String>>();
        for(int i=0;i<header.length;i++){
            List<String> list=new ArrayList<String>();
            list.add(header[i].getValue());
            map.put(header[i].getName(), list);
        }
        return map;
    }

}
