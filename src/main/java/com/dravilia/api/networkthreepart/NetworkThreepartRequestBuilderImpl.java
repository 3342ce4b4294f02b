/*
 * Builds a ThreeRequestImpl for one API call from the ApiRequest and ApiRequestProp held by a
 * ProtocolParamBuilder. The URL is made of the protocol, the default base URL for the global
 * environment, the API name with its "${}" placeholders filled, a trailing slash, and a query
 * carrying the method, protocol version, API version and, outside the online environment, a debug
 * flag. Headers are the business headers, minus the keys reserved by the protocol, followed by the
 * protocol parameter headers. GET requests carry dataParams as parameters, and any other method is
 * sent as POST with the data string and data map. When the URL cannot be built, buildRequest
 * returns null.
 */
package com.dravilia.api.networkthreepart;

import com.dravilia.api.constants.EnvModeEnum;
import com.dravilia.api.constants.MethodEnum;
import com.dravilia.api.constants.ResponseTypeEnum;
import com.dravilia.api.entity.ApiRequest;
import com.dravilia.api.entity.ApiRequestProp;
import com.dravilia.api.global.ApiSDK;
import com.dravilia.api.global.SDKConfig;
import com.dravilia.api.network.NetworkRequestBuilder;
import com.dravilia.api.protocol.ProtocolUtil;
import com.dravilia.api.protocol.builder.ProtocolParamBuilder;
import com.dravilia.api.protocol.reader.ApiProtocolVersionPReader;
import com.dravilia.api.protocol.reader.ParamReader;
import com.dravilia.common.util.StringUtil;
import com.dravilia.common.log.Logger;
import com.dravilia.net.channel.IBodyHandler;
import com.dravilia.net.channel.Request;
import com.dravilia.net.entity.DefaultBodyHandlerImpl;
import com.dravilia.net.util.NetConvert;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * HTTP网络请求构建类
 *
 */
public class NetworkThreepartRequestBuilderImpl implements NetworkRequestBuilder {
    private static final String TAG = "ApiSDK.NetworkRequestBuilderImpl";


    /**
     * Both are taken from the protocol builder in the constructor and stay null when it is null;
     * buildUrlString then returns "", so buildRequest gives null.
     */
    protected ApiRequest request = null;
    protected ApiRequestProp requestProp = null;

    /**Http协议参数（head及query参数）的构建器*/
    private ProtocolParamBuilder protocolBuilder = null;

    /**
     * 构造器实现，需传入ProtocolParamBuilder
     * @param protocolBuilder
     */
    public NetworkThreepartRequestBuilderImpl(ProtocolParamBuilder protocolBuilder){
        // Stored even when null, and setProtocolParamHeaders calls it without a null check.
        this.protocolBuilder = protocolBuilder;
        if(protocolBuilder!= null){
            request = protocolBuilder.getApiRequest();
            requestProp = protocolBuilder.getApiRequestProp();
        }

    }

