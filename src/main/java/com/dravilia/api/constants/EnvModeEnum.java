/*
 * Lists the three deployment environments, each with an int code that two equals overloads
 * compare.
 */
package com.dravilia.api.constants;

/**
 * 部署环境模式。
 */

public enum EnvModeEnum {
    //正式环境、预备环境、测试环境
    ONLINE(0), PREPARE(1), TEST(2);

    private int envMode;

    private EnvModeEnum(int envMode) {
        this.envMode = envMode;
    }
    
    public boolean equals(int i) {
        return this.envMode == i;
    }
    
    public boolean equals(EnvModeEnum envMode) {
        // Compares the codes rather than identity, and null gives false.
        return envMode != null ? this.envMode == envMode.getEnvMode() : false;
    }

    public int getEnvMode() {
        return envMode;
    }

    /**
     * Changes the code on the single shared constant.
     */
    public void setEnvMode(int envMode) {
        this.envMode = envMode;
    }
}
