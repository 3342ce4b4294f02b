/*
 * Picks the app's EnvMode from a build type and config names written here as literals.
 */
package com.dravilia.express.app;

public class EnvModeResolver {
    public static EnvMode getEnvMode() {
        EnvMode envMode = EnvMode.DEBUG;
        String buildType = "release";
        // With buildType "release" and neither name comparison matching, the result is ONLINE;
        // DEBUG stays only for a non-release build type.
        if ("release".equals(buildType)) {
            if ("prepareConfig".equals("developConfig")) {
                envMode = EnvMode.PREPARE;
            } else if ("adhocConfig".equals("developConfig")) {
                envMode = EnvMode.ADHOC;
            } else {
                envMode = EnvMode.ONLINE;
            }
        }
        return envMode;
    }
}
