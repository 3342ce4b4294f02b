/*
 * Holds the business fields for an upload; ApiUploadProxy turns it into its ApiRequest and refuses
 * to upload when valid() is false.
 */
package com.dravilia.api.upload.entity;

/**
 * 上传接口输入参数
 *
 */
public class ApiUploadParams {

    /**
     * 文件业务类型
     */
    public Integer bizType;

    /**
     * 文件类型
     */
    public Integer fileType = 0;

    /**
     * 业务id
     */
    public Long bizId;

    /**
     * 是否主图
     */
    public Boolean isMain;

    /**
     * 描述
     */
    public String description;

    /**
     * 校验参数是否输入正确
     */
    public boolean valid() {
        // Only bizType and fileType are required. Because fileType defaults to 0, it fails the
        // check only if set to null explicitly.
        boolean valid = false;
        if (bizType != null && fileType != null) {
            valid = true;
        }

        return valid;
    }
}
