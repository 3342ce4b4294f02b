/*
 * Maps upgrade-check codes to constants saying whether a new version exists or is mandatory.
 */
package com.dravilia.express.status;

/**
 * 描述：升级类型
 */
public enum UpgradeType {
    STATUS_NONE(-1), // 默认值
    NO_NEW_VERSION(0),
    HAS_NEW_VERSION(1),
    MUST_UPGRADE(2);

    private Integer code;

    private UpgradeType(Integer code) {
        this.code = code;
    }

    public static UpgradeType fromCode(int code) {
        for (UpgradeType type : UpgradeType.values()) {
            if (type.code.intValue() == code) {
                return type;
            }
        }
        // Unknown codes map to NO_NEW_VERSION, not to STATUS_NONE.
        return NO_NEW_VERSION;
    }
}
