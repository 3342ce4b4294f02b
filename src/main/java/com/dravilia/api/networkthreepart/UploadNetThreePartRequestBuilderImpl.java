/*
 * Builds the request for uploading one file, on top of NetworkRequestBuilderImpl. The URL uses the
 * file upload base URL and adds a URL-encoded data parameter after the parent's query parameters.
 * Headers come from the parent and then get a multipart content type with this builder's UUID
 * boundary, the request charset and an Entity-Length equal to the file size. The body handler
 * streams the whole file with that same boundary and reports progress to the listener.
 * buildRequest puts URL, headers and method data into a ThreeRequestImpl.
 */
package com.dravilia.api.networkthreepart;

import com.dravilia.api.constants.MethodEnum;
import com.dravilia.api.global.ApiSDK;
import com.dravilia.api.global.SDKConfig;
import com.dravilia.api.network.NetworkRequestBuilderImpl;
import com.dravilia.api.protocol.builder.ProtocolParamBuilder;
import com.dravilia.api.upload.entity.UploadApiInfo;
import com.dravilia.api.upload.listener.FileUploadProgressListener;
import com.dravilia.api.upload.network.FileUploadBodyHandlerImpl;
import com.dravilia.common.util.StringUtil;
import com.dravilia.common.log.Logger;
import com.dravilia.net.channel.IBodyHandler;
import com.dravilia.net.channel.Request;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP网络请求构建类
 *
 */
@SuppressWarnings("unchecked")
public class UploadNetThreePartRequestBuilderImpl extends NetworkRequestBuilderImpl {

    private static final String TAG = "ApiSDK.UploadNetRequestBuilderImpl";

    /**文件上传API 特殊处理相关固定值*/
    public static final UploadApiInfo uploadApiInfo = new UploadApiInfo();

    /**
     * Read for its length in both the headers and the body handler, so it must be non-null before
     * either is built.
     */
    private File file;
    /**
     * A new random UUID per builder; the content-type header and the body handler both read this
     * field, so they share the same boundary.
     */
    private String boundary;
    /** 上传进度监听器 **/
    private FileUploadProgressListener listener;
    /**
     * Context passed to progress callbacks, kept apart from the ApiRequest's own reqContext.
     */
    private Object reqContext;

    /**
     * 构造器实现，需传入ProtocolParamBuilder
     *
     * @param protocolBuilder
     * @param file
     */
    public UploadNetThreePartRequestBuilderImpl(ProtocolParamBuilder protocolBuilder, File file) {
        super(protocolBuilder);
        this.file = file;
        boundary = UUID.randomUUID().toString();
    }

    /**
     * 构造器实现，需传入ProtocolParamBuilder
     *  @param protocolBuilder
     * @param file
     * @param listener
     * @param reqContext*/
    public UploadNetThreePartRequestBuilderImpl(ProtocolParamBuilder protocolBuilder, File file,
                                                FileUploadProgressListener listener, Object reqContext) {
        super(protocolBuilder);
        this.file = file;
        boundary = UUID.randomUUID().toString();
        this.listener = listener;
        this.reqContext = reqContext;
    }

    /**
     * 生成RequestBodyHandler，RequestHandler即对应于数据本身 <br>
     * 文件上传API的特殊处理
     *
     * @return
     */
    @Override
    protected IBodyHandler buildBodyHandler() {
        // The whole file is sent, from offset 0 to its current length.
        long start = 0;
        long length = this.file.length();
        //设置起始位置及长度
        FileUploadBodyHandlerImpl uploadBodyHandler = new FileUploadBodyHandlerImpl(this.file, start, length, boundary);
        // 设置回调监听
        uploadBodyHandler.setProgressCallback(listener, reqContext);
        return uploadBodyHandler;
    }

    @Override
    protected void buildReqParamsInUrl(StringBuilder query) {
        // Parent parameters come first; "&" is added only when the query does not end with "?".
        super.buildReqParamsInUrl(query);
        if (query.charAt(query.length() - 1) != "?".charAt(0)) {
            query.append("&");
        }
        query.append("data=");
        try {
            // The data string is URL-encoded with the request charset. Example: {"a":1} becomes
            // %7B%22a%22%3A1%7D. Any failure, such as a null data string, is logged and leaves
            // "data=" empty.
            query.append(URLEncoder.encode(this.request.data, this.requestProp.getReqCharset()));
        } catch (UnsupportedEncodingException e) {
            Logger.logException(TAG, "encode parameters string error.", e);
        } catch (Exception e) {
            Logger.logException(TAG, "encode parameters string error.", e);

        }
    }

    /**
     * 获取HTTP请求信息对象
     *
     * @return HTTP请求信息对象
     */
    @Override
    public Request buildRequest() {
        // Same steps as the three-part builder; no body handler is attached in this method.
        Request request = null;
        URL url = buildURL();
        if (url == null) {
            return null;
        }
        request = new ThreeRequestImpl(url);
        request.setReqContext(this.request.reqContext);
        request.setCharset(this.requestProp.getReqCharset());
        request.setFollowRedirects(requestProp.isAutoRedirect());
        request.setRetryTime(this.requestProp.getRetryTime());
        request.setHeaders(this.buildRequestHeaders());
        if (MethodEnum.GET.equals(this.request.apiInfo.getRequestMethod())) {
            request.setMethod(MethodEnum.GET.getMethod());
            request.setParams(this.buildRequestParams());
        } else {
            request.setMethod(MethodEnum.POST.getMethod());
            request.setData(this.request.data);
            request.setDataMap(this.request.dataMap);
        }
        return request;
    }

    /**
     * 获取HTTP请求头部信息 <br>
     * 文件上传API的特殊处理
     *
     * @return HTTP请求头部信息
     */
    @Override
    protected Map<String, String> buildRequestHeaders() {
        // Parent headers are kept; content-type and charset are then overwritten, and a null
        // result from the parent is replaced by an empty map.
        Map<String, String> headers = super.buildRequestHeaders();
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        // Example value: "multipart/form-data;boundary=" followed by the 36-character UUID.
        headers.put("content-type", "multipart/form-data;boundary=" + boundary);
        headers.put("charset", this.requestProp.getReqCharset());

        // The length is read from the file when the headers are built, and buildBodyHandler reads
        // it again on its own.
        long entityLength = this.file.length();
        headers.put("Entity-Length", String.valueOf(entityLength));


        return headers;
    }

    /**
     * 构建URL字符串 <br>
     * 文件上传API的特殊处理
     *
     * @return URL字符串
     */
    @Override
    protected String buildUrlString() {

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

        // 使用文件上传的BaseUrl
        urlStr.append(ApiSDK.getFileUploadBaseUrl(SDKConfig.getInstance().getGlobalEnvMode()));
        if (!apiName.startsWith("/")) {
            urlStr.append("/");
        }
        urlStr.append(apiName);
        if(!apiName.endsWith("/")){
            urlStr.append("/");
        }
        urlStr.append("?");
        buildReqParamsInUrl(urlStr);

        return urlStr.toString();
    }

    /**
     * 设置上传文件进度回调相关
     *
     * @param listener
     * @param reqContext
     */
    public void setProgressCallback(FileUploadProgressListener listener, Object reqContext) {
        // Must run before buildBodyHandler, which passes these fields to the body handler when it
        // creates it.
        this.listener = listener;
        this.reqContext = reqContext;
    }

}
