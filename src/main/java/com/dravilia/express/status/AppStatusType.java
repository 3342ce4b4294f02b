/*
 * Each lifecycle state is given an integer code in its constructor; STATUS_NONE uses -1 and the
 * others count up from 0.
 */
package com.dravilia.express.status;

/**
 * 描述：当前的app生命状态
 */
public enum AppStatusType {
    STATUS_NONE(-1), // 默认值
    APP_STATUS_NOT_LOGIN(0),
    APP_STATUS_ACTIVE(1),
    APP_STATUS_BACKGROUND(2),
    APP_STATUS_KILLED(3),;// 被系统杀了

    private Integer code;

    private AppStatusType(Integer code) {
        this.code = code;
    }
}
