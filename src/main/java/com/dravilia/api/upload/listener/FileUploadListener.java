/*
 * Callback contract for a file upload. onSuccess receives the response, the file info and the
 * request context, and onError receives the failed response and the context.
 */
package com.dravilia.api.upload.listener;

import com.dravilia.api.listener.ApiListener;
import com.dravilia.api.upload.entity.RespFileInfo;
import com.dravilia.api.upload.entity.UploadResponse;

/**
 * 文件上传回执
 */
public interface FileUploadListener extends ApiListener{



    void onSuccess(UploadResponse uploadResponse,RespFileInfo fileInfo, Object reqContext);

    void onError(UploadResponse uploadResponse, Object reqContext);



}
