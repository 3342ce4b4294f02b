/*
 * Bridges network channel callbacks for one ApiProxy task to the API listeners. onResponseCode
 * stores the header map and the parsed length, and forwards status and headers to headerListener
 * if one is set. onDataReceived collects body slices keyed by index and sums their sizes.
 * onFinished joins the slices through ResponseHelper, reads the JSON envelope, builds an
 * ApiResponse and hands it to finishListener inside an ApiFinishEvent. All this state is per
 * instance, so one adapter serves one request, and listeners must be set before callbacks arrive
 * or results are dropped.
 */
package com.dravilia.api.network;

import android.text.TextUtils;

import com.dravilia.api.ApiProxy;
import com.dravilia.api.constants.ErrorConstant;
import com.dravilia.api.entity.ApiRequest;
import com.dravilia.api.entity.ApiResponse;
import com.dravilia.api.listener.ApiCallback.ApiFinishListener;
import com.dravilia.api.listener.ApiCallback.ApiHeaderListener;
import com.dravilia.api.listener.ApiFinishEvent;
import com.dravilia.api.listener.ApiHeaderEvent;
import com.dravilia.api.listener.ApiListener;
import com.dravilia.api.util.ResponseHelper;
import com.dravilia.common.log.Logger;
import com.dravilia.net.channel.NetworkCallback.FinishListener;
import com.dravilia.net.channel.NetworkCallback.ProgressListener;
import com.dravilia.net.channel.NetworkCallback.ResponseCodeListener;
import com.dravilia.net.channel.NetworkEvent.FinishEvent;
import com.dravilia.net.channel.NetworkEvent.ProgressEvent;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络回调适配器
 */
public class NetworkListenerAdapter implements FinishListener, ResponseCodeListener, ProgressListener {

    private static final String TAG = "ApiSDK.NetworkListenerAdapter";

    /**
     * Set by setApiListener from the same object that may also fill headerListener.
     */
    public ApiFinishListener finishListener;
    public ApiHeaderListener headerListener;
    private Map<String, List<String>> header = null;
    private ApiProxy task;
    /**
     * TreeMap keeps slices sorted by index; a repeated index replaces the earlier slice.
     */
    private Map<Integer, ProgressEvent> progressEventMap = new TreeMap<Integer, ProgressEvent>();
    /**
     * 已接收数据大小
     */
    private int receivedLength = 0;
    /**
     * 响应数据大小
     */
    private int responseLength = 0;

    public NetworkListenerAdapter(ApiProxy task) {
        this.task = task;
    }

    /**
     * With no finishListener, the finished response is silently discarded.
     */
    private void onApiFinished(ApiResponse response, Object reqContext) {
        if (this.finishListener != null) {
            ApiFinishEvent finishEvent = new ApiFinishEvent(response);
            this.finishListener.onFinish(finishEvent, reqContext);
        }
    }

    @Override
    public void onDataReceived(ProgressEvent event, Object reqContext) {
        Logger.debug(TAG, "[onDataReceived] ");
        if (event != null) {
            // Index 1 means reception restarted: slices 1, 2, 3 followed by a new index 1 leave
            // only that new slice and reset the count to its size.
            if (event.getIndex() == 1) {// 重新开始接收下载数据
                progressEventMap.clear();// 清空读过的数据段
                receivedLength = 0;
            }
            progressEventMap.put(event.getIndex(), event);
            receivedLength = receivedLength + event.getSize();
            if (Logger.isEnabled()) {
                // Built only when logging is on, so the body is not decoded to a String otherwise;
                // decoding uses the platform default charset.
                new Logger(TAG)
                        .append("[onDataReceived] index=")
                        .append(Integer.valueOf(event.getIndex()))
                        .append(";byte[]=")
                        .append(event.getBytedata() == null ? "" : new String(event.getBytedata())).flushDebug();
            }
        }
    }

