/*
 * Describes the upload endpoint: path "/upload/attach", version "1.0" and POST method.
 */
package com.dravilia.api.upload.entity;

import com.dravilia.api.constants.MethodEnum;
import com.dravilia.api.entity.ApiInfo;

/**
 * 上传文件接口信息
 *
 */
public class UploadApiInfo extends ApiInfo {
    public UploadApiInfo() {
        super("/upload/attach", "1.0", true);
        this.requestMethod = MethodEnum.POST;
    }
}
