/*
 * Collects the network channel's callbacks for one upload and turns them into a single
 * FileUploadListener outcome. onResponseCode records the response headers, and onDataReceived
 * accumulates body slices keyed by index. onFinished joins the slices, reads the JSON envelope and
 * decides between onSuccess and onError. The slices and headers are instance state, so onFinished
 * relies on the other callbacks having run first for the same response.
 */
package com.dravilia.api.upload.network;

import android.text.TextUtils;

import com.dravilia.api.constants.ErrorConstant;
import com.dravilia.api.upload.entity.UploadResponse;
import com.dravilia.api.upload.listener.FileUploadListener;
import com.dravilia.api.util.ResponseHelper;
import com.dravilia.common.log.Logger;
import com.dravilia.net.channel.NetworkCallback;
import com.dravilia.net.channel.NetworkEvent;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件-网络请求监听器
 */
public class UploadNetworkListenerAdapter implements NetworkCallback.FinishListener,
        NetworkCallback.ProgressListener,NetworkCallback.ResponseCodeListener{

    private static final String TAG = "ApiSDK.NetworkListenerAdapter";

    private FileUploadListener fileUploadListener;


    private int resLength = 0;
    private Map<String, List<String>> header = null;
    /**
     * The TreeMap keeps slices ordered by index so they can be joined in sequence.
     */
    private Map<Integer, NetworkEvent.ProgressEvent> progressEventMap = new TreeMap<Integer, NetworkEvent.ProgressEvent>();


    private int receivedLength = 0;



    public UploadNetworkListenerAdapter(FileUploadListener fileUploadListener){
        this.setApiListener(fileUploadListener);
    }


    /**
     * 网络回调处理
     * @param event   业务返回数据event对象
     * @param requestInfo   业务请求信息
     */
    @Override
    public void onDataReceived(NetworkEvent.ProgressEvent event, Object requestInfo) {

        Logger.debug(TAG, "[onDataReceived] ");
        if(null != event){
            // Index 1 marks the start of a response body, so earlier slices and the byte count are
            // discarded.
            if(event.getIndex() == 1){
                progressEventMap.clear();
                receivedLength = 0;
            }
            progressEventMap.put(event.getIndex(), event);
            receivedLength += event.getSize();
            if (Logger.isEnabled()) {
                Logger logger = new Logger(TAG);
                logger.append("[onDataReceived] index=").append(event.getIndex())
                        .append(";byte[]=").append(event.getBytedata() == null ? "" : new String(event.getBytedata())).flushDebug();
            }
        }
    }

    @Override
    public void onFinished(NetworkEvent.FinishEvent event, Object requestInfo) {

        Logger.debug(TAG, "[onFinished] ");
        //fileUploadListener不允许为空
        if(null == fileUploadListener){
            // With no listener there is nobody to notify, so the response is not processed.
            Logger.warn(TAG, "[onFinished]fileUploadListener is null");
            return;
        }
        //上传业务返回数据
        UploadResponse uploadResponse = new UploadResponse(UploadNetRequestBuilderImpl.uploadApiInfo);

        //网络通道event为null时使用默认返回码
        if(event ==null){
            // A missing finish event is reported as a network error through onError.
            uploadResponse.setRtCode(ErrorConstant.ERR_CODE_NETWORK_ERROR);
            onUploadFinished(uploadResponse,requestInfo);
            return;
        }
        uploadResponse.setResponseCode(event.getHttpCode());

        // The headers come from the earlier onResponseCode call, and a copy is stored on the
        // response.
        Map<String, List<String>> headMap = ResponseHelper.cloneHeaderMap(this.header);
        uploadResponse.setHeaderFields(headMap);

        //处理请求返回包的公共请求头
        ResponseHelper.handleHeaders(event.getHttpCode(), headMap, UploadNetRequestBuilderImpl.uploadApiInfo);

        //返回包结果体码流
        byte[] responseBody = null;

        //返回错误码，上传文件API错误码取body中的 errCode
        int rtCode = ErrorConstant.ERR_CODE_NETWORK_ERROR;

        // The slices gathered by onDataReceived are reassembled using the accumulated length.
        byte[] slices = ResponseHelper.handleSliceData(this.progressEventMap, this.receivedLength);

        //解析json格式的报文体
        String resultStr = slices==null?"":new String(slices);
        // An empty body keeps the network-error code, so the listener receives onError.
        if(!TextUtils.isEmpty(resultStr)) {
            try {
                JSONObject jsonObj = new JSONObject(resultStr);
                //判断返回包errCode取值错误码
                if(jsonObj.has("errCode")) {
                    // The errCode field decides the result. errMsg is kept as the message, and the
                    // inner data string, converted to bytes, becomes the response body.
                    rtCode = jsonObj.getInt("errCode");
                    uploadResponse.setRtMsg(jsonObj.optString("errMsg"));
                    String data = jsonObj.optString("data");
                    if(!TextUtils.isEmpty(data)){
                        responseBody = data.getBytes();
                    }
                }else{// 报文体中没有errCode时使用默认返回码
                    rtCode = ErrorConstant.ERR_CODE_NETWORK_ERROR;
                    responseBody = null;
                }
            } catch (JSONException jex) {
            }
        }

        // Malformed JSON is ignored, which leaves the network-error code that was set before
        // parsing.
        uploadResponse.setRtCode(rtCode);
        //如果错误码不为成功，直接回调error
        if(!ErrorConstant.isSuccess(rtCode)){
            // Error responses are delivered without a response body.
            onUploadFinished(uploadResponse,requestInfo);
            return;
        }

        // Only successful responses carry the body, so a listener can parse it as
        // FileUploadListenerWrapper does.
        uploadResponse.setResponseBody(responseBody, "UTF-8");
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "[onFinished] UploadResponse.responseBody=" + uploadResponse.getResponseBody() );
        }

        //回调成功结果
        onUploadFinished(uploadResponse,requestInfo);


    }

    /**
     *  NetworkCallback.ResponseCodeListener
     * @param responsecode  业务返回码
     * @param headers   业务返回header
     * @param requestInfo   业务请求信息
     */
    @Override
    public boolean onResponseCode(int responsecode, Map<String, List<String>> headers, Object requestInfo) {

        if (Logger.isEnabled()) {
            Logger.debug(TAG, "[onResponseCode] responsecode=" + responsecode + "; headers:" + headers );
        }

        // Stored for onFinished; the last headers received replace any earlier ones.
        this.header = headers;

        this.resLength =  ResponseHelper.parseResponseLength(headers);

        // Returns true regardless of the response code.
        return true;
    }


    /**
     * 回调 listener
     * @param uploadResponse 业务返回数据
     * @param requestInfo  业务请求信息
     */
    private void onUploadFinished(UploadResponse uploadResponse,Object requestInfo){

        if(null == fileUploadListener){
            return;
        }
        if(ErrorConstant.isSuccess(uploadResponse.getRtCode())){
            // fileInfo is null here, so deriving it from the body is left to the listener.
            fileUploadListener.onSuccess(uploadResponse,null,requestInfo);
        }else{
            fileUploadListener.onError(uploadResponse,requestInfo);
        }

    }


    /**
     * @param fileUploadListener the fileUploadListener to set
     */
    public void setApiListener(FileUploadListener fileUploadListener) {

        // A null argument is ignored, and any listener already set is kept.
        if(null != fileUploadListener) {
            this.fileUploadListener = fileUploadListener;
        }
    }

}
