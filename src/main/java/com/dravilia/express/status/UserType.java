/*
 * Enumerates user kinds with integer codes; only a getter for the code is provided, with no
 * reverse lookup.
 */
package com.dravilia.express.status;

/**
 * 用户类型
 */
public enum UserType {

    STATUS_NONE(-1), // 默认值
    USER_TYPE_ENUM_BUYYER(1),
    USER_TYPE_ENUM_SELLER(2),
    USER_TYPE_ENUM_DISTRIBUTION(3),;

    private int code;

    private UserType(Integer code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
