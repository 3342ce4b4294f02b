/*
 * Sends one API request through an asynchronous HTTP client and turns its outcome into the API
 * layer's header and finish events. sendRequest logs the request, installs a persistent cookie
 * store and passes the request to NetworkHelper.communicate. On a non-empty success, the response
 * handler stores cookies under the request host, calls onResponseCode to record the headers, keeps
 * the body bytes and then calls onFinished. onFinished builds an ApiResponse from the task's
 * request, gets the result code from the HTTP status and headers, and on success lets a JSON body
 * carrying errCode replace the code, message and data. setRequest and setApiListener must be
 * called before sendRequest, or the request is missing and no result reaches a listener.
 */
package com.dravilia.api.networkthreepart;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.dravilia.api.ApiProxy;
import com.dravilia.api.constants.ErrorConstant;
import com.dravilia.api.entity.ApiRequest;
import com.dravilia.api.entity.ApiResponse;
import com.dravilia.api.global.SDKConfig;
import com.dravilia.api.listener.ApiCallback;
import com.dravilia.api.listener.ApiFinishEvent;
import com.dravilia.api.listener.ApiHeaderEvent;
import com.dravilia.api.listener.ApiListener;
import com.dravilia.api.util.ResponseHelper;
import com.dravilia.common.log.Logger;
import com.dravilia.net.channel.NetworkCallback;
import com.dravilia.net.channel.NetworkEvent;
import com.dravilia.net.channel.Request;
import com.dravilia.net.cookie.CookieMgr;
import com.dravilia.net.entity.DefaultFinishEvent;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;

/**
 * 监听器转换适配器
 *
 */
