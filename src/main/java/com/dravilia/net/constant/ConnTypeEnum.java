/*
 * Maps each connection kind to a fixed integer code: HTTP 1, SPDY 2.
 */
package com.dravilia.net.constant;

public enum ConnTypeEnum {
    HTTP(1), SPDY(2);

    private int connType;

    ConnTypeEnum(int type) {
        this.connType = type;
    }

    public int getConnType() {
        return this.connType;
    }
}
