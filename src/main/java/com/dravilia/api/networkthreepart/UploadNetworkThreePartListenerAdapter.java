/*
 * Connects an asynchronous multipart file upload to a FileUploadListener. sendRequest builds
 * headers from the Request and sends the file through BaseHttpClient.uploadFile. Its response
 * handler feeds the result back into this object's network callbacks: onResponseCode records the
 * headers, onFinished turns status, headers and body into an UploadResponse, and onUploadFinished
 * chooses onSuccess or onError by its rtCode. A failure, or a success with an empty body, takes
 * the same path as a missing finish event. The listener, file, request, last headers and last body
 * bytes are instance state shared by these calls.
 */
package com.dravilia.api.networkthreepart;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dravilia.api.constants.ErrorConstant;
import com.dravilia.api.global.SDKConfig;
import com.dravilia.api.upload.entity.UploadResponse;
import com.dravilia.api.upload.listener.FileUploadListener;
import com.dravilia.api.upload.network.UploadNetRequestBuilderImpl;
import com.dravilia.api.util.ResponseHelper;
import com.dravilia.common.log.Logger;
import com.dravilia.net.channel.NetworkCallback.FinishListener;
import com.dravilia.net.channel.NetworkCallback.ProgressListener;
import com.dravilia.net.channel.NetworkCallback.ResponseCodeListener;
import com.dravilia.net.channel.NetworkEvent.FinishEvent;
import com.dravilia.net.channel.NetworkEvent.ProgressEvent;
import com.dravilia.net.channel.Request;
import com.dravilia.net.cookie.CookieMgr;
import com.dravilia.net.entity.DefaultFinishEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;

/**
 * network模块回调监听Adapter类
 */
