/*
 * Names a courier's online state, each with an integer code and a Chinese display label, and
 * converts codes back to constants.
 */
package com.dravilia.express.status;

/**
 * 描述：配送员当前是否在线态
 */
public enum DriverStatus {
    OFF_LINE(-1, "离线"), // 离线
    ON_LINE(0, "在线"), // 在线
    SUSPEND(1, "暂停接单")// 临时离线、暂停接单模式
    ;

    private int code;
    private String label;

    private DriverStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static DriverStatus fromCode(int code) {
        for (DriverStatus status : DriverStatus.values()) {
            if (status.code == code) {
                return status;
            }
        }
        // Any unmatched code, e.g. 5, is treated as offline rather than returning null.
        return OFF_LINE;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