    /**
     * Null keys and keys that ProtocolUtil reserves are excluded, so business headers cannot set
     * protocol keys.
     */
    private boolean isExcludeHeader(String key){
        return key==null || ProtocolUtil.containKey(key);
    }
    /**
     * 获取业务方设置的headers <br>
     * @param headerMap
     */
    private void setBizHeaders(Map<String,String> headerMap){
        if(requestProp == null ){
            return;
        }
        Map<String,String> bizHeaders = requestProp.getHeaders();
        if(bizHeaders==null || bizHeaders.isEmpty()){
            return;
        }
        Set<Entry<String, String>> entrys = bizHeaders.entrySet();
        for(Entry<String, String> entry : entrys){
            // Entries with a null value are skipped as well as excluded keys.
            if(!isExcludeHeader(entry.getKey())){
                if(entry.getValue()!=null){
                    headerMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }
    /**
     * 设置协议参数定义的headers
     * @param headerMap
     */
    private Map<String,String> setProtocolParamHeaders(Map<String,String> headerMap){
        // Each reader yields one header, and readers with a null value are skipped. The display,
        // rtType, apiv and debug headers below are added only when the list is non-empty.
        List<ParamReader> paramReaders = this.protocolBuilder.buildProtocolParams();
        /*1 ApiSDK protocol param*/
        if(paramReaders!=null && !paramReaders.isEmpty()){
            for(ParamReader paramReader : paramReaders){
                Logger.debug(TAG, paramReader.getKey() + "=" + paramReader.getValue());
                if(paramReader.getValue()!=null){
                    headerMap.put(paramReader.getKey(), paramReader.getValue());
                }
            }
            //屏幕宽度和高度
            if(this.requestProp.getDisplayWidth()>0 && this.requestProp.getDisplayHeight()>0){
                headerMap.put("p-dw", String.valueOf(requestProp.getDisplayWidth()));
                headerMap.put("p-dh", String.valueOf(requestProp.getDisplayHeight()));
            }
            // 返回response head : rtType 返回数据类型
            if(request.apiInfo.getResponseType()!=null){
                headerMap.put("p-rtType", request.apiInfo.getResponseType().getRtType());
            }else{
                headerMap.put("p-rtType", ResponseTypeEnum.JSON_ORIGINAL_DATA_BEAN.getRtType());
            }
            //添加apiVersion信息
            headerMap.put("p-apiv", this.request.apiInfo.getApiVersion());

            // 若非线上环境可开启debug 调用返回数据格式
            EnvModeEnum envModeEnum = SDKConfig.getInstance().getGlobalEnvMode();
            // Any mode other than ONLINE, including a null mode, turns on p-debug.
            if (!EnvModeEnum.ONLINE.equals(envModeEnum)) {
                headerMap.put("p-debug", "true");
            }

        }
        return headerMap;
    }

    /**
     * 生成RequestBodyHandler，RequestHandler即对应于数据本身
     *
     * @return
     */
    protected IBodyHandler buildBodyHandler(){
        // The body bytes come from the data string encoded with the request charset.
        byte[] dataBody = NetConvert.getParamByteDataByString(this.request.data, requestProp.getReqCharset());
        DefaultBodyHandlerImpl defBodyHandler = new DefaultBodyHandlerImpl(dataBody);
        return defBodyHandler;
    }

    /**
     * 构建重要协议参数到URL参数
     *
     * @param query
     */
    protected void buildReqParamsInUrl(StringBuilder query){
        // Adds "&" unless the query already ends with "?", so the parameters join correctly. The
        // query must be non-empty, or charAt(-1) throws. Example: "...info/?" becomes
        // "...info/?_method=GET&<version key>=<version>&p-apiv=1.0".
        if(query.charAt(query.length()-1) != "?".charAt(0)){
            query.append("&");
        }
        query.append("_method").append("=")
                .append(this.request.apiInfo.getRequestMethod().getMethod());
        query.append("&").append(ApiProtocolVersionPReader.getInstance().getKey())
                .append("=").append(ApiProtocolVersionPReader.getInstance().getValue());
        query.append("&").append("p-apiv")
                .append("=").append(this.request.apiInfo.getApiVersion());

        // 若非线上环境可开启debug 调用返回数据格式
        EnvModeEnum envModeEnum = SDKConfig.getInstance().getGlobalEnvMode();
        // Same environment rule as the p-debug header: any non-ONLINE mode adds p-debug=true.
        if (!EnvModeEnum.ONLINE.equals(envModeEnum)) {
            query.append("&").append("p-debug")
                    .append("=").append("true");
        }

    }

    /**
     * 获取HTTP请求信息对象
     *
     * @return HTTP请求信息对象
     */
    @Override
    public Request buildRequest() {
        // This local variable hides the request field; this.request below still refers to the
        // ApiRequest.
        Request request = null;
        URL url = buildURL();
        // A null URL, from an empty API name or a malformed URL string, makes the whole build
        // return null.
        if (url == null) {
            return null;
        }
        // The URL, context, charset, redirect flag, retry count and headers are copied in; no body
        // handler is attached here.
        request = new ThreeRequestImpl(url);
        request.setReqContext(this.request.reqContext);
        request.setCharset(requestProp.getReqCharset());
        request.setFollowRedirects(requestProp.isAutoRedirect());
        request.setRetryTime(requestProp.getRetryTime());
        request.setHeaders(buildRequestHeaders());
        // Only GET sends dataParams as query parameters; any other method, or a null one, is sent
        // as POST with the data string and data map.
        if (MethodEnum.GET.equals(this.request.apiInfo.getRequestMethod())) {
            request.setMethod(MethodEnum.GET.getMethod());
            // 设置数据参数到HTTP请求对象
            request.setParams(buildRequestParams());
        } else {
            request.setMethod(MethodEnum.POST.getMethod());
            request.setData(this.request.data);
            request.setDataMap(this.request.dataMap);
        }
        return request;
    }

    /**
     * 获取HTTP请求头部信息
     *
     * @return HTTP请求头部信息
     */
    protected Map<String, String> buildRequestHeaders() {
        // Business headers go in first and protocol headers after, so a protocol header replaces a
        // business header with the same key.
        Map<String, String> headers = new HashMap<String, String>();
        /*1. 设置业务端定义的headers <strong>注：若业务端定义的header中有AndroidSDK内部定义headers，则以内部为准<strong>*/
        setBizHeaders(headers);
        /*2. 设置协议参数里定义的headers <strong>注：会覆盖1的headers<strong>*/
        setProtocolParamHeaders(headers);

        // Both branches set the same content-type value.
        if (MethodEnum.GET.equals(this.request.apiInfo.getRequestMethod())) {
            headers.put("content-type",
                    "text/html");
        } else {
            headers.put("content-type",
                    "text/html");
        }
        headers.put("charset", requestProp.getReqCharset());
        return headers;
    }

    /**
     * 获取HTTP请求参数
     *
     * @return HTTP请求参数
     */
    protected Map<String, String> buildRequestParams() {

        // Returns the request's own dataParams map, not a copy, so later changes to it show in the
        // built request.
        if(this.request != null && this.request.dataParams!=null)
        {
            return this.request.dataParams;
        }
        return new HashMap<String, String>();
    }

    /**
     * 构建URL对象
     *
     * @return URL对象
     */
    protected URL buildURL() {
        URL result = null;
        String urlStr = buildUrlString();
        if (StringUtil.isEmpty(urlStr)) {
            return result;
        }
        // Any exception while parsing, malformed or not, is logged and gives null.
        try {
            result = new URL(urlStr);
        } catch (MalformedURLException e) {

            Logger.logException(TAG, "buildURL error.", e);
            result = null;
        } catch (Exception e) {
            Logger.logException(TAG, "buildURL error.", e);
            result = null;
        }
        return result;
    }

    /**
     * 构建URL字符串
     *
     * @return URL字符串
     */
    protected String buildUrlString() {
        // An empty string makes buildURL return null.
        if (this.request == null) {
            return "";
        }
        String apiName = getApiName();
        // 若未配置ApiName 则无法构造URL，构造并返回空URLString即可
        if(StringUtil.isEmpty(apiName)){
            return "";
        }
        StringBuilder urlStr = new StringBuilder();
        urlStr.append(this.requestProp.getProtocol().getProtocol());

        urlStr.append(ApiSDK.getDefaultBaseUrl(SDKConfig.getInstance().getGlobalEnvMode()));
        // A slash is added only when needed. Example: apiName "user/info" gives base +
        // "/user/info/?", and "/user/info/" gives the same.
        if (!apiName.startsWith("/")) {
            urlStr.append("/");
        }
        urlStr.append(apiName);
        if(!apiName.endsWith("/")){
            urlStr.append("/");
        }
        // With "?" appended last, buildReqParamsInUrl sees it and writes its first parameter
        // without a leading "&".
        urlStr.append("?");
        buildReqParamsInUrl(urlStr);
        return urlStr.toString();
    }

    /**
     * 获取请求ApiName <br>
     * 由于websites接口访问支持配置起始位置 若存在配置，则需特殊处理替换占位符"${}"，再进行网络请求
     * @return
     */
    protected String getApiName(){
        // Each "${}" is replaced in order by the next value. Extra values are ignored and
        // unmatched placeholders stay. Values are quoted, so "$" and "\" in them stay as they
        // are. Example: "shop/${}/item/${}" with ["7", "9"] gives "shop/7/item/9".
        String apiName = this.request.apiInfo.getApiName();
        String[] replaceValues = this.request.apiInfo.getReplaceValues();
        // Placeholders are filled only when there are values and the name is non-empty; otherwise
        // the name is returned unchanged.
        if(replaceValues!=null && replaceValues.length !=0 && !StringUtil.isEmpty(apiName)){
            for(int i=0; i<replaceValues.length; i++){
                apiName = apiName.replaceFirst("\\$\\{\\}", Matcher.quoteReplacement(replaceValues[i]));
            }
        }
        return apiName;
    }



}
