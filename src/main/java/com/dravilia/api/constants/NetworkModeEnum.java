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

    /**
     * This overloads Object.equals rather than overriding it, and compares only the int code.
     */
    public boolean equals(int i) {
        return this.networkMode == i;
    }

    /**
     * Compares int codes. Here getEnvMode returns this enum's networkMode value.
     */
    public boolean equals(NetworkModeEnum envMode) {
        return envMode != null ? this.networkMode == envMode.getEnvMode() : false;
    }

    public int getEnvMode() {
        return networkMode;
    }

    /**
     * Changes the value on a shared constant, so every user in the process sees the new code.
     */
    public void setEnvMode(int networkMode) {
        this.networkMode = networkMode;
    }
}