public class UploadNetworkThreePartListenerAdapter implements FinishListener, ProgressListener,
        ResponseCodeListener {

    private static final String TAG = "ApiSDK.UploadNetworkThreePartListenerAdapter";
    private File file ;

    private FileUploadListener fileUploadListener;

    /**
     * Header fields saved by the last onResponseCode call; onFinished reads them, and on the
     * upload path they are saved just before it runs.
     */
    private Map<String, List<String>> header = null;

    /**
     * Progress chunks keyed by index; the TreeMap keeps them sorted by index, and a repeated index
     * replaces the earlier chunk.
     */
    private Map<Integer, ProgressEvent> progressEventMap = new TreeMap<Integer, ProgressEvent>();

    private int receivedLength = 0;
    private int resLength = 0;
    Request request;

    public UploadNetworkThreePartListenerAdapter(FileUploadListener listener) {
        this.setApiListener(listener);
    }

    /**
     * rtCode decides between onSuccess, which gets null as its second argument, and onError; if no
     * listener is set, nothing is reported.
     */
    private void onUploadFinished(UploadResponse rsp, Object context) {
        if (fileUploadListener != null) {
            if (ErrorConstant.isSuccess(rsp.getRtCode()))
                fileUploadListener.onSuccess(rsp, null, context);
            else
                fileUploadListener.onError(rsp, context);
        }
    }

    @Override
    public void onDataReceived(ProgressEvent event, Object context) {
        Logger.debug(TAG, "[onDataReceived] ");
        // 对ProgressEvent进行装载
        if (event != null) {
            // 每次都是由index == 1开始的
            if (event.getIndex() == 1) {
                // A chunk with index 1 starts a new sequence, so earlier chunks and their byte
                // count are dropped. For example, chunks 1 (100 bytes) and 2 (50 bytes) give 150,
                // and a following chunk 1 of 30 bytes resets the count to 30.
                progressEventMap.clear();
                receivedLength = 0;
            }
            progressEventMap.put(event.getIndex(), event);
            receivedLength += event.getSize();

            if (Logger.isEnabled()) {
                new Logger(TAG).append("[onDataReceived] index=")
                        .append(event.getIndex()).append(";byte[]=")
                        .append(event.getBytedata() == null ? "" : new String(event.getBytedata())).flushDebug();
            }
        }

    }

    /**
     * Body bytes of the last successful upload response; onSuccess stores them before calling
     * onFinished, which reads this field.
     */
    byte[] byteResponse;

    @Override
    public void onFinished(FinishEvent fe, Object context) {
        Logger.debug(TAG, "[onFinished] ");
        if (fileUploadListener == null) {
            Logger.warn(TAG, "[onFinished]" + "fileUploadListener is null");
        } else {
            UploadResponse response = new UploadResponse(UploadNetRequestBuilderImpl.uploadApiInfo);
            // FinishEvent为空，以没有收到结束标志为错误
            if (fe == null) {
                // A null finish event is reported as a network error without reading status,
                // headers or body.
                response.setRtCode(ErrorConstant.ERR_CODE_NETWORK_ERROR);
                this.onUploadFinished(response, context);
            } else {
                int statusCode = fe.getHttpCode();
                response.setResponseCode(statusCode);

                // The response gets the header map saved by onResponseCode, passed through
                // ResponseHelper.cloneHeaderMap; ResponseHelper.handleHeaders then derives a first
                // rtCode from the status and those headers.
                Map<String, List<String>> responseHeadFields = ResponseHelper.cloneHeaderMap(header);
                response.setHeaderFields(responseHeadFields);

                int rtcode = ResponseHelper.handleHeaders(statusCode, responseHeadFields, UploadNetRequestBuilderImpl.uploadApiInfo);

                response.setRtCode(rtcode);
                // 内部错误，则直接将response进行返回。
                if (!ErrorConstant.isSuccess(rtcode)) {
                    this.onUploadFinished(response, context);
                } else {
                    // 处理responseBody: the upload host answers {"errCode","errMsg","data"}, as on the
                    // UFan path; errCode decides the result and data is the body.
                    byte[] body = byteResponse;
                    // For example, a body {"errCode":5,"errMsg":"bad"} gives rtCode 5, rtMsg "bad"
                    // and a null body. Text that is not JSON raises a JSONException, which is
                    // caught, so the raw bytes stay as the body.
                    try {
                        JSONObject json = JSON.parseObject(new String(byteResponse));
                        if (json != null && json.containsKey("errCode")) {
                            response.setRtCode(json.getIntValue("errCode"));
                            response.setRtMsg(json.getString("errMsg"));
                            String data = json.getString("data");
                            body = data == null ? null : data.getBytes();
                        }
                    } catch (JSONException e) {
                    }
                    response.setResponseBody(body, "UTF-8");
                    if (Logger.isEnabled()) {
                        Logger.debug(TAG, "[onFinished] " + "UploadResponse.responseBody=" + response.getResponseBody());
                    }
                    this.onUploadFinished(response, context);
                }
            }
        }
    }


    @Override
    public boolean onResponseCode(int responsecode,
                                  Map<String, List<String>> headerFields, Object context) {
        if (Logger.isEnabled())
            Logger.debug(TAG, "[onResponseCode] " + "responsecode="
                    + responsecode + "; headers:" + headerFields);
        // Keeps the headers and the parsed response length for the later onFinished call; the
        // method always returns true.
        this.header = headerFields;
        resLength = ResponseHelper.parseResponseLength(headerFields);
        return true;
    }

    public void sendRequest() {
        // setRequest must be called first, because the request's data is read below.
        Header[] headers = NetworkHelper.prepareHeader(request);
        List<Header> headerList = new ArrayList<Header>();
        for (int i = 0; i < headers.length; i++)
        {
            // Each header named Content-type, in any case, is left out; the remaining headers keep
            // their order in uploadHeaders.
            if(!headers[i].getName().equalsIgnoreCase("Content-type"))
            headerList.add(headers[i]);
        }
        Header[] uploadHeaders = new Header[headerList.size()];
        for(int i=0;i<headerList.size();i++)
        {
            uploadHeaders[i] = headerList.get(i);
        }
        // dataMap, parsed from the request's JSON data, is used only by the debug log; the upload
        // sends request.getDataMap().
        Map<String,String> dataMap =JSON.parseObject(request.getData(),new TypeReference<Map<String,String>>(){});
        new Logger(TAG).append("++++++++++++request url:")
                .append(NetworkHelper.getOrigUrl(request).toString()).append("; \n\n response headers:")
                .append(uploadHeaders==null?"":JSON.toJSON(uploadHeaders)).append("; \n\n dataMap :")
                .append(JSON.toJSON(dataMap)).append("; \n\n request.getData() :").append(request.getData()).flushDebug();

	    // The upload goes to the request's original URL with the filtered headers, the data map
	    // and the file. Each callback below ends in one onFinished call with the request's
	    // context.
	    BaseHttpClient.uploadFile(SDKConfig.getInstance().getGlobalContext(), NetworkHelper.getOrigUrl(request).toString(), uploadHeaders, request.getDataMap(), file, new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBytes, Throwable error) {
                        // A network error or error status reaches the listener as onError (190100).
                        onFinished(null, request.getReqContext());
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] responseHeaders, byte[] responseBytes) {
                        // A null or zero-length body carries no result: it is finished as a missing
                        // finish event, so the listener gets onError (190100).
                        if (responseBytes != null && responseBytes.length > 0) {
                            // Cookies from the response headers are stored for the URL's host. The
                            // headers reach onResponseCode before onFinished, which reads the
                            // header map saved there.
                            Map<String, List<String>> headerFieldMap = NetworkHelper.readResponseHeads(responseHeaders);
                            CookieMgr.storeCookies(NetworkHelper.getOrigUrl(request).getHost(), headerFieldMap);
                            onResponseCode(statusCode, headerFieldMap, request.getReqContext());

                            //for simple log
                            new Logger(TAG).append("++++++++++++onSuccess url:")
                                    .append(NetworkHelper.getOrigUrl(request)).append("; \n\n response code:")
                                    .append(statusCode).append("; response header:").append(headerFieldMap==null?"":headerFieldMap.toString())
                                    .append("; \n\n response string:").append(responseBytes).flushDebug();

                            // The body must be stored before onFinished runs, because onFinished
                            // reads this field and the finish event carries only the status code.
                            byteResponse = responseBytes;
                            FinishEvent fe = new DefaultFinishEvent(statusCode);
                            onFinished(fe, request.getReqContext());

                        } else {
                            onFinished(null, request.getReqContext());
                        }
                    }

                });
    }

    /**
     * Each setter ignores null and keeps the earlier value. The constructor goes through this
     * method, so a null listener leaves fileUploadListener null and onFinished only logs a
     * warning.
     */
    public void setApiListener(FileUploadListener listener) {
        if (listener != null) {
            this.fileUploadListener = listener;
        }
    }

    public void setFile(File file) {
        if (file != null) {
            this.file = file;
        }
    }
    public void setRequest(Request request){
        if(request!=null){
            this.request = request;
        }
    }
}
