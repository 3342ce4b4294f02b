/*
 * Upload request settings: retryTime 0 means no retries, and redirects are not followed.
 */
package com.dravilia.api.upload.entity;

import com.dravilia.api.entity.ApiRequestProp;

/**
 * 上传请求配置 requestProp
 *
 */
public class UploadRequestProp extends ApiRequestProp {
    public UploadRequestProp() {
        retryTime = 0;
        // 不自动重定向
        autoRedirect = false;
    }
}