    @Override
    public void onFinished(FinishEvent event, Object reqContext) {
        Logger.debug(TAG, "[onFinished] ");
        if (this.finishListener == null) {
            Logger.error(TAG, "[onFinished]finishListener is null");
            return;
        }
        if (this.task == null) {
            Logger.error(TAG, "[onFinished] ApiProxy is null");
            return;
        }
        // task.request must be non-null, since apiInfo is read from it.
        ApiRequest request = task.request;
        ApiResponse response = new ApiResponse(request.apiInfo);
        // No event at all is reported with the network error code and no body.
        if (event == null) {
            response.setRtCode(ErrorConstant.ERR_CODE_NETWORK_ERROR);
            // 通知调用失败
            onApiFinished(response, reqContext);
            return;
        }
        int httpResponseCode = event.getHttpCode();
        // HTTP code
        response.setResponseCode(httpResponseCode);
        // HTTP header
        Map<String, List<String>> headersMap = ResponseHelper.cloneHeaderMap(
                this.header);
        response.setHeaderFields(headersMap);
        //处理http状态
        ResponseHelper
                .handleHeaders(httpResponseCode, headersMap, response.getApiInfo());

        //处理数据
        byte[] responseBytedata = null;
        // Stays the network error code when the body is empty, is not JSON, or lacks "errCode".
        int rt_code = ErrorConstant.ERR_CODE_NETWORK_ERROR;
        byte[] responseData = ResponseHelper.handleSliceData(
                this.progressEventMap,
                this.receivedLength);
        String dataString;
        if (responseData == null) {
            dataString = "";
        } else {
            dataString = new String(responseData);
        }
        // 解析返回数据
        if (!TextUtils.isEmpty(dataString)) {
            // A JSONException, including a non-numeric errCode, is swallowed here and leaves
            // rt_code at the network error default.
            try {
                JSONObject jsonObject = new JSONObject(dataString);
                // For {"errCode":X,"errMsg":"m","data":"d"}, the code becomes X, the message "m"
                // and the body the bytes of "d"; a missing or empty "data" gives a null body.
                if (jsonObject.has("errCode")) {
                    rt_code = jsonObject.getInt("errCode");
                    response.setRtMsg(jsonObject.optString("errMsg"));//错误信息
                    String data = jsonObject.optString("data");
                    if (!TextUtils.isEmpty(data)) {
                        responseBytedata = data.getBytes();
                    } else {
                        responseBytedata = null;
                    }
                } else {
                    responseBytedata = null;
                }
            } catch (JSONException e) {
            }
        }
        //设置返回码
        response.setRtCode(rt_code);

        // On a failure code the body is never attached, so listeners get only the code and
        // message.
        if (!ErrorConstant.isSuccess(rt_code)) {
            onApiFinished(response, reqContext);
            return;
        }
        response.setBytedata(responseBytedata);
        if (Logger.isEnabled()) {
            Logger.debug(TAG,
                    "[onFinished] ApiResponse.byteData="
                            + (response.getBytedata() == null ? "" : new String(response
                            .getBytedata())));
        }
        onApiFinished(response, reqContext);
    }

    @Override
    public boolean onResponseCode(int responseCode,
                                  Map<String, List<String>> headerField, Object reqContext) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG,
                    "[onResponseCode] "
                            + "responsecode=" + responseCode
                            + (new StringBuilder(
                            "; ApiResponse.headers:"))
                            .append(headerField).toString());
        }
        // Kept so onFinished can copy it into the ApiResponse.
        header = headerField;
        responseLength = ResponseHelper
                .parseResponseLength(header);
        // Returns true only when a header listener received the event.
        if (this.headerListener != null) {
            this.headerListener.onHeader(new ApiHeaderEvent(responseCode,
                    headerField), reqContext);
            return true;
        }
        return false;
    }

    /**
     * One object may implement both interfaces and fill both fields; null leaves the current
     * listeners unchanged.
     */
    public void setApiListener(ApiListener listener) {
        if (listener == null)
            return;
        if (listener instanceof ApiFinishListener) {
            this.finishListener = (ApiFinishListener) listener;
        }
        if (listener instanceof ApiHeaderListener) {
            this.headerListener = (ApiHeaderListener) listener;
        }
    }
}
