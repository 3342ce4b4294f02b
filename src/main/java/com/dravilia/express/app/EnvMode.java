package com.dravilia.express.app;

/**
 * APP环境模式：
 * DEBUG：开发调试
 * ADHOC：内部测试
 * PREPARE:预上线测试
 * ONLINE:正式线上
 */
public enum EnvMode {
    /**
     * UFanExpressApp maps both DEBUG and ADHOC to the TEST backend.
     */
    DEBUG,
    ADHOC,
    PREPARE,
    ONLINE
}
