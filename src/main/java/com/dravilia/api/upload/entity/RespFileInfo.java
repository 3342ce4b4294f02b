package com.dravilia.api.upload.entity;

import com.dravilia.api.entity.ApiInfo;

/**
 * 文件信息
 *
 */
public class RespFileInfo {
    /**
     * 文件id
     */
    public Long id;

    /**
     * 文件url
     */
    public String url;

    /**
     * 缩略图
     */
    public String thumbUrl;

    /**
     * 描述
     */
    public String desc;

    /**
     * 扩展名
     */
    public String extName;

    /**
     * 是否主图
     */
    public Boolean isMain;

    /**
     * 接口信息
     */
    private ApiInfo apiInfo;
}
