/*
 * Builds the HTTP request for a file upload on top of NetworkRequestBuilderImpl. The URL targets
 * the environment's file-upload base address and adds the API name and a URL-encoded data
 * parameter. The headers declare a multipart body with a per-builder UUID boundary, and the body
 * handler streams the whole file using that same boundary. The progress listener and request
 * context given here are handed to the body handler when it is built.
 */
package com.dravilia.api.upload.network;

import com.dravilia.api.global.ApiSDK;
import com.dravilia.api.global.SDKConfig;
import com.dravilia.api.network.NetworkRequestBuilderImpl;
import com.dravilia.api.protocol.builder.ProtocolParamBuilder;
import com.dravilia.api.upload.entity.UploadApiInfo;
import com.dravilia.api.upload.listener.FileUploadProgressListener;
import com.dravilia.common.util.StringUtil;
import com.dravilia.common.log.Logger;
import com.dravilia.net.channel.IBodyHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 上传文件-网络请求构造器
 */
public class UploadNetRequestBuilderImpl extends NetworkRequestBuilderImpl {

    private static final String TAG = "ApiSDK.UploadNetRequestBuilderImpl";

    /*上传文件统一使用的API信息*/
    public static final UploadApiInfo uploadApiInfo = new UploadApiInfo();


    /*要上传的文件*/
    private File file;

    /*multipart请求体的boundary值*/
    private String boundary;

    private FileUploadProgressListener listener;

    private Object reqContext;


    public UploadNetRequestBuilderImpl(ProtocolParamBuilder builder, File file) {
        super(builder);

        this.file = file;
        // A fresh random boundary is created per builder. The header and the body handler both
        // read this field, which keeps them consistent.
        this.boundary = UUID.randomUUID().toString();
    }


    public UploadNetRequestBuilderImpl(ProtocolParamBuilder builder, File file,FileUploadProgressListener listener,Object reqContext) {
        super(builder);

        this.file = file;
        this.boundary = UUID.randomUUID().toString();
        this.listener =listener;
        this.reqContext = reqContext;
    }



    /**
     * 构造完整请求URL
     * @return 返回请求URL
     */
    @Override
    protected String buildUrlString() {
        // An empty URL is returned when there is no request or no API name.
        if (request == null) {
            return "";
        }
        String apiName = this.getApiName();
        if (StringUtil.isEmpty(apiName)) {
            return "";
        }

        final StringBuilder url = new StringBuilder();
        url.append(requestProp.getProtocol().getProtocol());

        url.append(ApiSDK.getFileUploadBaseUrl(SDKConfig.getInstance().getGlobalEnvMode()));

        // Slashes are added around the API name when missing, so apiName "upload" yields the base
        // address followed by "/upload/?" and then the parameters.
        if (!apiName.startsWith("/")) {
            url.append("/");
        }
        url.append(apiName);

        if (!apiName.endsWith("/")) {
            url.append("/");
        }

        url.append("?");

        this.buildReqParamsInUrl(url);

        return url.toString();
    }

    /**
     * 封装请求头
     * @return 返回请求头的Map
     */
    @Override
    protected Map<String, String> buildRequestHeaders() {
        Map<String, String> headers = super.buildRequestHeaders();
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("content-type", "multipart/form-data;boundary=" + this.boundary);
        headers.put("charset", this.requestProp.getReqCharset());
        // Entity-Length is the raw file size and excludes the multipart header and trailer bytes.
        headers.put("Entity-Length", String.valueOf(file.length()));
        return headers;
    }

    /**
     * 构造IBodyHandler
     * @return IBodyHandler
     */
    @Override
    protected IBodyHandler buildBodyHandler() {
        // Offset 0 and a patchSize equal to the file length send the entire file as one part.
        FileUploadBodyHandlerImpl handler = new FileUploadBodyHandlerImpl(
                file,
                0,
                file.length(),
                this.boundary);
        handler.setProgressCallback(listener,reqContext);
        return handler;
    }

    /**
     * 请求参数拼装
     * @param buf 字符串构造器
     */
    @Override
    protected void buildReqParamsInUrl(StringBuilder buf) {
        super.buildReqParamsInUrl(buf);
        // The separator is skipped when the URL still ends with the "?" added by buildUrlString,
        // that is, when the parent added no parameters.
        if (buf.charAt(buf.length() - 1) != "?".charAt(0)) {
            buf.append("&");
        }

        buf.append("data=");
        // If encoding throws, the exception is logged and the URL ends with an empty data= value.
        try {
            String data = URLEncoder.encode(this.request.data, this.requestProp.getReqCharset());
            buf.append(data);

        }catch(UnsupportedEncodingException e){
            Logger.logException(TAG, "encode parameters string error.", e);
        }
        catch (Exception e) {
            Logger.logException(TAG, "encode parameters string error.", e);
        }
    }

    /**
     * Takes effect only if called before buildBodyHandler runs, because the handler receives these
     * values when it is created.
     */
    public void setProgressCallback(FileUploadProgressListener listener,Object reqContext){
        this.listener = listener;
        this.reqContext = reqContext;
    }
}
