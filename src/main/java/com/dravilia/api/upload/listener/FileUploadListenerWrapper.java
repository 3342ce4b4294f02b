/*
 * Wraps a FileUploadListener so that each upload callback is packed into an UploadHandlerMsg. That
 * message is then sent through a newly created UploadCallbackHandler instead of calling the
 * listener directly. Progress is forwarded only when the wrapped listener also implements
 * FileUploadProgressListener. Success first derives the file info from the response body. A null
 * wrapped listener turns every callback into a logged no-op.
 */
package com.dravilia.api.upload.listener;

import com.dravilia.api.constants.ResponseTypeEnum;
import com.dravilia.api.upload.entity.RespFileInfo;
import com.dravilia.api.upload.entity.UploadResponse;
import com.dravilia.api.upload.handler.UploadCallbackHandler;
import com.dravilia.api.upload.handler.UploadHandlerMsg;
import com.dravilia.api.util.ApiConvert;
import com.dravilia.common.log.Logger;

import java.util.List;

/**
 * 上传文件listener
 */
public class FileUploadListenerWrapper implements FileUploadListener, FileUploadProgressListener{

    private static final String TAG = "ApiSDK.ApiListenerWrapper";
    private FileUploadListener listener = null;

    /**
     * 构造函数
     */
    public FileUploadListenerWrapper(FileUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(int progress, Object reqContext) {
        if(listener == null){
            Logger.debug(TAG, "The FileUploadListener is null.");
            return;
        }

        // A plain FileUploadListener has no onProgress, so progress is dropped without notice for
        // such listeners.
        if(listener instanceof FileUploadProgressListener){
            UploadHandlerMsg handlerMsg = new UploadHandlerMsg(listener, progress, reqContext);
            new UploadCallbackHandler().obtainMessage(UploadCallbackHandler.ON_PROGRESS, handlerMsg).sendToTarget();
        }

    }

    @Override
    public void onSuccess(UploadResponse uploadResponse, RespFileInfo fileInfo, Object reqContext) {
        if(listener == null){
            Logger.debug(TAG, "The FileUploadListener is null.");
            return;
        }

        // The fileInfo argument is ignored; the info is rebuilt by reading the response body as a
        // JSON array of RespFileInfo.
        List<RespFileInfo> respList = (List<RespFileInfo>)ApiConvert.jsonToOutputDO(
                uploadResponse.getResponseBody(),
                ResponseTypeEnum.JSON_ORIGINAL_DATA_ARRAY,
                RespFileInfo.class);
        // Only the first array element is delivered. An empty or unparsable body leaves info null,
        // and that null still reaches onSuccess.
        RespFileInfo info =null ;
        if(respList!=null && respList.size() >0){
            info = respList.get(0);
        }
        UploadHandlerMsg handlerMsg = new UploadHandlerMsg(listener, uploadResponse, info, reqContext);
        new UploadCallbackHandler().obtainMessage(UploadCallbackHandler.ON_SUCCESS, handlerMsg).sendToTarget();
    }

    @Override
    public void onError(UploadResponse uploadResponse, Object reqContext) {
        if(listener == null){
            Logger.debug(TAG, "The FileUploadListener is null.");
            return;
        }

        UploadHandlerMsg handlerMsg = new UploadHandlerMsg(listener, uploadResponse, reqContext);
        new UploadCallbackHandler().obtainMessage(UploadCallbackHandler.ON_ERROR, handlerMsg).sendToTarget();
    }
}
