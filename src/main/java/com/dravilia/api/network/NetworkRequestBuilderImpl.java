/*
 * Turns an API request held by a protocol builder into a net-layer Request for the HTTP channel.
 * buildRequest first builds the URL string and stores it. It then builds the headers, and finally
 * adds either query params (GET) or a body (every other method). The URL is made of the protocol,
 * an environment-dependent base URL, the API name with its placeholders filled, and fixed query
 * parameters. Headers merge business headers from the request props with protocol params, a
 * timestamp and, for signed APIs, an app key and an x-sign computed over the headers and data.
 * Building headers also rewrites the shared "ua" value in XState.
 */
package com.dravilia.api.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dravilia.api.constants.EnvModeEnum;
import com.dravilia.api.constants.MethodEnum;
import com.dravilia.api.entity.ApiRequest;
import com.dravilia.api.entity.ApiRequestProp;
import com.dravilia.api.global.ApiSDK;
import com.dravilia.api.global.SDKConfig;
import com.dravilia.api.protocol.ProtocolUtil;
import com.dravilia.api.protocol.builder.ProtocolParamBuilder;
import com.dravilia.api.protocol.reader.ApiProtocolVersionPReader;
import com.dravilia.api.protocol.reader.ParamReader;
import com.dravilia.common.util.StringUtil;
import com.dravilia.common.log.Logger;
import com.dravilia.net.channel.IBodyHandler;
import com.dravilia.net.channel.Request;
import com.dravilia.net.entity.DefaultBodyHandlerImpl;
import com.dravilia.net.entity.DefaultRequestImpl;
import com.dravilia.net.util.NetConvert;
import com.dravilia.security.sign.MSSign;
import com.dravilia.state.XState;
import com.dravilia.state.device.DeviceInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class NetworkRequestBuilderImpl implements NetworkRequestBuilder {
    private static final String TAG = "ApiSDK.NetworkRequestBuilderImpl";
    /**
     * request and requestProp come from the builder in the constructor and stay null when it is
     * null; buildUrlString then returns an empty string, so buildRequest returns null before any
     * other step uses them.
     */
    protected ApiRequest request = null;
    protected ApiRequestProp requestProp = null;
    //网络协议
    private ProtocolParamBuilder protocolBuilder =null;
    /**
     * Holds the URL string last set by buildURL(); setProtocolParamHeaders reads it to decide
     * whether p-rtType joins the data that is signed.
     */
    private String buildURL = null;
    /**
     * Sent as the p-rtType query parameter, and added to the signed data map whenever the stored
     * URL string contains it.
     */
    private String rtTypeValue = "json_orig_result";

    public NetworkRequestBuilderImpl(ProtocolParamBuilder builder){
        protocolBuilder = builder;
        if(builder!=null){
            request = protocolBuilder.getApiRequest();
            requestProp = protocolBuilder.getApiRequestProp();
        }
    }


    /**
     * Null keys and keys that ProtocolUtil.containKey matches are dropped from the business
     * headers.
     */
    private boolean isExcludeHeader(String key) {
        if(key == null || ProtocolUtil.containKey(key)){
            return true;
        }
        return false;
    }

    /**
     * 重新放置user-agent
     */
    private void resetROMRAMForUserAgent(){
        // Cuts the ua after its last "dpi" and then appends ";<availMemory>,<storageSizes[1]>)". For
        // example, "X(...;480dpi;1,2)" becomes "X(...;480dpi;3,4)", so repeated calls replace the
        // suffix instead of stacking it, as long as "dpi" is present.
        String userAgent = XState.getInfo("ua");
        if(userAgent.contains("dpi")){
            userAgent = userAgent.substring(0, userAgent.lastIndexOf("dpi")+"dpi".length());
        }
        StringBuilder sbUserAgent = new StringBuilder(userAgent);
        long availMemory = DeviceInfo.getAvailMemory(SDKConfig.getInstance().getGlobalContext());
        long[] storageSizes = DeviceInfo.getStorageSizes();
        sbUserAgent.append(";").append(String.valueOf(availMemory)).append(",").append(String.valueOf(storageSizes[1]));
        sbUserAgent.append(")");
        // The rebuilt ua is written back to shared XState, so every later getInfo("ua") call sees
        // the new suffix.
        XState.putInfo("ua", sbUserAgent.toString());
    }

    /**
     * Copies each business header whose key passes isExcludeHeader and whose value is non-null. It
     * runs before the protocol headers are added, so a protocol param with the same key overwrites
     * it.
     */
    private void setBizHeaders(Map<String, String> headers){
        if(requestProp != null){
            Map<String, String> tmpHeaders = requestProp.getHeaders();
            if(tmpHeaders != null && !tmpHeaders.isEmpty()){
                for (Map.Entry<String, String> entry : tmpHeaders.entrySet()) {
                    if(!isExcludeHeader(entry.getKey())) {
                        if(entry.getValue() != null) {
                            headers.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置协议的头参数信息
     * @param headers
     */
    private Map<String, String> setProtocolParamHeaders(Map<String, String> headers){
        // If the builder returns no params, nothing below runs: no p-apiv, timestamp, app key or
        // x-sign is added.
        List<ParamReader> paramReaders = protocolBuilder.buildProtocolParams();
        if(paramReaders != null && !paramReaders.isEmpty()){
            for(ParamReader paramReader : paramReaders){
                Logger.debug(TAG, paramReader.getKey() + "=" + paramReader.getValue());
                // Null values are skipped, so any value already stored under that key is kept.
                if(paramReader.getValue() != null){
                    headers.put(paramReader.getKey(), paramReader.getValue());
                }
            }
            // Both dimensions must be positive; for example 1080 by 0 adds neither p-dw nor p-dh.
            if(requestProp.getDisplayWidth() > 0 && requestProp.getDisplayHeight() > 0) {
                headers.put("p-dw",  String.valueOf(requestProp.getDisplayWidth()));
                headers.put("p-dh", String.valueOf(requestProp.getDisplayHeight()));
            }

            headers.put("p-apiv", request.apiInfo.getApiVersion());
            if(!EnvModeEnum.ONLINE.equals(SDKConfig.getInstance().getGlobalEnvMode())){
                headers.put("p-debug", "true");
            }
            // The timestamp goes in before signing, so it is part of the headers passed to
            // MSSign.sign.
            headers.put("p-t", ""+System.currentTimeMillis());
            if (request.apiInfo.getNeedSign()) {
                headers.put("p-appkey", MSSign.getAppKey(SDKConfig.getInstance().getGlobalEnvMode()));
                String signValue;
                // GET requests sign the query map dataParams. Other methods sign the body
                // request.data and pass a null map unless p-rtType has to be included.
                if (MethodEnum.GET.equals(request.apiInfo.getRequestMethod())) {
                    // The copy keeps request.dataParams itself unchanged while p-rtType is added
                    // to the signed map.
                    if (!(TextUtils.isEmpty(buildURL)) && buildURL.contains(rtTypeValue)) {
                        Map<String, String> newDataMap = new HashMap<String, String>();
                        if (request.dataParams != null && request.dataParams.size() > 0) {
                            newDataMap.putAll(request.dataParams);
                        }
                        newDataMap.put("p-rtType", rtTypeValue);
                        signValue = MSSign.sign(request.apiInfo.getApiName(), request.apiInfo.getApiVersion(), headers, newDataMap, null,
                                MSSign.getSecret(SDKConfig.getInstance().getGlobalEnvMode()));
                    } else {
                        signValue = MSSign.sign(request.apiInfo.getApiName(), request.apiInfo.getApiVersion(), headers, request.dataParams, null,
                                MSSign.getSecret(SDKConfig.getInstance().getGlobalEnvMode()));
                    }
                } else {
                    // For non-GET requests the map holds only p-rtType, and the body is signed
                    // alongside it.
                    if (!(TextUtils.isEmpty(buildURL)) && buildURL.contains(rtTypeValue)) {
                        Map<String, String> newDataMap = new HashMap<String, String>();
                        newDataMap.put("p-rtType", rtTypeValue);
                        signValue = MSSign.sign(request.apiInfo.getApiName(), request.apiInfo.getApiVersion(), headers, newDataMap, request.data,
                                MSSign.getSecret(SDKConfig.getInstance().getGlobalEnvMode()));
                    } else {
                        signValue = MSSign.sign(request.apiInfo.getApiName(), request.apiInfo.getApiVersion(), headers, null, request.data,
                                MSSign.getSecret(SDKConfig.getInstance().getGlobalEnvMode()));
                    }
                }
                // x-sign is added after signing, so it is not part of its own input.
                headers.put("x-sign", signValue);
                Logger.debug(TAG, "=============buildRequestHeaders  sign = " + signValue + "\n headers = " + JSON.toJSONString(headers) + "\n request.data = " + request.data + "\n");
                if(request.dataParams!=null){
                    Logger.debug(TAG, "=============buildRequestHeaders  request.dataParams = " + request.dataParams + "\n");
                }
            }
        }
        return headers;
    }

    /**
     * 构建BodyHandler
     */
    protected IBodyHandler buildBodyHandler(){
        // The body is request.data turned into bytes in the request's charset.
        byte[] dataBody = NetConvert.getParamByteDataByString(request.data,requestProp.getReqCharset());
        IBodyHandler bodyHandler = new DefaultBodyHandlerImpl(dataBody);
        return bodyHandler;
    }
    /**
     * 在URL后处理参数
     */
    protected void buildReqParamsInUrl(StringBuilder url){
        // Called right after buildUrlString appends "?", so no "&" is added first. Unsigned
        // requests then read "?_method=<method>&...". Signed ones skip _method, so the next append
        // puts "&" straight after "?".
        if(url.charAt(url.length() - 1) != "?".charAt(0))
            url.append("&");
        if(!request.apiInfo.getNeedSign())
            url.append("_method").append("=").append(request.apiInfo.getRequestMethod().getMethod());
        url.append("&").append(ApiProtocolVersionPReader.getInstance().getKey()).append("=").append(ApiProtocolVersionPReader.getInstance().getValue());
        url.append("&").append("p-apiv").append("=").append(request.apiInfo.getApiVersion());
        // p-rtType is always appended, so a URL built here always contains rtTypeValue when the
        // signing step checks it.
        url.append("&").append("p-rtType").append("=").append(rtTypeValue);
        if(!EnvModeEnum.ONLINE.equals(SDKConfig.getInstance().getGlobalEnvMode())) {
            url.append("&").append("p-debug").append("=").append("true");
        }
    }


    @Override
    public Request buildRequest() {
        // The URL comes first because building it stores buildURL, which the header signing step
        // reads.
        URL url = buildURL();
        if(url == null){
            return null;
        }
        Request httpReq = new DefaultRequestImpl(url);
        httpReq.setReqContext(request.reqContext);
        httpReq.setCharset(requestProp.getReqCharset());
        httpReq.setFollowRedirects(requestProp.isAutoRedirect());
        httpReq.setRetryTime(requestProp.getRetryTime());
        httpReq.setHeaders(buildRequestHeaders());

        // Every method other than GET is sent as POST with a body instead of query params.
        if(MethodEnum.GET.equals(request.apiInfo.getRequestMethod())){
            httpReq.setMethod(MethodEnum.GET.getMethod());
            httpReq.setParams(buildRequestParams());
        }else{
            httpReq.setMethod(MethodEnum.POST.getMethod());
            httpReq.setBodyHandler(buildBodyHandler());
        }
        return httpReq;
    }

    protected Map<String, String> buildRequestHeaders(){
        Map<String, String> headers = new HashMap<String, String>();
        //设置业务参数
        setBizHeaders(headers);
        //设置协议参数
        setProtocolParamHeaders(headers);
        //设置内容类型
        if(MethodEnum.GET.equals(request.apiInfo.getRequestMethod())){
            headers.put("content-type", "text/html");
        }else{
            headers.put("content-type", "text/html");
        }
        headers.put("charset", requestProp.getReqCharset());
        // Runs after the header map is complete; the ua change only affects later reads of XState.
        resetROMRAMForUserAgent();
        return headers;
    }
    
    protected Map<String, String> buildRequestParams() {
        // Returns the request's own dataParams map, not a copy, so changes made by the channel
        // reach the request.
        return (request != null && request.dataParams != null) ? request.dataParams : new HashMap<String, String>();
    }

    
    protected URL buildURL(){
        URL url = null;
        String urlStr = buildUrlString();
        if (!StringUtil.isEmpty(urlStr)) {
            try {
                // The string is stored before parsing, so buildURL keeps it even when new URL
                // fails and null is returned.
                buildURL = urlStr;
                url = new URL(urlStr);
            } catch (MalformedURLException e) {
                Logger.logException(TAG, "buildURL error.", e);
                url = null;
            }catch (Exception e){
                Logger.logException(TAG, "buildURL error.", e);
                url = null;

            }
        }
        return url;
    }

    /**
     * Returns an empty string when there is no request or the API name is empty, which makes
     * buildURL return null. Otherwise the result is protocol + base URL + "/name/?" + the fixed
     * params.
     */
    protected String buildUrlString(){
        if(request == null){
            return "";
        }
        String apiName = getApiName();
        if(StringUtil.isEmpty(apiName)){
            return "";
        }
        StringBuilder url = new StringBuilder();
        url.append(requestProp.getProtocol().getProtocol());
        if(request.apiInfo.getNeedSign()) {
            url.append(ApiSDK.getDefaultBaseUrlForNew(SDKConfig.getInstance().getGlobalEnvMode()));
        }else {
            url.append(ApiSDK.getDefaultBaseUrl(SDKConfig.getInstance().getGlobalEnvMode()));
        }

        // A slash is added only where one is missing: "a/b" becomes "/a/b/" and "/a/b/" stays as
        // it is.
        if (!apiName.startsWith("/")) {
            url.append("/");
        }
        url.append(apiName);
        if(!apiName.endsWith("/")){
            url.append("/");
        }
        url.append("?");
        buildReqParamsInUrl(url);
        return url.toString();
    }


    /**
     * Each "${}" is replaced in order by the next replace value: "a/${}/b/${}" with ["1","2"]
     * gives "a/1/b/2". Extra values are ignored and missing ones leave "${}" in place. Values are
     * quoted, so "$" and "\" inside a value stay as they are.
     */
    protected String getApiName() {
        String apiName = request.apiInfo.getApiName();
        String[] replaceValus = request.apiInfo.getReplaceValues();
        if(replaceValus != null && replaceValus.length != 0 && !StringUtil.isEmpty(apiName)){
            for(int i=0; i<replaceValus.length; i++){
                apiName = apiName.replaceFirst("\\$\\{\\}", Matcher.quoteReplacement(replaceValus[i]));
            }
        }

        return apiName;
    }


}
