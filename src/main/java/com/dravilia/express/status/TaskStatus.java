/*
 * Maps order status codes 0, 1 and 4 to constants that carry a Chinese display label.
 */
package com.dravilia.express.status;

/**
 * 描述：订单状态
 */
public enum TaskStatus {
    TO_BE_FETCH(0, "待取货"), // 待取货
    TO_BE_SEND(1, "待配送"), // 待配送
    CANCELLED(4, "已取消"), ;

    private int code;
    private String label;

    private TaskStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static TaskStatus fromCode(int code) {
        for (TaskStatus status : TaskStatus.values()) {
            if (code == status.code) {
                return status;
            }
        }
        // Codes without a constant, such as 2 or 3, return null.
        return null;
    }

    public String getLabel() {
        return label;
    }
}