public class NetworkThreepartListenerAdapter implements NetworkCallback.FinishListener, NetworkCallback.ProgressListener
        , NetworkCallback.ResponseCodeListener {
    private static final String TAG = "ApiSDK.NetworkThreepartListenerAdapter";
    /**
     * Supplies task.request, whose apiInfo seeds every ApiResponse; if it is null, onFinished logs
     * and returns without notifying anyone.
     */
    private ApiProxy task;
    /** 业务监听器-返回response header*/
    public ApiCallback.ApiHeaderListener headerListener;
    /**
     * Filled by setApiListener; while it is null, onFinished returns early and no finish event is
     * ever delivered.
     */
    public ApiCallback.ApiFinishListener finishListener;//对基础服务提供的结束监听器的代理委托
    /**
     * Holds the headers last passed to onResponseCode, and onFinished reads them; it stays null
     * until a response arrives, so a finish without a prior onResponseCode sees no headers.
     */
    private Map<String, List<String>> header = null;//服务调用header返回
    /**
     * A TreeMap keyed by chunk index keeps received chunks in index order; a chunk with an already
     * stored index replaces the earlier one.
     */
    private Map<Integer,NetworkEvent.ProgressEvent> progressEventMap = new TreeMap<Integer,NetworkEvent.ProgressEvent>();//接收数据集合
    /**
     * Running sum of chunk sizes since the last chunk with index 1.
     */
    private int receivedLength = 0;//数据接收长度
    /**
     * Body length that ResponseHelper parses from the response headers in onResponseCode.
     */
    private int responseLength = 0;//返回数据长度
    /**
     * Must be set through setRequest before sendRequest, which reads its URL, headers, data and
     * context.
     */
    Request request;
    /**
     * Written by the success handler just before it calls onFinished, which reads it only on the
     * success path.
     */
    byte[] byteResponse;
    PersistentCookieStore cookieStore;


    public NetworkThreepartListenerAdapter(ApiProxy task){
        this.task = task;
    }

    private void onApiFinished(ApiResponse resp, Object reqContext){
        if(finishListener != null){
            ApiFinishEvent finishev =  new ApiFinishEvent(resp);
            finishListener.onFinish(finishev, reqContext);
        }
    }

    @Override
    public void onDataReceived(NetworkEvent.ProgressEvent ev, Object reqContext) {
        Logger.debug(TAG, "[onDataReceived] ");
        if(ev != null ){
            // Index 1 starts a new stream, so older chunks and the running length are dropped.
            // Example: chunks 1, 2, 3 of sizes 100, 200 and 50 give receivedLength 350, and a
            // later chunk 1 of size 40 resets it to 40.
            if(ev.getIndex() == 1)
            {
                progressEventMap.clear();
                receivedLength = 0;
            }
            progressEventMap.put(ev.getIndex(), ev);
            receivedLength += ev.getSize();//将所有进度数据长度累加
            if(Logger.isEnabled()){
                new Logger(TAG).append("[onDataReceived] index=").append(ev.getIndex()).append(";byte[]=")
                        .append(ev.getBytedata()==null? "" : new String(ev.getBytedata())).flushDebug();
            }
        }
    }

    @Override
    public void onFinished(NetworkEvent.FinishEvent finish, Object reqContext){
        Logger.debug(TAG, "+++++++++++++++[onFinished] ");
        // The listener is checked before the task, so a missing listener is reported even when the
        // task is also missing.
        if(finishListener == null ){
            Logger.error(TAG, "+++++++++++++++[onFinished]finishListener is null");
            return;
        }
        if(task == null ){
            Logger.error(TAG, "+++++++++++++++[onFinished] ApiProxy is null");
            return;
        }
        /*构造结果*/
        ApiRequest apiReq = task.request;
        ApiResponse resp = new ApiResponse(apiReq.apiInfo);
        // A null event means no usable response: the result carries only the network error code,
        // with no headers or body.
        if(finish==null){
            resp.setRtCode(ErrorConstant.ERR_CODE_NETWORK_ERROR);
            onApiFinished(resp, reqContext);
            return;
        }
        int httpResultCode = finish.getHttpCode();
        resp.setResponseCode(httpResultCode);

        /*步骤1 handle response head*/
        Map<String,List<String>> responseHead = ResponseHelper.cloneHeaderMap(this.header);
        resp.setHeaderFields(responseHead);
        // handleHeaders turns the HTTP code and headers into the API return code; the body is
        // looked at only when this code counts as success.
        int respCode = ResponseHelper.handleHeaders(httpResultCode, responseHead, resp.getApiInfo());
        resp.setRtCode(respCode);

        if(!ErrorConstant.isSuccess(respCode)){
            onApiFinished(resp, reqContext);
        }else {
            //success
            resp.setBytedata(byteResponse);
            // A body with errCode, as the server answers a business error, decides the result and
            // gives its data, as on the own network path.
            try {
                // The body is decoded with the platform default charset. If it is not valid JSON,
                // the exception is swallowed and the raw bytes and header-derived code stand.
                // Example: {"errCode":0,"errMsg":"ok","data":"{\"id\":5}"} gives rtCode 0, rtMsg
                // ok and the bytes of {"id":5}; when errCode is present but data is missing, the
                // body becomes null.
                JSONObject body = JSON.parseObject(new String(byteResponse));
                if (body != null && body.containsKey("errCode")) {
                    resp.setRtCode(body.getIntValue("errCode"));
                    resp.setRtMsg(body.getString("errMsg"));
                    String data = body.getString("data");
                    resp.setBytedata(data == null ? null : data.getBytes());
                }
            } catch (JSONException e) {
            }
            onApiFinished(resp, reqContext);
        }
    }

    @Override
    public boolean onResponseCode(int responseCode,Map<String,List<String>> header,Object reqContext){
        if(Logger.isEnabled()){
            Logger.debug(TAG, "[onResponseCode] responsecode=" + responseCode + "; ApiResponse.headers:" + header);
        }
        // Saved here because onFinished reads these headers later, so this call has to come before
        // onFinished, as it does in the success handler.
        this.header =header ;
        responseLength = ResponseHelper.parseResponseLength(header);
        boolean hasRspHeaderListener = false;
        if(headerListener != null){
            headerListener.onHeader(new ApiHeaderEvent(responseCode,header), reqContext);
            hasRspHeaderListener =true;
        }
        // True only when a header listener was notified.
        return hasRspHeaderListener;
    }

    public void sendRequest(){
        //从request里获取请求所需的参数
        Header[] requestHeaders = NetworkHelper.prepareHeader(this.request);
        // Parsed from the request data only for the debug log below; the call itself sends
        // request.getDataMap().
        Map<String, Object> dataMap = JSON.parseObject(this.request.getData(),new TypeReference<Map<String, Object>>(){});
        Logger logger = new Logger(TAG);
        logger.append("++++++++++++request url:").append(NetworkHelper.getOrigUrl(request).toString())
                    .append("; \n\n response headers:").append(requestHeaders==null?"":JSON.toJSON(requestHeaders))
                    .append("; \n\n dataMap :").append(JSON.toJSON(dataMap))
                    .append("; \n\n request.getData() :").append(this.request.getData())
                    .flushDebug();
        // A new persistent cookie store on the global context is installed on the shared client
        // before each call, so the cookies of this exchange are collected there.
        cookieStore = new PersistentCookieStore(SDKConfig.getInstance().getGlobalContext());
        BaseHttpClient.setCookieStore(cookieStore);

        NetworkHelper.communicate(SDKConfig.getInstance().getGlobalContext(), this.request, requestHeaders, NetworkHelper.getOrigUrl(this.request).toString(), this.request.getDataMap(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,byte[] response) {
                // A null or empty body is finished as a missing finish event (190100).
                if (response != null && response.length > 0) {
                    Map<String,List<String>> responseHeaderMap = NetworkHelper.readResponseHeads(headers);

                    // Cookies are filed under the host of the original request URL.
                    String authDomain = NetworkHelper.getOrigUrl(request).getHost();

                    CookieMgr.storeCookies(authDomain,cookieStore.getCookies());

                    // Runs before onFinished so the header listener fires first and the headers
                    // are stored for the result.
                    onResponseCode(statusCode, responseHeaderMap, request.getReqContext());
                    Logger logger = new Logger(TAG);
                    logger.append("url:").append(NetworkHelper.getOrigUrl(request))
                            .append("; \n\n response code:").append(statusCode)
                            .append("; response header:").append(responseHeaderMap==null?"":responseHeaderMap.toString())
                            .append("; \n\n response string:").append(response)
                            .flushDebug();
                    // Set before the finish event is built because onFinished reads this field on
                    // success.
                    byteResponse = response;
                    // The finish event carries only the status code, which onFinished uses as the
                    // HTTP code.
                    NetworkEvent.FinishEvent finish = new DefaultFinishEvent(statusCode);
                    onFinished(finish, request.getReqContext());
                } else {
                    onFinished(null, request.getReqContext());
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                // A network error, timeout or error status is reported as a missing finish event.
                onFinished(null, request.getReqContext());
            }

        });
    }

    /**
     * 绑定业务监听器
     * @param listener
     */
    public void setApiListener(ApiListener listener){
        // A listener may implement both interfaces and then fills both slots; a null listener
        // leaves the current ones in place.
        if(listener != null){
            if(listener instanceof ApiCallback.ApiFinishListener){
                this.finishListener = (ApiCallback.ApiFinishListener)listener;
            }
            if(listener instanceof ApiCallback.ApiHeaderListener){
                this.headerListener = (ApiCallback.ApiHeaderListener)listener;
            }
        }
    }
    public void setRequest(Request request){
        // A null request is ignored and the previous one is kept.
        if(request != null){
            this.request = request;
        }
    }
}
