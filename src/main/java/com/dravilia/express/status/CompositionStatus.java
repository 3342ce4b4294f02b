/*
 * Maps the integer status codes of a volunteer composition to named constants; the codes are
 * sparse (1, 2, 6, 10, 11).
 */
package com.dravilia.express.status;

/**
 * 志愿者组合状态
 */
public enum CompositionStatus {
    ACCOUNT_NOT_ACTIVATED(1), // 账号未激活
    ACCOUNT_CANCELLED(2), // 账号已注销
    WAITING_ONLINE(6), // 空闲
    REST(10), // 申请了假期
    DISTRICT_NOT_OPEN(11);// 商圈未开通

    private int code;

    private CompositionStatus(int code) {
        this.code = code;
    }

    public static CompositionStatus fromCode(int code) {
        for (CompositionStatus status : CompositionStatus.values()) {
            if (code == status.code) {
                return status;
            }
        }
        // Unknown codes such as 3 yield null, so callers must check the result.
        return null;
    }
}
