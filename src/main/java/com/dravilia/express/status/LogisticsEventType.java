/*
 * Maps integer logistics event codes 16 to 19 to constants, with STATUS_NONE at -1 as the default.
 */
package com.dravilia.express.status;

/**
 * 描述：物流事件类型
 */
public enum LogisticsEventType {
    STATUS_NONE(-1), // 默认值
    LOGISTICS_ASSIGNED(16), // 新订单分配
    LOGISTICS_CANCEL(17), // 订单取消
    LOGISTICS_EXPRESSMAN_STATUS(18), // 配送员状态调整
    LOGISTICS_EXPRESSMAN_NOTIFY_ONLINE(19), // 提醒配送员按时上线工作
    ;

    private int code;

    private LogisticsEventType(Integer code) {
        this.code = code;
    }

    public static LogisticsEventType fromCode(int code) {
        for (LogisticsEventType status : LogisticsEventType.values()) {
            if (status.code == code) {
                return status;
            }
        }
        // Unrecognised codes fall back to STATUS_NONE, so the result is never null.
        return STATUS_NONE;
    }
}
