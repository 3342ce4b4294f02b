/*
 * Lists three network framework choices, each with an int code from 0 to 2, and
 * ApiConstant.NETWORK_MODE fixes the choice to UFAN_NETWORK.
 */
package com.dravilia.api.constants;

/**
 * 网络框架模式。
 */

public enum NetworkModeEnum {
    //自研网络框架、Android Async Http Client、Volley
    UFAN_NETWORK(0), ASYNC_HTTP_CLIENT_NETWORK(1), VOLLEY_NETWORK(2);

    private int networkMode;

    private NetworkModeEnum(int networkMode) {
        this.networkMode = networkMode;
    }

    public boolean equals(int i) {
        return this.networkMode == i;
    }

    /**
     * Compares int codes.
     */
    public boolean equals(NetworkModeEnum networkMode) {
        // A null argument gives false rather than an exception.
        return networkMode != null ? this.networkMode == networkMode.getNetworkMode() : false;
    }

    public int getNetworkMode() {
        return networkMode;
    }

    /**
     * Alters the code on the one shared constant, which changes every later equals result for it.
     */
    public void setNetworkMode(int networkMode) {
        this.networkMode = networkMode;
    }
}
