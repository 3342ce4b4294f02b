package com.dravilia.api.upload.listener;

/**
 * Implementers also receive progress as a rounded percentage from 0 to 100 of the file bytes sent.
 */
public interface FileUploadProgressListener extends FileUploadListener{


    /**
     * 上传进度回调
     * @param progress 进度百分比
     * @param reqContext 请求上下文
     */
    void onProgress(int progress, Object reqContext);
}
